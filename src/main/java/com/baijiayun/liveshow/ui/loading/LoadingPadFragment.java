package com.baijiayun.liveshow.ui.loading;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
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

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoadingPadFragment extends BasePadFragment {
    @NotNull
    public static final Companion Companion = new Companion(null);
    private ObjectAnimator animator;
    private ProgressBar progressBar;
    @NotNull
    private final LPLaunchListener launchListener = new LPLaunchListener() {
        @Override
        public void onLaunchError(@Nullable LPError lPError) {
            LoadingPadFragment.this.getRouterViewModel().getActionShowError().setValue(lPError);
        }

        @Override
        public void onLaunchSuccess(@Nullable LiveRoom liveRoom) {
            if (liveRoom != null) {
                LoadingPadFragment.this.getRouterViewModel().getActionNavigateToMain().setValue(true);
            }
        }

        @Override
        public void onLaunchSteps(int step, int totalSteps) {
            ObjectAnimator objectAnimator;
            int hideSupportMessage;
            boolean showSupport;
            ProgressBar currentBar = LoadingPadFragment.this.progressBar;
            int visibility = 0;
            int start = currentBar.getProgress();
            int end = step * 100 / totalSteps;
            if (LoadingPadFragment.this.animator != null) {
                ObjectAnimator previousAnimator = LoadingPadFragment.this.animator;
                if (previousAnimator.isRunning()) {
                    ObjectAnimator runningAnimator = LoadingPadFragment.this.animator;
                    runningAnimator.cancel();
                }
            }
            LoadingPadFragment loadingPadFragment = LoadingPadFragment.this;
            ProgressBar targetBar = loadingPadFragment.progressBar;
            ObjectAnimator progressAnimator = ObjectAnimator.ofInt(targetBar, "progress", start, end);
            loadingPadFragment.animator = progressAnimator;
            objectAnimator = LoadingPadFragment.this.animator;
            objectAnimator.setDuration(400L);
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.start();
            if (step == 2) {
                // Show or hide the tech support footer as the partner config asks
                LPEnterRoomNative.LPPartnerConfig partnerConfig = LoadingPadFragment.this.getRouterViewModel().getLiveRoom().getPartnerConfig();
                if (partnerConfig == null) {
                    hideSupportMessage = 1;
                } else {
                    hideSupportMessage = partnerConfig.hideBJYSupportMessage ? 1 : 0;
                }
                if (hideSupportMessage != 0) {
                    showSupport = false;
                } else {
                    showSupport = true;
                }
                LoadingPadFragment.this.getRouterViewModel().getShouldShowTecSupport().setValue(Boolean.valueOf(showSupport));
                LinearLayout linearLayout = (LinearLayout) LoadingPadFragment.this.getView().findViewById(R.id.tv_fragment_loading_tech_support);
                if (linearLayout != null) {
                    if (hideSupportMessage != 0) {
                        visibility = 8;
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
        View progressView = view.findViewById(R.id.fragment_loading_pb);
        this.progressBar = (ProgressBar) progressView;
        view.setOnTouchListener((view2, motionEvent) -> consumeTouch(view2, motionEvent));
        LoadingPadFragment fragment = this;
        ((ImageView) getView().findViewById(R.id.fragment_loading_back)).setOnClickListener(view2 -> onBackClick(fragment, view2));
    }

    public final boolean showTechSupport() {
        return LiveRoomBaseActivity.getShowTechSupport();
    }

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final LoadingPadFragment newInstance() {
            return new LoadingPadFragment();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
