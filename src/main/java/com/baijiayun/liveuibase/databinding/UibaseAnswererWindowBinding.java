/*
 * Binds the uibase_answerer_window layout, whose root must be a RelativeLayout. Either inflate
 * overload builds the tree and hands it to bind; bind looks up five required child ids in order,
 * and the first one missing ends the lookups with a NullPointerException naming its resource, so a
 * returned binding never holds a null view.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.baijiayun.liveuibase.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class UibaseAnswererWindowBinding implements ViewBinding {
  /**
   * RelativeLayout because bind casts the root to it; a root of another type makes bind throw
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View baseAnswerDividerLine;

  @NonNull
  public final RelativeLayout baseAnswerTitleContainer;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextView tvName;

  private UibaseAnswererWindowBinding(@NonNull RelativeLayout rootView,
      @NonNull View baseAnswerDividerLine, @NonNull RelativeLayout baseAnswerTitleContainer,
      @NonNull AppCompatImageView ivClose, @NonNull LinearLayout llContainer,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.baseAnswerDividerLine = baseAnswerDividerLine;
    this.baseAnswerTitleContainer = baseAnswerTitleContainer;
    this.ivClose = ivClose;
    this.llContainer = llContainer;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root is created without parent-derived layout params and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build layout params; attaching happens below, so
    // root stays the inflated layout rather than the parent.
    View root = inflater.inflate(R.layout.uibase_answerer_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowBinding bind(@NonNull View rootView) {
    // Id of the view being looked up; named in the exception if that view is missing.
    int id;
    // Each failed lookup breaks out with id still set to that view's id, so a missing iv_close is
    // the one reported even if ll_container and tv_name are missing too.
    missingId: {
      id = R.id.base_answer_divider_line;
      View baseAnswerDividerLine = rootView.findViewById(id);
      if (baseAnswerDividerLine == null) {
        break missingId;
      }

      id = R.id.base_answer_title_container;
      RelativeLayout baseAnswerTitleContainer = rootView.findViewById(id);
      if (baseAnswerTitleContainer == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = rootView.findViewById(id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      return new UibaseAnswererWindowBinding((RelativeLayout) rootView, baseAnswerDividerLine,
          baseAnswerTitleContainer, ivClose, llContainer, tvName);
    }
    // Converts the numeric id into its package:id/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
