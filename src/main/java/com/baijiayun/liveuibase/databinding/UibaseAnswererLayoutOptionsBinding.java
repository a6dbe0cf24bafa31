/*
 * Binds the uibase_answerer_layout_options layout: inflate creates the tree and hands it to bind,
 * or bind is called directly on an existing tree, and bind looks up four child ids in order before
 * calling the private constructor. The first id not found stops the lookups and raises a
 * NullPointerException naming it, so a returned binding always has all four views set.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveuibase.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class UibaseAnswererLayoutOptionsBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root to it; getRoot returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivAdd;

  @NonNull
  public final AppCompatImageView ivSub;

  @NonNull
  public final RelativeLayout llOptionsContainer;

  @NonNull
  public final TextView tvSettingAnswer;

  private UibaseAnswererLayoutOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivAdd, @NonNull AppCompatImageView ivSub,
      @NonNull RelativeLayout llOptionsContainer, @NonNull TextView tvSettingAnswer) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.ivSub = ivSub;
    this.llOptionsContainer = llOptionsContainer;
    this.tvSettingAnswer = tvSettingAnswer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererLayoutOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererLayoutOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding by hand keeps root as the inflated layout
    // itself; passing attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.uibase_answerer_layout_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererLayoutOptionsBinding bind(@NonNull View rootView) {
    // Id of the view being looked up; named in the exception if that view is missing.
    int id;
    // The lookup order decides which id is reported when several are absent: if both iv_add and
    // iv_sub are missing, only iv_add is named, since the first null breaks out of this block.
    missingId: {
      id = R.id.iv_add;
      AppCompatImageView ivAdd = rootView.findViewById(id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_sub;
      AppCompatImageView ivSub = rootView.findViewById(id);
      if (ivSub == null) {
        break missingId;
      }

      id = R.id.ll_options_container;
      RelativeLayout llOptionsContainer = rootView.findViewById(id);
      if (llOptionsContainer == null) {
        break missingId;
      }

      id = R.id.tv_setting_answer;
      TextView tvSettingAnswer = rootView.findViewById(id);
      if (tvSettingAnswer == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout, or ClassCastException is
      // thrown.
      return new UibaseAnswererLayoutOptionsBinding((ConstraintLayout) rootView, ivAdd, ivSub,
          llOptionsContainer, tvSettingAnswer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
