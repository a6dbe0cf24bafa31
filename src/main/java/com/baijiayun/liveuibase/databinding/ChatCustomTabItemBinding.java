/*
 * Binds a tab item whose FrameLayout root holds a chat label and a red-tip label, and gives typed
 * access to both. inflate creates the view unattached, adds it to the parent if asked, and calls
 * bind, which looks up each child by id.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class ChatCustomTabItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView itemChatTv;

  @NonNull
  public final TextView itemRedTipTv;

  private ChatCustomTabItemBinding(@NonNull FrameLayout rootView, @NonNull TextView itemChatTv,
      @NonNull TextView itemRedTipTv) {
    this.rootView = rootView;
    this.itemChatTv = itemChatTv;
    this.itemRedTipTv = itemRedTipTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatCustomTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatCustomTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false means bind gets the item's own root. If attachToParent is
    // true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.chat_custom_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatCustomTabItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path while id still
    // holds that lookup's id. For example, a missing item_red_tip_tv gives an exception that names
    // that resource.
    missingId: {
      id = R.id.item_chat_tv;
      TextView itemChatTv = rootView.findViewById(id);
      if (itemChatTv == null) {
        break missingId;
      }

      id = R.id.item_red_tip_tv;
      TextView itemRedTipTv = rootView.findViewById(id);
      if (itemRedTipTv == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ChatCustomTabItemBinding((FrameLayout) rootView, itemChatTv, itemRedTipTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
