/*
 * Base activity for the live show room screens. Before launch, the host sets static configuration
 * here: marquee text, exit and conflict listeners, the shop fragment, gift and share listeners,
 * and the gift list. Each instance reads its join-code or sign enter-room model from the intent,
 * or from the saved Bundle after recreation. It also wraps fragment transactions and shows toasts
 * and dialogs. onPause and onResume update isForeground. A dialog requested while paused is parked
 * in tempDialogFragment and shown on the next resume.
 */
package com.baijiayun.liveshow.ui.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.liveshow.ui.LiveShowSDKWithUI;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveuibase.listeners.share.LPShareListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂基类
 */

public abstract class LiveRoomBaseActivity extends AppCompatActivity {
    /**
     * Interval paired with liveHorseLamp, default 60, replaced only by the two-argument
     * setLiveRoomMarqueeTape overload.
     */
    public static int liveHorseLampInterval = 60;
    public static String liveHorseLamp;
    /**
     * Static, so it is shared by every instance and outlives the activity; clearStaticCallback
     * sets this and enterRoomConflictListener back to null.
     */
    public static LiveShowSDKWithUI.LPRoomExitListener exitListener;
    public static LiveShowSDKWithUI.RoomEnterConflictListener enterRoomConflictListener;
    public static Fragment shopFragment;
    /**
     * Filled in onCreate from the intent extra "code" on a fresh start, or from the saved Bundle
     * after recreation, and written back in onSaveInstanceState; signEnterRoomModel follows the
     * same path under "sign".
     */
    public LPJoinCodeEnterRoomModel joinCodeEnterRoomModel;
    public LPSignEnterRoomModel signEnterRoomModel;
    public static LiveShowSDKWithUI.LPRoomGiftClickListener lpRoomGiftClickListener = null;

    public static void setEnterRoomConflictListener(LiveShowSDKWithUI.RoomEnterConflictListener listener) {
        enterRoomConflictListener = listener;
    }

    public static void setLiveRoomMarqueeTape(String str, int interval) {
        liveHorseLamp = str;
        liveHorseLampInterval = interval;
    }

    /**
     * Keeps the current interval: after setLiveRoomMarqueeTape("x", 30), a later
     * setLiveRoomMarqueeTape("y") leaves liveHorseLampInterval at 30.
     */
    public static void setLiveRoomMarqueeTape(String str) {
        liveHorseLamp = str;
    }

    public static void setRoomExitListener(LiveShowSDKWithUI.LPRoomExitListener listener) {
        exitListener = listener;
    }

    public static LiveShowSDKWithUI.LPRoomExitListener getExitListener() {
        return exitListener;
    }

    public static void setShopFragment(Fragment fragment) {
        shopFragment = fragment;
    }

    public static boolean disableSpeakQueuePlaceholder = false;

    /**
     * Dialog parked by showDialogFragment while paused; onResume shows it and clears it, and a
     * second parked dialog overwrites the first.
     */
    public BaseDialogFragment tempDialogFragment;

    static public boolean shouldShowTechSupport = false;

    static public boolean getShowTechSupport() {
        return shouldShowTechSupport;
    }


    /**
     * Starts true, is set false in onPause and true in onResume; showDialogFragment reads it to
     * choose between showing now and parking.
     */
    public boolean isForeground = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Dropping the saved fragment state before super.onCreate stops the fragment manager from
        // restoring old fragments, so the screen builds its fragments anew.
        if (savedInstanceState != null)
            savedInstanceState.remove("android:support:fragments");//remove fragment
        super.onCreate(savedInstanceState);
        LiveSDK.AUTO_PLAY_SHARING_SCREEN_AND_MEDIA = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Checks the first supported ABI on Lollipop and later, and the older CPU_ABI field
            // below it; on x86 the user gets a toast and the activity is finished.
            if (Build.SUPPORTED_ABIS[0].contains("x86")) {
                showToastMessage(getString(R.string.live_room_x86_not_supported));
                super.finish();
            }
        } else if (Build.CPU_ABI.contains("x86")) {
            showToastMessage(getString(R.string.live_room_x86_not_supported));
            super.finish();
        }
        if (savedInstanceState == null) {
            joinCodeEnterRoomModel = (LPJoinCodeEnterRoomModel) getIntent().getSerializableExtra("code");
            signEnterRoomModel = (LPSignEnterRoomModel) getIntent().getSerializableExtra("sign");
        } else {
            joinCodeEnterRoomModel = (LPJoinCodeEnterRoomModel) savedInstanceState.getSerializable("code");
            signEnterRoomModel = (LPSignEnterRoomModel) savedInstanceState.getSerializable("sign");
            // The saved prefix is copied into the global LiveSDK setting only when non-empty, so a
            // null or empty saved value leaves the current prefix as it is.
            String customEnvironmentPrefix = savedInstanceState.getString("custom_domain");
            if (!TextUtils.isEmpty(customEnvironmentPrefix)) {
                LiveSDK.customEnvironmentPrefix = customEnvironmentPrefix;
            }
        }

        // This appends the default gifts to the static giftModels list; onDestroy takes them out
        // again, so the next onCreate does not append duplicates and the host's own gifts stay.
        initToolBox();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyToolBox();
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        if (tempDialogFragment != null) {
            showDialogFragment(tempDialogFragment);
            tempDialogFragment = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
        outState.putSerializable("code", joinCodeEnterRoomModel);
        outState.putSerializable("sign", signEnterRoomModel);
        // Saves the global prefix with this activity's state so onCreate can put it back after the
        // process is recreated.
        outState.putString("custom_domain", LiveSDK.customEnvironmentPrefix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager inputMethodManager =
                (InputMethodManager)
                        getSystemService(Activity.INPUT_METHOD_SERVICE);
        // While any view has focus, a touch reaching the activity only hides the soft keyboard and
        // returns that call's result; super gets the event only when nothing is focused.
        if (getCurrentFocus() != null)
            return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        return super.onTouchEvent(event);
    }

    /**
     * A null tag adds the fragment untagged, and any back stack entry is unnamed;
     * commitAllowingStateLoss does not throw after state is saved, but the change may be lost on
     * restore.
     */
    public void addFragment(int container, Fragment next, boolean addToBackStack, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (null == tag) {
            fragmentTransaction.add(container, next);
        } else {
            fragmentTransaction.add(container, next, tag);
        }
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void addFragment(int container, Fragment next, boolean addToBackStack) {
        addFragment(container, next, addToBackStack, null);
    }

    public void addFragment(int container, Fragment next, String tag) {
        addFragment(container, next, false, tag);
    }

    public void addFragment(int container, Fragment next) {
        addFragment(container, next, false);
    }

    public Fragment findFragment(int res) {
        return getSupportFragmentManager().findFragmentById(res);
    }

    public void switchFragment(Fragment from, Fragment to, int container) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Uses plain commit(), which throws IllegalStateException once state has been saved; the
        // other helpers here allow state loss.
        if (!to.isAdded())
            fragmentTransaction.hide(from).add(container, to).commit();
        else
            fragmentTransaction.hide(from).show(to).commit();
    }


    public void showFragment(Fragment next) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.show(next);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void removeAllFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Each fragment is removed in its own transaction; null entries in the list are skipped.
        for (Fragment f : fragments) {
            if (f != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(f);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    public void replaceFragment(int replace, Fragment next) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(replace, next);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void removeFragment(Fragment next) {
        if (next == null)
            return;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(next);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void hideFragment(Fragment next) {
        // next must be non-null here, unlike removeFragment; a fragment not currently added is
        // left alone.
        if (!next.isAdded()) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(next);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void clearStaticCallback() {
        exitListener = null;
        enterRoomConflictListener = null;
    }

    private void initToolBox() {
        defaultGiftModels.add(new LPLiveGiftModel(5, R.drawable.bjls_ic_rocket, R.drawable.bjls_ic_rocket_big, true));
        defaultGiftModels.add(new LPLiveGiftModel(0, R.drawable.bjls_ic_666, R.drawable.bjls_ic_666_big, true));
        defaultGiftModels.add(new LPLiveGiftModel(1, R.drawable.bjls_ic_love, R.drawable.bjls_ic_love_big, false));
        defaultGiftModels.add(new LPLiveGiftModel(2, R.drawable.bjls_ic_award, R.drawable.bjls_ic_award_big, false));
        defaultGiftModels.add(new LPLiveGiftModel(3, R.drawable.bjls_ic_car, R.drawable.bjls_ic_car_big, false));
        defaultGiftModels.add(new LPLiveGiftModel(4, R.drawable.bjls_ic_flower, R.drawable.bjls_ic_flower_big, false));
        defaultGiftModels.add(new LPLiveGiftModel(6, R.drawable.bjls_ic_rainbow, R.drawable.bjls_ic_rainbow_big, false));
        defaultGiftModels.add(new LPLiveGiftModel(7, R.drawable.bjls_ic_star, R.drawable.bjls_ic_star_big, false));
        // defaultGiftModels belongs to this instance, so destroyToolBox removes this activity's
        // defaults by matching against exactly this list.
        giftModels.addAll(defaultGiftModels);
    }

    private void destroyToolBox() {
        giftModels.removeAll(defaultGiftModels);
    }

    public void showToastMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Posting to the UI thread lets background threads call this; a null or empty message
        // shows nothing.
        runOnUiThread(() -> showToastIfActive(msg));
    }

    private void showToastIfActive(String msg) {
        // Checked when the posted task runs, because the activity may finish between posting and
        // running.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        ToastCompat.showToastCenter(LiveRoomBaseActivity.this,msg, Toast.LENGTH_SHORT);
    }

    public void showToastMessage(@StringRes int msgId) {
        showToastMessage(getResources().getString(msgId));
    }

    /**
     * Returns true only when the dialog was shown now; false covers a finishing activity, a parked
     * dialog and a failed show.
     */
    public boolean showDialogFragment(BaseDialogFragment fragment) {
        if (isFinishing()|| isDestroyed()){
            return false;
        }
        // Runs before the foreground check, so an open dialog of the same class is dismissed even
        // when the new one is only parked.
        closeExistSameDialog(fragment);
        if (!isForeground) {
            tempDialogFragment = fragment;
            return false;
        }
        try {
            // The simple class name is the tag that closeExistSameDialog looks up, so at most one
            // dialog per class is kept open this way.
            fragment.show(getSupportFragmentManager(), fragment.getClass().getSimpleName());
            // Runs the show transaction right away, so a following findFragmentByTag sees the
            // dialog.
            getSupportFragmentManager().executePendingTransactions();
            return true;
        } catch (Exception e) {
            // A failed show, for example an exception during the fragment transaction, is logged
            // and reported as false instead of crashing.
            e.printStackTrace();
            return false;
        }
    }

    private void closeExistSameDialog(DialogFragment fragment) {
        Fragment existFragment = getSupportFragmentManager().findFragmentByTag(fragment.getClass().getSimpleName());
        if (existFragment instanceof DialogFragment) {
            ((DialogFragment) existFragment).dismissAllowingStateLoss();
        }
    }

    public static long giftSendTimeOut = 10000;

    /**
     * Static and shared by every room activity; gifts the host adds stay here across activities,
     * beside the defaults each instance adds and removes.
     */
    public static List<LPLiveGiftModel> giftModels = new ArrayList<>();

    private final List<LPLiveGiftModel> defaultGiftModels = new ArrayList<>();

    public static LPShareListener lpRoomShareClickListener = null;


}
