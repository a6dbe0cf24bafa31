/*
 * Gives typed access to the loading pad layout: its back button, progress bar and tech-support
 * container, plus the bindable LoadingPadFragment variable. Callers obtain an instance through
 * inflate() or bind(), both tied to R.layout.bjls_fragment_loading_pad. They then pass a fragment
 * to setLoadingFragment, which the concrete subclass implements to refresh the bound views.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.loading.LoadingPadFragment;

public abstract class BjlsFragmentLoadingPadBinding extends ViewDataBinding {
    @NonNull
    public final ImageView fragmentLoadingBack;
    @NonNull
    public final ProgressBar fragmentLoadingPb;
    @NonNull
    public final LinearLayout tvFragmentLoadingTechSupport;
    /**
     * Bound fragment; it stays null until setLoadingFragment is called and is read when bindings
     * execute.
     */
    @Bindable
    public LoadingPadFragment mLoadingFragment;

    /**
     * The view references are resolved by the subclass from the inflated hierarchy and passed in
     * here.
     */
    public BjlsFragmentLoadingPadBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                            ImageView fragmentLoadingBack, ProgressBar fragmentLoadingPb, LinearLayout tvFragmentLoadingTechSupport) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentLoadingBack = fragmentLoadingBack;
        this.fragmentLoadingPb = fragmentLoadingPb;
        this.tvFragmentLoadingTechSupport = tvFragmentLoadingTechSupport;
    }

    /**
     * Implementations store the fragment and schedule a rebind.
     */
    public abstract void setLoadingFragment(@Nullable LoadingPadFragment loadingFragment);

    @Nullable
    public LoadingPadFragment getLoadingFragment() {
        return mLoadingFragment;
    }

    /**
     * Uses the default binding component; when attachToRoot is true the layout is added to root.
     */
    @NonNull
    public static BjlsFragmentLoadingPadBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BjlsFragmentLoadingPadBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BjlsFragmentLoadingPadBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.bjls_fragment_loading_pad, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static BjlsFragmentLoadingPadBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.bjls_fragment_loading_pad, null, false, component);
    }

    /**
     * Binds an already inflated view, which must come from the loading pad layout.
     */
    public static BjlsFragmentLoadingPadBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BjlsFragmentLoadingPadBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast succeeds only for a view inflated from the loading pad layout.
        return (BjlsFragmentLoadingPadBinding) bind(component, view, R.layout.bjls_fragment_loading_pad);
    }
}
