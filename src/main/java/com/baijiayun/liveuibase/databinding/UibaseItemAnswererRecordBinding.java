/*
 * Binds the answerer record list item, holding its LinearLayout root and three TextViews found by
 * id. The inflate overloads always inflate without attaching, add the view to the parent
 * themselves when asked, and then hand off to bind. bind looks up each child in a fixed order and
 * fails fast with a NullPointerException naming the first missing id, so it never returns a partly
 * filled binding.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class UibaseItemAnswererRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView uibaseItemAnswererRecordTvSelected;

  @NonNull
  public final TextView uibaseItemAnswererRecordTvTime;

  @NonNull
  public final TextView uibaseItemAnswererRecordTvTitle;

  private UibaseItemAnswererRecordBinding(@NonNull LinearLayout rootView,
      @NonNull TextView uibaseItemAnswererRecordTvSelected,
      @NonNull TextView uibaseItemAnswererRecordTvTime,
      @NonNull TextView uibaseItemAnswererRecordTvTitle) {
    this.rootView = rootView;
    this.uibaseItemAnswererRecordTvSelected = uibaseItemAnswererRecordTvSelected;
    this.uibaseItemAnswererRecordTvTime = uibaseItemAnswererRecordTvTime;
    this.uibaseItemAnswererRecordTvTitle = uibaseItemAnswererRecordTvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseItemAnswererRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from XML are not resolved against any container,
    // and the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseItemAnswererRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the item's own root rather than the parent; the
    // parent is used only to build layout params.
    View root = inflater.inflate(R.layout.uibase_item_answerer_record, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseItemAnswererRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each lookup stores its id before searching, so after any break, id holds exactly the view
    // that was not found.
    missingId: {
      id = R.id.uibase_item_answerer_record_tv_selected;
      TextView uibaseItemAnswererRecordTvSelected = rootView.findViewById(id);
      if (uibaseItemAnswererRecordTvSelected == null) {
        break missingId;
      }

      id = R.id.uibase_item_answerer_record_tv_time;
      TextView uibaseItemAnswererRecordTvTime = rootView.findViewById(id);
      if (uibaseItemAnswererRecordTvTime == null) {
        break missingId;
      }

      id = R.id.uibase_item_answerer_record_tv_title;
      TextView uibaseItemAnswererRecordTvTitle = rootView.findViewById(id);
      if (uibaseItemAnswererRecordTvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new UibaseItemAnswererRecordBinding((LinearLayout) rootView,
          uibaseItemAnswererRecordTvSelected, uibaseItemAnswererRecordTvTime,
          uibaseItemAnswererRecordTvTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
