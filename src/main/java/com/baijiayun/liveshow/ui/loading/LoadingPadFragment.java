package com.baijiayun.liveshow.ui.loading;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.BasePadFragment;
import com.baijiayun.liveshow.ui.base.LiveRoomBaseActivity;
import com.baijiayun.liveshow.ui.databinding.BjlsFragmentLoadingPadBinding;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoadingPadFragment extends BasePadFragment {
    private ObjectAnimator animator;
    private ProgressBar progressBar;
    @NotNull
    private final LPLaunchListener launchListener = new LPLaunchListener() {
        @Override
        public void onLaunchError(@Nullable LPError lPError) {
            getRouterViewModel().getActionShowError().setValue(lPError);
        }

        @Override
        public void onLaunchSuccess(@Nullable LiveRoom liveRoom) {
            if (liveRoom != null) {
                getRouterViewModel().getActionNavigateToMain().setValue(true);
            }
        }

        @Override
        public void onLaunchSteps(int step, int totalSteps) {
            boolean hideSupportMessage;
            boolean showSupport;
            int visibility = View.VISIBLE;
            int start = progressBar.getProgress();
            int end = step * 100 / totalSteps;
            if (animator != null) {
                if (animator.isRunning()) {
                    animator.cancel();
                }
            }
            animator = ObjectAnimator.ofInt(progressBar, "progress", start, end);
            animator.setDuration(400L);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
            if (step == 2) {
                // Show or hide the tech support footer as the partner config asks
                LPEnterRoomNative.LPPartnerConfig partnerConfig = getRouterViewModel().getLiveRoom().getPartnerConfig();
                if (partnerConfig == null) {
                    hideSupportMessage = true;
                } else {
                    hideSupportMessage = partnerConfig.hideBJYSupportMessage;
                }
                if (hideSupportMessage) {
                    showSupport = false;
                } else {
                    showSupport = true;
                }
                getRouterViewModel().getShouldShowTecSupport().setValue(showSupport);
                LinearLayout linearLayout = getView().findViewById(R.id.tv_fragment_loading_tech_support);
                if (linearLayout != null) {
                    if (hideSupportMessage) {
                        visibility = View.GONE;
                    }
                    linearLayout.setVisibility(visibility);
                }
            }
        }
    };

    public LoadingPadFragment() {
    }

    // Swallows touches so they don't reach the views below the loading screen
    private static final boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    private static final void onBackClick(LoadingPadFragment loadingPadFragment, View view) {
        Activity activity = loadingPadFragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @NotNull
    public final LPLaunchListener getLaunchListener() {
        return this.launchListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bjls_fragment_loading_pad;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void init(@NotNull View view) {
        BjlsFragmentLoadingPadBinding bind = BjlsFragmentLoadingPadBinding.bind(view);
        bind.setLifecycleOwner(this);
        bind.setLoadingFragment(this);
        progressBar = view.findViewById(R.id.fragment_loading_pb);
        view.setOnTouchListener((view2, motionEvent) -> consumeTouch(view2, motionEvent));
        getView().findViewById(R.id.fragment_loading_back).setOnClickListener(view2 -> onBackClick(this, view2));
    }

    public final boolean showTechSupport() {
        return LiveRoomBaseActivity.getShowTechSupport();
    }

    @NotNull
    public static LoadingPadFragment newInstance() {
        return new LoadingPadFragment();
    }
}
