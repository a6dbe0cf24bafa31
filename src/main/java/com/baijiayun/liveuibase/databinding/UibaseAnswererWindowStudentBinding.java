/*
 * Wraps the layout R.layout.uibase_answerer_window_student in typed view fields. The inflate
 * overloads build the view tree and pass its root to bind, which looks up each child by id and
 * builds the binding through the private constructor. Five views are required and cause an
 * exception if absent, while bottomDivider is optional and may be null. The binding only keeps
 * references to views in the tree it was given.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class UibaseAnswererWindowStudentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * May be null, because bind stores the lookup result for this id without checking it.
   */
  @Nullable
  public final View bottomDivider;

  @NonNull
  public final RelativeLayout llOptionsContainer;

  @NonNull
  public final TextView tvCloseTip;

  @NonNull
  public final TextView tvEndtimeTip;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvSubmit;

  private UibaseAnswererWindowStudentBinding(@NonNull View rootView,
      @Nullable View bottomDivider, @NonNull RelativeLayout llOptionsContainer,
      @NonNull TextView tvCloseTip, @NonNull TextView tvEndtimeTip, @NonNull TextView tvRemark,
      @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.llOptionsContainer = llOptionsContainer;
    this.tvCloseTip = tvCloseTip;
    this.tvEndtimeTip = tvEndtimeTip;
    this.tvRemark = tvRemark;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowStudentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so parent only shapes the layout params. Attaching is done by
    // addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.uibase_answerer_window_student, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowStudentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // Looked up before the required views and never checked, so its absence does not stop
      // binding.
      View bottomDivider = rootView.findViewById(R.id.bottom_divider);
      id = R.id.ll_options_container;
      RelativeLayout llOptionsContainer = rootView.findViewById(id);
      if (llOptionsContainer == null) {
        break missingId;
      }

      id = R.id.tv_close_tip;
      TextView tvCloseTip = rootView.findViewById(id);
      if (tvCloseTip == null) {
        break missingId;
      }

      id = R.id.tv_endtime_tip;
      TextView tvEndtimeTip = rootView.findViewById(id);
      if (tvEndtimeTip == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = rootView.findViewById(id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = rootView.findViewById(id);
      if (tvSubmit == null) {
        break missingId;
      }

      return new UibaseAnswererWindowStudentBinding(rootView, bottomDivider, llOptionsContainer,
          tvCloseTip, tvEndtimeTip, tvRemark, tvSubmit);
    }
    // id holds the last id tried when the break happened, so only the first missing required view
    // is reported. For example, a missing tv_close_tip is reported even if tv_submit is also
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
