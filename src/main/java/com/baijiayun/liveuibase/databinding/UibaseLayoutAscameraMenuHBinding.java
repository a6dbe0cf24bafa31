/*
 * Binds the horizontal camera menu layout: a ConstraintLayout root with close and switch-camera
 * AppCompatImageViews and a TextView, all found by id. inflate creates it detached, optionally
 * adds it to the parent, then runs bind. bind checks the three children in order and throws a
 * NullPointerException naming the first missing id, so it never returns a partial binding.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveuibase.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class UibaseLayoutAscameraMenuHBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivSwitchCamera;

  @NonNull
  public final TextView tvMenu;

  private UibaseLayoutAscameraMenuHBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivSwitchCamera,
      @NonNull TextView tvMenu) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivSwitchCamera = ivSwitchCamera;
    this.tvMenu = tvMenu;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseLayoutAscameraMenuHBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached menu; with no parent, the layout params from XML are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseLayoutAscameraMenuHBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below only when requested.
    View root = inflater.inflate(R.layout.uibase_layout_ascamera_menu_h, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseLayoutAscameraMenuHBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The lookup order is close, switch camera, then menu text; the id of whichever lookup fails
    // stays in id for the message below.
    missingId: {
      id = R.id.ivClose;
      AppCompatImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivSwitchCamera;
      AppCompatImageView ivSwitchCamera = rootView.findViewById(id);
      if (ivSwitchCamera == null) {
        break missingId;
      }

      id = R.id.tvMenu;
      TextView tvMenu = rootView.findViewById(id);
      if (tvMenu == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new UibaseLayoutAscameraMenuHBinding((ConstraintLayout) rootView, ivClose,
          ivSwitchCamera, tvMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
