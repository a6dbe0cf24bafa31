/*
 * Declares the typed view handles and two bindable variables for a hands-up list item. The user
 * model supplies the avatar and name, and the HandsUpViewModel receives agree or disagree actions.
 * A subclass implements the setters and writes the values into the views. Every static inflate and
 * bind method ends in the androidx ViewDataBinding helpers with the bjy_pad_item_handsup layout,
 * and uses DataBindingUtil's default component when none is given.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.handsuplist.HandsUpViewModel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

public abstract class BjyPadItemHandsupBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView tvDisagree;

  @NonNull
  public final View viewDiv;

  /**
   * Holds the last value passed to setHandsupViewModel. getHandsupViewModel returns it as is, so
   * it is null until set.
   */
  @Bindable
  public HandsUpViewModel mHandsupViewModel;

  @Bindable
  public IUserModel mViewmodel;

  /**
   * _localFieldCount is the number of observable fields the binding tracks.
   * BjyPadItemHandsupBindingImpl passes 0, so no field changes are observed.
   */
  public BjyPadItemHandsupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iv, TextView tvDisagree, View viewDiv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iv = iv;
    this.tvDisagree = tvDisagree;
    this.viewDiv = viewDiv;
  }

  public abstract void setHandsupViewModel(@Nullable HandsUpViewModel handsupViewModel);

  @Nullable
  public HandsUpViewModel getHandsupViewModel() {
    return mHandsupViewModel;
  }

  public abstract void setViewmodel(@Nullable IUserModel viewmodel);

  @Nullable
  public IUserModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static BjyPadItemHandsupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BjyPadItemHandsupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BjyPadItemHandsupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot pass through unchanged, so with attachToRoot set to true the inflated
    // item is added to root.
    return ViewDataBinding.<BjyPadItemHandsupBinding>inflateInternal(inflater, R.layout.bjy_pad_item_handsup, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static BjyPadItemHandsupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BjyPadItemHandsupBinding>inflateInternal(inflater, R.layout.bjy_pad_item_handsup, null, false, component);
  }

  public static BjyPadItemHandsupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BjyPadItemHandsupBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on ViewDataBinding.bind returning the binding for the bjy_pad_item_handsup
    // layout.
    return (BjyPadItemHandsupBinding)bind(component, view, R.layout.bjy_pad_item_handsup);
  }
}
