/*
 * Describes the data-binding layer for the fragment_handsup_list layout: it keeps final references
 * to the close icon, recycler view, text view and divider of one inflated tree, plus a bindable
 * HandsUpViewModel field. The static inflate and bind overloads all pass the layout id to
 * ViewDataBinding and use the default binding component unless one is given. The concrete subclass
 * supplies setViewmodel, which stores the model and schedules a rebind, while getViewmodel only
 * reads the stored field.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.handsuplist.HandsUpViewModel;

public abstract class FragmentHandsupListBinding extends ViewDataBinding {

  @NonNull
  public final AppCompatImageView ivDialogClose;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tv;

  @NonNull
  public final View viewDiv;

  @Bindable
  public HandsUpViewModel mViewmodel;

  public FragmentHandsupListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivDialogClose, RecyclerView recyclerView, TextView tv, View viewDiv) {
    // _localFieldCount sizes the base class's table of observed fields; the subclass passes 1.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDialogClose = ivDialogClose;
    this.recyclerView = recyclerView;
    this.tv = tv;
    this.viewDiv = viewDiv;
  }

  public abstract void setViewmodel(@Nullable HandsUpViewModel viewmodel);

  @Nullable
  public HandsUpViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentHandsupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHandsupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHandsupListBinding>inflateInternal(inflater, R.layout.fragment_handsup_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHandsupListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHandsupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and attachToRoot is false, so the returned root is detached and gets no
    // parent layout params.
    return ViewDataBinding.<FragmentHandsupListBinding>inflateInternal(inflater, R.layout.fragment_handsup_list, null, false, component);
  }

  public static FragmentHandsupListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHandsupListBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentHandsupListBinding)bind(component, view, R.layout.fragment_handsup_list);
  }
}
