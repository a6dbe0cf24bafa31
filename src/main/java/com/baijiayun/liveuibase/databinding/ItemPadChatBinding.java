/*
 * Declares the typed view references and two bindable variables for the item_pad_chat row: the
 * message to show and the ChatPadFragment whose methods format it. The setters are abstract; a
 * concrete subclass records which variable changed and refreshes the views from both. The static
 * inflate and bind methods go through ViewDataBinding and DataBindingUtil, which pick the class
 * mapped to R.layout.item_pad_chat, so callers receive the concrete binding under this abstract
 * type. A caller usually sets both variables after inflating, because the row text comes from
 * fragment methods that take the message.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.chat.ChatPadFragment;
import com.baijiayun.liveuibase.widgets.RoundImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

public abstract class ItemPadChatBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView chatClientIv;

  @NonNull
  public final FrameLayout chatContainer;

  @NonNull
  public final TextView chatGroupName;

  @NonNull
  public final TextView chatRoleType;

  @NonNull
  public final TextView chatRoleTypeCopy;

  @NonNull
  public final TextView chatTimeTv;

  @NonNull
  public final RoundImageView chatUserAvatar;

  @NonNull
  public final TextView chatUserName;

  @NonNull
  public final ConstraintLayout chatUserNameContainer;

  /**
   * Read by the subclass when views are refreshed. Assign it through setMessage, because writing
   * the field directly marks nothing as changed.
   */
  @Bindable
  public IMessageModel mMessage;

  /**
   * Supplies the time, role, name and client icon for the message. Like mMessage, it must be set
   * through its setter so a refresh is scheduled.
   */
  @Bindable
  public ChatPadFragment mChatFragment;

  /**
   * _localFieldCount tells the base class how many observable fields it tracks; the concrete
   * subclass passes 0.
   */
  public ItemPadChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView chatClientIv, FrameLayout chatContainer, TextView chatGroupName,
      TextView chatRoleType, TextView chatRoleTypeCopy, TextView chatTimeTv,
      RoundImageView chatUserAvatar, TextView chatUserName,
      ConstraintLayout chatUserNameContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatClientIv = chatClientIv;
    this.chatContainer = chatContainer;
    this.chatGroupName = chatGroupName;
    this.chatRoleType = chatRoleType;
    this.chatRoleTypeCopy = chatRoleTypeCopy;
    this.chatTimeTv = chatTimeTv;
    this.chatUserAvatar = chatUserAvatar;
    this.chatUserName = chatUserName;
    this.chatUserNameContainer = chatUserNameContainer;
  }

  public abstract void setMessage(@Nullable IMessageModel message);

  @Nullable
  public IMessageModel getMessage() {
    return mMessage;
  }

  public abstract void setChatFragment(@Nullable ChatPadFragment chatFragment);

  @Nullable
  public ChatPadFragment getChatFragment() {
    return mChatFragment;
  }

  @NonNull
  public static ItemPadChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default DataBindingComponent set for the app, which is null when none has been
    // installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemPadChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemPadChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and builds its binding in one step; with attachToRoot
    // true the row is added to root.
    return (ItemPadChatBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_pad_chat, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemPadChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached, so the caller must add the row's root to a container.
    return (ItemPadChatBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_pad_chat, null, false, component);
  }

  public static ItemPadChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPadChatBinding bind(@NonNull View view, @Nullable Object component) {
    // Maps the view to the binding for R.layout.item_pad_chat; the view is expected to be the root
    // of that layout, or the cast or lookup fails.
    return (ItemPadChatBinding) ViewDataBinding.bind(component, view, R.layout.item_pad_chat);
  }
}
