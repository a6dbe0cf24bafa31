/*
 * Static entry point for the live show UI, which stores its settings in static fields on
 * LiveRoomBaseActivity and then launches LiveShowActivity. Because the setters write shared static
 * state, they apply to every room entered afterwards. Each enterRoom overload checks its model,
 * installs a default login-conflict dialog if no listener is set, and starts the activity with the
 * model as an intent extra.
 */
package com.baijiayun.liveshow.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.liveshow.ui.base.LiveRoomBaseActivity;
import com.baijiayun.liveuibase.listeners.share.LPShareListener;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class LiveShowSDKWithUI {

    public interface LiveSDKEnterRoomListener {
        void onError(String errorMsg);
    }

    public interface RoomEnterConflictListener {
        /**
         * status names the kind of endpoint that caused the conflict. The listener resolves it by
         * calling exit or cancel on the callback.
         */
        void onConflict(Context context, LPConstants.LPEndType status, LPRoomExitCallback callback);
    }

    /**
     * Passed to the conflict and exit listeners so they can finish or abort leaving the room.
     */
    public interface LPRoomExitCallback {
        void exit();
        void cancel();
    }

    public interface LPRoomExitListener {
        void onRoomExit(Context context, LPRoomExitCallback callback);
    }

    public interface LPRoomGiftClickListener {
        /**
         * Gives the listener the room, an error value, the selected gift and its count for one
         * gift click.
         */
        void onClick(View view, LiveRoom liveRoom, LPError error, LPLiveGiftModel giftModel, int giftCount);
    }

    /**
     * 设置跑马灯内容
     *
     * @param tape 内容
     */
    public static void setLiveRoomMarqueeTape(String tape) {
        LiveRoomBaseActivity.setLiveRoomMarqueeTape(tape);
    }

    /**
     * 设置跑马灯内容
     *
     * @param tape 内容
     */
    public static void setLiveRoomMarqueeTape(String tape, int interval) {
        LiveRoomBaseActivity.setLiveRoomMarqueeTape(tape, interval);
    }

    private static boolean isPad(Context context) {
        // The masked size class is compared with >=, so both LARGE and XLARGE screens return true.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 设置礼物发送超时时间
     *
     * @param time 超时时间
     */
    public static void setGiftSendTimeOut(long time) {
        // Values below 10 are ignored and the previous timeout stays in force.
        if (time >= 10) {
            LiveRoomBaseActivity.giftSendTimeOut = time;
        }
    }

    /**
     * 设置礼物点击事件监听器
     *
     * @param lpRoomGiftClickListener 礼物监听器
     */
    public static void setOnGiftClickListener(LPRoomGiftClickListener lpRoomGiftClickListener) {
        LiveRoomBaseActivity.lpRoomGiftClickListener = lpRoomGiftClickListener;
    }

    public static void setEnterRoomConflictListener(final RoomEnterConflictListener listener) {
        LiveRoomBaseActivity.setEnterRoomConflictListener(listener);
    }

    public static void setRoomExitListener(LPRoomExitListener listener) {
        LiveRoomBaseActivity.setRoomExitListener(listener);
    }

    /**
     * Every enterRoom call runs this before starting the activity; it sets the default listener
     * only while none is set, so one set earlier through setEnterRoomConflictListener stays.
     */
    private static void addDefaultLoginConflictCallback(final Context context) {
        if (LiveRoomBaseActivity.enterRoomConflictListener != null) {
            return;
        }
        setEnterRoomConflictListener((cx, status, callback) -> {
            String platName;
            // Maps the other endpoint type to a display name. PC_H5 and PC_HTML share one label,
            // and any other type shows its enum name.
            switch (status) {
                case iOS:
                    platName = "iOS";
                    break;
                case Android:
                    platName = "Android";
                    break;
                case PC_H5:
                case PC_HTML:
                    platName = "PC网页";
                    break;
                case PC_MAC_Client:
                    platName = "MAC客户";
                    break;
                case PC_Client:
                    platName = "PC客户";
                    break;
                default:
                    platName = status.name();
                    break;
            }
            // The dialog has only a confirm button and cannot be dismissed by touching outside it.
            // Confirming calls callback.exit, and this default never calls cancel.
            new MaterialDialog.Builder(cx)
                    .content(String.format(cx.getString(R.string.live_show_login_conflict_tip), platName))
                    .positiveText(R.string.live_confirm)
                    .canceledOnTouchOutside(false)
                    .onPositive((materialDialog, dialogAction) -> callback.exit())
                    .show();
        });
    }

    public static void setShopFragment(Fragment shopFragment) {
        LiveRoomBaseActivity.setShopFragment(shopFragment);
    }

    public static void setOnShareClickListener(LPShareListener lpRoomShareClickListener) {
        LiveRoomBaseActivity.lpRoomShareClickListener = lpRoomShareClickListener;
    }

    /**
     * 传入房间码进入房间
     */
    public static void enterRoom(@NonNull Context context, LPJoinCodeEnterRoomModel lpJoinCodeEnterRoomModel) {
        // Each failed check only logs and returns, so the caller gets no error and no activity
        // starts.
        if (lpJoinCodeEnterRoomModel == null) {
            LPLogger.e("lpJoinCodeEnterRoomModel is null");
            return;
        }
        if (TextUtils.isEmpty(lpJoinCodeEnterRoomModel.userName)) {
            LPLogger.e("name is empty");
            return;
        }
        if (TextUtils.isEmpty(lpJoinCodeEnterRoomModel.joinCode)) {
            LPLogger.e("code is empty");
            return;
        }
        // Runs after validation, so a rejected model leaves any existing conflict listener
        // untouched.
        addDefaultLoginConflictCallback(context);
        Intent intent = new Intent(context, LiveShowActivity.class);
        // The join-code path stores its model under the key "code", while the sign path uses
        // "sign".
        intent.putExtra("code", lpJoinCodeEnterRoomModel);
        context.startActivity(intent);
    }

    /**
     * 传入签名进入房间
     */
    public static void enterRoom(@NonNull Context context, LPSignEnterRoomModel lpSignEnterRoomModel) {
        if (lpSignEnterRoomModel == null) {
            LPLogger.e("lpSignEnterRoomModel is null");
            return;
        }
        // A roomId of zero or below is rejected before the sign is checked.
        if (lpSignEnterRoomModel.roomId <= 0) {
            LPLogger.e("roomId is wrong");
            return;
        }
        if (TextUtils.isEmpty(lpSignEnterRoomModel.sign)) {
            LPLogger.e("sign is empty");
            return;
        }
        // Both overloads share the same conflict-listener default and start the same activity.
        // Only the validated fields and the extra key differ.
        addDefaultLoginConflictCallback(context);
        Intent intent = new Intent(context, LiveShowActivity.class);
        intent.putExtra("sign", lpSignEnterRoomModel);
        context.startActivity(intent);
    }

    /**
     * 设置礼物列表
     */
    public static void setGiftItems(List<LPLiveGiftModel> giftModels) {
        // Keeps a copy, so the room's default gifts never go into the caller's list.
        LiveRoomBaseActivity.giftModels = new ArrayList<>(giftModels);
    }

    /**
     * 追加礼物列表
     */
    public static void addGiftItems(List<LPLiveGiftModel> giftModels) {
        // Appends to whatever list the activity currently holds, so duplicates are kept. The
        // caller's list is not copied here, unlike in setGiftItems.
        LiveRoomBaseActivity.giftModels.addAll(giftModels);
    }
}
