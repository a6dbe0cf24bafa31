package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveuibase.R;

import f.j0;
import f.k0_2;

import m3.c_2;

/**
 * Holds references to the add and remove icons, the options container and the answer-setting label
 * of the options layout. All four are required.
 */
public final class UibaseAnswererLayoutOptionsBinding implements c_2 {
  @j0
  private final ConstraintLayout rootView;

  @j0
  public final AppCompatImageView ivAdd;

  @j0
  public final AppCompatImageView ivSub;

  @j0
  public final RelativeLayout llOptionsContainer;

  @j0
  public final TextView tvSettingAnswer;

  private UibaseAnswererLayoutOptionsBinding(@j0 ConstraintLayout rootView,
      @j0 AppCompatImageView ivAdd, @j0 AppCompatImageView ivSub,
      @j0 RelativeLayout llOptionsContainer, @j0 TextView tvSettingAnswer) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.ivSub = ivSub;
    this.llOptionsContainer = llOptionsContainer;
    this.tvSettingAnswer = tvSettingAnswer;
  }

  @Override
  @j0
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @j0
  public static UibaseAnswererLayoutOptionsBinding inflate(@j0 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @j0
  public static UibaseAnswererLayoutOptionsBinding inflate(@j0 LayoutInflater inflater,
      @k0_2 ViewGroup parent, boolean attachToParent) {
    // Passing the parent only supplies layout params. Attaching happens below, and only when
    // asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.uibase_answerer_layout_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @j0
  public static UibaseAnswererLayoutOptionsBinding bind(@j0 View rootView) {
    // Id of the view being looked up; named in the exception if that view is missing.
    int id;
    missingId: {
      // Checked in order, and the first absent view ends the lookup. Its id is the one reported.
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

      // The root must be a ConstraintLayout, or this cast throws after all lookups succeed.
      return new UibaseAnswererLayoutOptionsBinding((ConstraintLayout) rootView, ivAdd, ivSub,
          llOptionsContainer, tvSettingAnswer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
