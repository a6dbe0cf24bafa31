/*
 * Gives typed access to the pad error layout's back button, title, reason, suggestion, retry and
 * logo views. It also holds three bindable variables: the ErrorPadFragment, its ErrorFragmentModel
 * and a Boolean named mCheckUnique. Callers get an instance via inflate() or bind() for
 * R.layout.bjls_fragment_pad_error. Values are supplied through the abstract setters, which the
 * concrete subclass implements to refresh the views, and read back through the getters.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.error.ErrorFragmentModel;
import com.baijiayun.liveshow.ui.error.ErrorPadFragment;

public abstract class BjlsFragmentPadErrorBinding extends ViewDataBinding {
    @NonNull
    public final ImageView fragmentErrorBack;
    @NonNull
    public final TextView fragmentErrorReason;
    @NonNull
    public final TextView fragmentErrorRetry;
    @NonNull
    public final TextView fragmentErrorSuggestion;
    @NonNull
    public final TextView fragmentErrorTitle;
    @NonNull
    public final TextView tvLogo;
    /**
     * Each bindable field is null until its setter runs, so the layout must handle missing values.
     */
    @Bindable
    public ErrorPadFragment mErrorFragment;
    @Bindable
    public ErrorFragmentModel mErrorModel;
    /**
     * A boxed Boolean, so it can hold null as well as true or false.
     */
    @Bindable
    public Boolean mCheckUnique;

    /**
     * The subclass resolves these six views from the inflated hierarchy and passes them here in
     * this order.
     */
    public BjlsFragmentPadErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                          ImageView fragmentErrorBack, TextView fragmentErrorReason, TextView fragmentErrorRetry, TextView fragmentErrorSuggestion, TextView fragmentErrorTitle, TextView tvLogo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentErrorBack = fragmentErrorBack;
        this.fragmentErrorReason = fragmentErrorReason;
        this.fragmentErrorRetry = fragmentErrorRetry;
        this.fragmentErrorSuggestion = fragmentErrorSuggestion;
        this.fragmentErrorTitle = fragmentErrorTitle;
        this.tvLogo = tvLogo;
    }

    /**
     * The subclass implements each setter so that it stores the value and schedules a rebind.
     */
    public abstract void setErrorFragment(@Nullable ErrorPadFragment errorFragment);

    @Nullable
    public ErrorPadFragment getErrorFragment() {
        return mErrorFragment;
    }

    /**
     * Model for the error view; it is read back through getErrorModel.
     */
    public abstract void setErrorModel(@Nullable ErrorFragmentModel errorModel);

    @Nullable
    public ErrorFragmentModel getErrorModel() {
        return mErrorModel;
    }

    /**
     * Accepts null; the getter returns the value exactly as last set.
     */
    public abstract void setCheckUnique(@Nullable Boolean checkUnique);

    @Nullable
    public Boolean getCheckUnique() {
        return mCheckUnique;
    }

    @NonNull
    public static BjlsFragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component; attachToRoot decides whether the layout is
        // added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BjlsFragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, leaving layout params unset until the view is added
        // somewhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BjlsFragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Both component-taking overloads inflate the same error layout resource.
        return ViewDataBinding.inflateInternal(inflater, R.layout.bjls_fragment_pad_error, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static BjlsFragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.bjls_fragment_pad_error, null, false, component);
    }

    public static BjlsFragmentPadErrorBinding bind(@NonNull View view) {
        // Uses the default component; the view must be inflated from the error layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BjlsFragmentPadErrorBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast succeeds only for a view inflated from the pad error layout.
        return (BjlsFragmentPadErrorBinding) bind(component, view, R.layout.bjls_fragment_pad_error);
    }
}
