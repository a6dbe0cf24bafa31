/*
 * Holds typed references to the views of the fragment_pad_error layout and three data-binding
 * variables, and creates instances by inflating that layout or by attaching to a view already
 * inflated from it. The variable setters are abstract, so the concrete subclass does the work of
 * recording changes and refreshing the views. The getters here only return the last value stored
 * in the matching field. Every factory uses the default binding component when none is passed,
 * delegates to ViewDataBinding with the fixed layout id, and casts the result to this type.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.error.ErrorFragmentModel;
import com.baijiayun.liveuibase.error.ErrorPadFragment;

public abstract class FragmentPadErrorBinding extends ViewDataBinding {
  @NonNull
  public final TextView liveBaseDialogMainDisplay;

  @NonNull
  public final RelativeLayout liveBaseDialogMainDisplayContainer;

  @NonNull
  public final TextView liveBaseDialogNegative;

  @NonNull
  public final TextView liveBaseDialogPositiveRed;

  @NonNull
  public final TextView liveBaseDialogTech;

  @NonNull
  public final RelativeLayout liveCommonDialogRootContainer;

  /**
   * The variable fields are public and are written by the subclass setters, so reading them
   * directly gives the same value the getters return.
   */
  @Bindable
  public Boolean mCheckUnique;

  @Bindable
  public ErrorPadFragment mErrorFragment;

  @Bindable
  public ErrorFragmentModel mErrorModel;

  /**
   * Stores the six view references that the subclass finds in the inflated hierarchy;
   * _localFieldCount is forwarded to ViewDataBinding as the number of observable fields it tracks.
   */
  public FragmentPadErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView liveBaseDialogMainDisplay, RelativeLayout liveBaseDialogMainDisplayContainer,
      TextView liveBaseDialogNegative, TextView liveBaseDialogPositiveRed, TextView liveBaseDialogTech,
      RelativeLayout liveCommonDialogRootContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.liveBaseDialogMainDisplay = liveBaseDialogMainDisplay;
    this.liveBaseDialogMainDisplayContainer = liveBaseDialogMainDisplayContainer;
    this.liveBaseDialogNegative = liveBaseDialogNegative;
    this.liveBaseDialogPositiveRed = liveBaseDialogPositiveRed;
    this.liveBaseDialogTech = liveBaseDialogTech;
    this.liveCommonDialogRootContainer = liveCommonDialogRootContainer;
  }

  /**
   * The implementation stores the value in mCheckUnique and schedules a rebind; null is accepted.
   */
  public abstract void setCheckUnique(@Nullable Boolean checkUnique);

  @Nullable
  public Boolean getCheckUnique() {
    return mCheckUnique;
  }

  public abstract void setErrorFragment(@Nullable ErrorPadFragment errorFragment);

  @Nullable
  public ErrorPadFragment getErrorFragment() {
    return mErrorFragment;
  }

  public abstract void setErrorModel(@Nullable ErrorFragmentModel errorModel);

  @Nullable
  public ErrorFragmentModel getErrorModel() {
    return mErrorModel;
  }

  /**
   * Inflates fragment_pad_error with the default binding component; when attachToRoot is true, the
   * new hierarchy is added to root.
   */
  @NonNull
  public static FragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Variant that takes an explicit binding component; the layout id is fixed, so the result is
   * always cast to this layout's binding type.
   */
  @NonNull
  @Deprecated
  public static FragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    return (FragmentPadErrorBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_pad_error, root, attachToRoot, _bindingComponent);
  }

  @NonNull
  public static FragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null root and false, so the views come back unattached and without a parent's layout
   * params.
   */
  @NonNull
  @Deprecated
  public static FragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    return (FragmentPadErrorBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_pad_error, null, false, _bindingComponent);
  }

  /**
   * Binds to a view already inflated from fragment_pad_error instead of inflating a new one.
   */
  public static FragmentPadErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as bind above, but with an explicit binding component.
   */
  @Deprecated
  public static FragmentPadErrorBinding bind(@NonNull View view, @Nullable Object _bindingComponent) {
    return (FragmentPadErrorBinding)ViewDataBinding.bind(_bindingComponent, view, R.layout.fragment_pad_error);
  }
}
