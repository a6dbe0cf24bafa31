/*
 * Binds a responder list row: a RelativeLayout root with a crown ImageView and four TextViews, all
 * found by id. inflate always inflates without attaching, then adds the row to the parent only on
 * request, and delegates to bind. bind searches the five children in a fixed order, and the first
 * one that is absent ends the search with a NullPointerException naming that id, so a binding is
 * built only when all five are present.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class UibaseItemResponderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivResponderCrown;

  @NonNull
  public final TextView tvResponderCount;

  @NonNull
  public final TextView tvResponderGroupName;

  @NonNull
  public final TextView tvResponderUsername;

  @NonNull
  public final TextView tvSerialNumber;

  private UibaseItemResponderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivResponderCrown, @NonNull TextView tvResponderCount,
      @NonNull TextView tvResponderGroupName, @NonNull TextView tvResponderUsername,
      @NonNull TextView tvSerialNumber) {
    this.rootView = rootView;
    this.ivResponderCrown = ivResponderCrown;
    this.tvResponderCount = tvResponderCount;
    this.tvResponderGroupName = tvResponderGroupName;
    this.tvResponderUsername = tvResponderUsername;
    this.tvSerialNumber = tvSerialNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseItemResponderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, XML layout params stay unresolved and the row is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseItemResponderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the row, not the parent.
    View root = inflater.inflate(R.layout.uibase_item_responder, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseItemResponderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Example: if the crown and count views exist but tv_responder_group_name does not, id holds
    // the group name id when the block is left, and the message names that id alone.
    missingId: {
      id = R.id.iv_responder_crown;
      ImageView ivResponderCrown = rootView.findViewById(id);
      if (ivResponderCrown == null) {
        break missingId;
      }

      id = R.id.tv_responder_count;
      TextView tvResponderCount = rootView.findViewById(id);
      if (tvResponderCount == null) {
        break missingId;
      }

      id = R.id.tv_responder_group_name;
      TextView tvResponderGroupName = rootView.findViewById(id);
      if (tvResponderGroupName == null) {
        break missingId;
      }

      id = R.id.tv_responder_username;
      TextView tvResponderUsername = rootView.findViewById(id);
      if (tvResponderUsername == null) {
        break missingId;
      }

      id = R.id.tv_serial_number;
      TextView tvSerialNumber = rootView.findViewById(id);
      if (tvSerialNumber == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root type throws ClassCastException.
      return new UibaseItemResponderBinding((RelativeLayout) rootView, ivResponderCrown,
          tvResponderCount, tvResponderGroupName, tvResponderUsername, tvSerialNumber);
    }
    // The numeric id becomes its resource name so the error message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
