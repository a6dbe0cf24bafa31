/*
 * Declares the view handles for an online-user row: avatar, name, role, and an award area with an
 * icon and a count. It also declares the single bindable user model. A subclass implements setUser
 * and writes the user's data into the views. The static inflate and bind methods go through the
 * ViewDataBinding helpers with the bjy_pad_layout_item_online_user layout, and fall back to
 * DataBindingUtil's default component.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.RoundImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

public abstract class BjyPadLayoutItemOnlineUserBinding extends ViewDataBinding {
  /**
   * The award container, count, icon and role views are only located by id.
   * BjyPadLayoutItemOnlineUserBindingImpl writes no data into them, so callers must fill them
   * directly.
   */
  @NonNull
  public final LinearLayout itemAwardContainer;

  @NonNull
  public final TextView itemAwardCount;

  @NonNull
  public final AppCompatImageView itemAwardIcon;

  @NonNull
  public final RoundImageView itemOnlineUserAvatar;

  @NonNull
  public final TextView itemOnlineUserName;

  @NonNull
  public final TextView itemOnlineUserRole;

  /**
   * The last value passed to setUser, returned as is by getUser. It is null until set.
   */
  @Bindable
  public IUserModel mUser;

  public BjyPadLayoutItemOnlineUserBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout itemAwardContainer, TextView itemAwardCount,
      AppCompatImageView itemAwardIcon, RoundImageView itemOnlineUserAvatar,
      TextView itemOnlineUserName, TextView itemOnlineUserRole) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemAwardContainer = itemAwardContainer;
    this.itemAwardCount = itemAwardCount;
    this.itemAwardIcon = itemAwardIcon;
    this.itemOnlineUserAvatar = itemOnlineUserAvatar;
    this.itemOnlineUserName = itemOnlineUserName;
    this.itemOnlineUserRole = itemOnlineUserRole;
  }

  public abstract void setUser(@Nullable IUserModel user);

  @Nullable
  public IUserModel getUser() {
    return mUser;
  }

  @NonNull
  public static BjyPadLayoutItemOnlineUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BjyPadLayoutItemOnlineUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BjyPadLayoutItemOnlineUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true, the inflated row is added to root. The component overloads let a
    // caller supply its own binding component instead of the default.
    return ViewDataBinding.<BjyPadLayoutItemOnlineUserBinding>inflateInternal(inflater, R.layout.bjy_pad_layout_item_online_user, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static BjyPadLayoutItemOnlineUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BjyPadLayoutItemOnlineUserBinding>inflateInternal(inflater, R.layout.bjy_pad_layout_item_online_user, null, false, component);
  }

  public static BjyPadLayoutItemOnlineUserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BjyPadLayoutItemOnlineUserBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on ViewDataBinding.bind returning the binding for the
    // bjy_pad_layout_item_online_user layout.
    return (BjyPadLayoutItemOnlineUserBinding)bind(component, view, R.layout.bjy_pad_layout_item_online_user);
  }
}
