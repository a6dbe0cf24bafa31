/*
 * Wraps one inflated fragment_pad_chat_list tree, exposing its RelativeLayout root and typed
 * references to its named child views for direct use without data binding. inflate inflates the
 * layout, optionally adds it to a parent, and hands the root to bind. bind looks each required id
 * up in a fixed order and stops at the first one it cannot find, throwing a NullPointerException
 * that names that resource; only when every lookup succeeds does it call the private constructor.
 * The references are final, so a binding stays tied to the tree it was built from.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class FragmentPadChatListBinding implements ViewBinding {

  /**
   * Private; callers reach it through getRoot, which returns it as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public view field is set only by the constructor and, since bind rejects any missing
   * view, is never null.
   */
  @NonNull
  public final LinearLayout activityLiveRoomNewMessageReminderContainer;

  @NonNull
  public final LinearLayout chatInputLl;

  @NonNull
  public final TextView chatNoMessageTv;

  @NonNull
  public final TextView chatPrivateStart;

  @NonNull
  public final RecyclerView chatRecyclerView;

  @NonNull
  public final ConstraintLayout fragmentChatCommandBubbleContainer;

  @NonNull
  public final ConstraintLayout fragmentChatCommandCountdownContainer;

  @NonNull
  public final TextView fragmentChatCommandCountdownTv;

  @NonNull
  public final RelativeLayout fragmentChatFilter;

  @NonNull
  public final TextView fragmentChatFilterClose;

  @NonNull
  public final View fragmentChatLineBottom;

  @NonNull
  public final View fragmentChatLineTop;

  @NonNull
  public final TextView fragmentChatPrivateEndBtn;

  @NonNull
  public final RelativeLayout fragmentChatPrivateStatusContainer;

  @NonNull
  public final TextView fragmentChatPrivateUser;

  @NonNull
  public final ConstraintLayout fragmentChatStickyContainer;

  @NonNull
  public final LinearLayout fragmentChatStickyItemContainer;

  @NonNull
  public final TextView fragmentChatStickyOutOf3;

  @NonNull
  public final AppCompatImageView fragmentChatStickyPackUp;

  @NonNull
  public final ScrollView fragmentChatStickyScrollContainer;

  @NonNull
  public final ImageView languageSelectBtn;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView sendMessageBtn;

  @NonNull
  public final TextView sendMessageBtnBack;

  @NonNull
  public final TextView tv;

  @NonNull
  public final TextView tvCommand;

  @NonNull
  public final View viewDiv;

  /**
   * Private so that only bind creates instances, after it has checked each view.
   */
  private FragmentPadChatListBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout activityLiveRoomNewMessageReminderContainer,
      @NonNull LinearLayout chatInputLl, @NonNull TextView chatNoMessageTv,
      @NonNull TextView chatPrivateStart, @NonNull RecyclerView chatRecyclerView,
      @NonNull ConstraintLayout fragmentChatCommandBubbleContainer,
      @NonNull ConstraintLayout fragmentChatCommandCountdownContainer,
      @NonNull TextView fragmentChatCommandCountdownTv, @NonNull RelativeLayout fragmentChatFilter,
      @NonNull TextView fragmentChatFilterClose, @NonNull View fragmentChatLineBottom,
      @NonNull View fragmentChatLineTop, @NonNull TextView fragmentChatPrivateEndBtn,
      @NonNull RelativeLayout fragmentChatPrivateStatusContainer,
      @NonNull TextView fragmentChatPrivateUser,
      @NonNull ConstraintLayout fragmentChatStickyContainer,
      @NonNull LinearLayout fragmentChatStickyItemContainer,
      @NonNull TextView fragmentChatStickyOutOf3,
      @NonNull AppCompatImageView fragmentChatStickyPackUp,
      @NonNull ScrollView fragmentChatStickyScrollContainer, @NonNull ImageView languageSelectBtn,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull TextView sendMessageBtn,
      @NonNull TextView sendMessageBtnBack, @NonNull TextView tv, @NonNull TextView tvCommand,
      @NonNull View viewDiv) {
    this.rootView = rootView;
    this.activityLiveRoomNewMessageReminderContainer = activityLiveRoomNewMessageReminderContainer;
    this.chatInputLl = chatInputLl;
    this.chatNoMessageTv = chatNoMessageTv;
    this.chatPrivateStart = chatPrivateStart;
    this.chatRecyclerView = chatRecyclerView;
    this.fragmentChatCommandBubbleContainer = fragmentChatCommandBubbleContainer;
    this.fragmentChatCommandCountdownContainer = fragmentChatCommandCountdownContainer;
    this.fragmentChatCommandCountdownTv = fragmentChatCommandCountdownTv;
    this.fragmentChatFilter = fragmentChatFilter;
    this.fragmentChatFilterClose = fragmentChatFilterClose;
    this.fragmentChatLineBottom = fragmentChatLineBottom;
    this.fragmentChatLineTop = fragmentChatLineTop;
    this.fragmentChatPrivateEndBtn = fragmentChatPrivateEndBtn;
    this.fragmentChatPrivateStatusContainer = fragmentChatPrivateStatusContainer;
    this.fragmentChatPrivateUser = fragmentChatPrivateUser;
    this.fragmentChatStickyContainer = fragmentChatStickyContainer;
    this.fragmentChatStickyItemContainer = fragmentChatStickyItemContainer;
    this.fragmentChatStickyOutOf3 = fragmentChatStickyOutOf3;
    this.fragmentChatStickyPackUp = fragmentChatStickyPackUp;
    this.fragmentChatStickyScrollContainer = fragmentChatStickyScrollContainer;
    this.languageSelectBtn = languageSelectBtn;
    this.refreshLayout = refreshLayout;
    this.sendMessageBtn = sendMessageBtn;
    this.sendMessageBtnBack = sendMessageBtnBack;
    this.tv = tv;
    this.tvCommand = tvCommand;
    this.viewDiv = viewDiv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Narrows the ViewBinding return type from View to RelativeLayout.
    return rootView;
  }

  @NonNull
  public static FragmentPadChatListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPadChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent; the
    // parent is still passed so the root gets layout params from it.
    View root = inflater.inflate(R.layout.fragment_pad_chat_list, parent, false);
    if (attachToParent) {
      // Adding by hand keeps root pointing at the inflated layout; attachToParent true with a null
      // parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPadChatListBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so that, after a break, the error below can name the view
    // that was missing.
    int id;
    // A break leaves this labeled block and falls through to the throw; the only normal exit from
    // it is the return at its end.
    missingId: {
      id = R.id.activity_live_room_new_message_reminder_container;
      // Lookups go in this fixed order and the first null stops the search, so if both
      // chat_input_ll and tv were absent the error would name chat_input_ll.
      LinearLayout activityLiveRoomNewMessageReminderContainer = rootView.findViewById(id);
      if (activityLiveRoomNewMessageReminderContainer == null) {
        break missingId;
      }

      id = R.id.chat_input_ll;
      // findViewById casts to the variable's type, so a view with the right id but a different
      // class throws ClassCastException rather than the missing-id error.
      LinearLayout chatInputLl = rootView.findViewById(id);
      if (chatInputLl == null) {
        break missingId;
      }

      id = R.id.chat_no_message_tv;
      TextView chatNoMessageTv = rootView.findViewById(id);
      if (chatNoMessageTv == null) {
        break missingId;
      }

      id = R.id.chat_private_start;
      TextView chatPrivateStart = rootView.findViewById(id);
      if (chatPrivateStart == null) {
        break missingId;
      }

      id = R.id.chat_recycler_view;
      RecyclerView chatRecyclerView = rootView.findViewById(id);
      if (chatRecyclerView == null) {
        break missingId;
      }

      id = R.id.fragment_chat_command_bubble_container;
      ConstraintLayout fragmentChatCommandBubbleContainer = rootView.findViewById(id);
      if (fragmentChatCommandBubbleContainer == null) {
        break missingId;
      }

      id = R.id.fragment_chat_command_countdown_container;
      ConstraintLayout fragmentChatCommandCountdownContainer = rootView.findViewById(id);
      if (fragmentChatCommandCountdownContainer == null) {
        break missingId;
      }

      id = R.id.fragment_chat_command_countdown_tv;
      TextView fragmentChatCommandCountdownTv = rootView.findViewById(id);
      if (fragmentChatCommandCountdownTv == null) {
        break missingId;
      }

      id = R.id.fragment_chat_filter;
      RelativeLayout fragmentChatFilter = rootView.findViewById(id);
      if (fragmentChatFilter == null) {
        break missingId;
      }

      id = R.id.fragment_chat_filter_close;
      TextView fragmentChatFilterClose = rootView.findViewById(id);
      if (fragmentChatFilterClose == null) {
        break missingId;
      }

      id = R.id.fragment_chat_line_bottom;
      // Declared as plain View, so any view class with this id is accepted.
      View fragmentChatLineBottom = rootView.findViewById(id);
      if (fragmentChatLineBottom == null) {
        break missingId;
      }

      id = R.id.fragment_chat_line_top;
      View fragmentChatLineTop = rootView.findViewById(id);
      if (fragmentChatLineTop == null) {
        break missingId;
      }

      id = R.id.fragment_chat_private_end_btn;
      TextView fragmentChatPrivateEndBtn = rootView.findViewById(id);
      if (fragmentChatPrivateEndBtn == null) {
        break missingId;
      }

      id = R.id.fragment_chat_private_status_container;
      RelativeLayout fragmentChatPrivateStatusContainer = rootView.findViewById(id);
      if (fragmentChatPrivateStatusContainer == null) {
        break missingId;
      }

      id = R.id.fragment_chat_private_user;
      TextView fragmentChatPrivateUser = rootView.findViewById(id);
      if (fragmentChatPrivateUser == null) {
        break missingId;
      }

      id = R.id.fragment_chat_sticky_container;
      ConstraintLayout fragmentChatStickyContainer = rootView.findViewById(id);
      if (fragmentChatStickyContainer == null) {
        break missingId;
      }

      id = R.id.fragment_chat_sticky_item_container;
      LinearLayout fragmentChatStickyItemContainer = rootView.findViewById(id);
      if (fragmentChatStickyItemContainer == null) {
        break missingId;
      }

      id = R.id.fragment_chat_sticky_out_of_3;
      TextView fragmentChatStickyOutOf3 = rootView.findViewById(id);
      if (fragmentChatStickyOutOf3 == null) {
        break missingId;
      }

      id = R.id.fragment_chat_sticky_pack_up;
      // Must be an AppCompatImageView or a subclass of it; a plain ImageView with this id fails
      // the cast.
      AppCompatImageView fragmentChatStickyPackUp = rootView.findViewById(id);
      if (fragmentChatStickyPackUp == null) {
        break missingId;
      }

      id = R.id.fragment_chat_sticky_scroll_container;
      ScrollView fragmentChatStickyScrollContainer = rootView.findViewById(id);
      if (fragmentChatStickyScrollContainer == null) {
        break missingId;
      }

      id = R.id.language_select_btn;
      ImageView languageSelectBtn = rootView.findViewById(id);
      if (languageSelectBtn == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.send_message_btn;
      TextView sendMessageBtn = rootView.findViewById(id);
      if (sendMessageBtn == null) {
        break missingId;
      }

      id = R.id.send_message_btn_back;
      TextView sendMessageBtnBack = rootView.findViewById(id);
      if (sendMessageBtnBack == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = rootView.findViewById(id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.tvCommand;
      TextView tvCommand = rootView.findViewById(id);
      if (tvCommand == null) {
        break missingId;
      }

      // Last check; reaching the return means all references are non-null.
      id = R.id.viewDiv;
      View viewDiv = rootView.findViewById(id);
      if (viewDiv == null) {
        break missingId;
      }

      // The root itself is cast to RelativeLayout only after all child lookups succeed, so a root
      // of another class throws ClassCastException at this point.
      return new FragmentPadChatListBinding((RelativeLayout) rootView,
          activityLiveRoomNewMessageReminderContainer, chatInputLl, chatNoMessageTv,
          chatPrivateStart, chatRecyclerView, fragmentChatCommandBubbleContainer,
          fragmentChatCommandCountdownContainer, fragmentChatCommandCountdownTv,
          fragmentChatFilter, fragmentChatFilterClose, fragmentChatLineBottom,
          fragmentChatLineTop, fragmentChatPrivateEndBtn, fragmentChatPrivateStatusContainer,
          fragmentChatPrivateUser, fragmentChatStickyContainer, fragmentChatStickyItemContainer,
          fragmentChatStickyOutOf3, fragmentChatStickyPackUp, fragmentChatStickyScrollContainer,
          languageSelectBtn, refreshLayout, sendMessageBtn, sendMessageBtnBack, tv, tvCommand,
          viewDiv);
    }
    // Only reached after a break; getResourceName turns the id into its full resource name, of the
    // form package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that name, for example ending in id/tv when the
    // tv lookup failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
