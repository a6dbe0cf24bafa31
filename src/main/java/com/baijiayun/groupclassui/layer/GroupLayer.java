/*
 * Runs a group setup flow on a layer covered by a blur. init opens the group-count window, and its
 * next step swaps it for a group-manage window built for that count. A true
 * DisplayWindowAllDissolve hides the manage window and shows a confirm dialog whose buttons
 * publish GroupDissolveAllEnable. This layer also listens to that event: true closes the manage
 * layout and sends a divide request with an empty group map, false shows the manage window again.
 */
package com.baijiayun.groupclassui.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.groupclassui.window.group.GroupManageWindow;
import com.baijiayun.groupclassui.window.group.SetGroupCountWindow;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.liveuibase.widgets.GaussianBlurView;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class GroupLayer extends BaseLayer {

    private final String TAG = GroupLayer.class.getCanonicalName();
    private SetGroupCountWindow setGroupCountWindow;
    private GroupManageWindow groupManageWindow;
    private CommonDialog dissolveDialog;
    /**
     * The two router subscriptions made in init, disposed one by one in onDestroy.
     */
    private List<Disposable> disposables;

    public GroupLayer(@NonNull Context context) {
        super(context);
    }

    public GroupLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GroupLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void init() {
        super.init();

        // Only true values open the dissolve prompt; false is dropped.
        Disposable displayDissolveDisposable = router.getSubjectByKey(EventKey.DisplayWindowAllDissolve).ofType(Boolean.class)
                .filter(f -> f)
                .subscribe(this::onDisplayWindowAllDissolve);
        Disposable dissolveAllDisposable = router.getSubjectByKey(EventKey.GroupDissolveAllEnable).ofType(Boolean.class)
                .subscribe(this::onGroupDissolveAllEnable);
        disposables = new ArrayList<>();
        disposables.add(displayDissolveDisposable);
        disposables.add(dissolveAllDisposable);

        // Added before any window, so it sits below them; its touch listener returns true, which
        // keeps touches from reaching views behind this layer.
        GaussianBlurView blurView = new GaussianBlurView(getContext());
        blurView.setOverlayColor(ContextCompat.getColor(getContext(), R.color.bjysc_half_black));
        blurView.setBlurRadius(20);
        blurView.setOnTouchListener((v, event) -> true);
        addView(blurView);

        showSetGroupCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            for (Disposable disposable : disposables) {
                RxUtil.dispose(disposable);
            }
            disposables.clear();
            disposables = null;
        }
    }

    private void onDisplayWindowAllDissolve(Boolean display) throws Exception {
        Log.d(TAG, "DisplayWindowAllDissolve: " + display);
        showAllDissolve();
    }

    /**
     * The dialog is built on first use and reused after that, so its texts and handlers are set
     * only once.
     */
    private void showAllDissolve() {
        if (groupManageWindow != null) {
            groupManageWindow.getView().setVisibility(INVISIBLE);
        }
        if (dissolveDialog == null) {
            dissolveDialog = new CommonDialog(getContext(), CommonDialog.ChoiceMode.Double_Red)
                    .setMainDisplayText(getContext().getResources().getString(R.string.bjysc_group_all_dissolve_tips))
                    .setNegative(getContext().getResources().getString(R.string.bjysc_cancel), (dialog, which) -> onDissolveCancel(dialog, which))
                    .setPositive(getContext().getResources().getString(R.string.bjysc_confirm), (dialog, which) -> onDissolveConfirm(dialog, which));
        }
        dissolveDialog.show();
    }

    private void onDissolveConfirm(DialogInterface dialog, int which) {
        router.getSubjectByKey(EventKey.GroupDissolveAllEnable).onNext(true);
        dialog.dismiss();
    }

    private void onDissolveCancel(DialogInterface dialog, int which) {
        router.getSubjectByKey(EventKey.GroupDissolveAllEnable).onNext(false);
        dialog.dismiss();
    }

    /**
     * Fed both by this layer's dialog buttons and by other senders of the same event.
     */
    private void onGroupDissolveAllEnable(Boolean dissolve) throws Exception {
        Log.d(TAG, "GroupDissolveAllEnable: " + dissolve);
        if (dissolve) {
            router.getSubjectByKey(EventKey.GroupManageLayout).onNext(false);
            LPDivideGroupModel model = new LPDivideGroupModel();
            model.groups = new HashMap<>();
            router.getLiveRoom().requestDivideGroup(model);
        } else {
            if (groupManageWindow != null) {
                groupManageWindow.getView().setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Removes the count window if present, then adds a manage window that fills the layer.
     */
    private void showGroupManage(int groupCount) {
        if (setGroupCountWindow != null) {
            removeWindow(setGroupCountWindow);
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        groupManageWindow = new GroupManageWindow(getContext(), groupCount);
        addWindow(groupManageWindow, params);
    }

    private void showSetGroupCount() {
        setGroupCountWindow = new SetGroupCountWindow(getContext());
        // Centered at its own size, over the blur view.
        addWindow(setGroupCountWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setGroupCountWindow.setOnNextStepListener(count -> {
            onSetGroupCountNextStep(count);
        });
    }

    private void onSetGroupCountNextStep(int count) {
        showGroupManage(count);
    }
}
