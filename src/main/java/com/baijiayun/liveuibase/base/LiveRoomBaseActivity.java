package com.baijiayun.liveuibase.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * The room screen's base: it keeps the screen on, holds the room in its {@link RouterViewModel}
 * (the one its fragments and windows share) and shows dialogs one per class, holding one back
 * while the screen is in the background.
 */
public abstract class LiveRoomBaseActivity extends BaseScreenActivity {
    protected RouterViewModel routerViewModel;
    private boolean isForeground;
    private BaseDialogFragment pendingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Fragments are not restored: the room screen adds its own again.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        routerViewModel = new ViewModelProvider(this).get(RouterViewModel.class);
    }

    public RouterViewModel getRouterViewModel() {
        return routerViewModel;
    }

    /** The room, or null before it is entered. */
    public LiveRoom getLiveRoom() {
        return routerViewModel.getLiveRoom();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        if (pendingDialog != null) {
            BaseDialogFragment dialog = pendingDialog;
            pendingDialog = null;
            showDialogFragment(dialog);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    /**
     * Shows the dialog under its class name, dismissing one of the same class first. In the
     * background it is held (replacing one held before) until the screen resumes; then false.
     */
    public boolean showDialogFragment(BaseDialogFragment dialog) {
        if (isFinishing() || isDestroyed()) {
            return false;
        }
        String tag = dialog.getClass().getSimpleName();
        Fragment shown = getSupportFragmentManager().findFragmentByTag(tag);
        if (shown instanceof BaseDialogFragment) {
            ((BaseDialogFragment) shown).dismissAllowingStateLoss();
        }
        if (!isForeground) {
            pendingDialog = dialog;
            return false;
        }
        dialog.show(getSupportFragmentManager(), tag);
        getSupportFragmentManager().executePendingTransactions();
        return true;
    }
}
