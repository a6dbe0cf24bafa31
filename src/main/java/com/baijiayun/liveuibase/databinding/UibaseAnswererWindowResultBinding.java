/*
 * Wraps the layout R.layout.uibase_answerer_window_result in typed view fields. Both inflate
 * overloads build the view tree and pass its root to bind, which finds each child by id and hands
 * them all to the private constructor. Seven of the views must be present or bind throws, while
 * the two dividers are looked up without a check and may be null. The binding holds references to
 * views in the tree it was given and adds no state of its own.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.toolbox.answerer.barchart.AnswererBarChart;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class UibaseAnswererWindowResultBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AnswererBarChart barChart;

  /**
   * May be null, because bind stores whatever findViewById returns for this id without checking
   * it.
   */
  @Nullable
  public final View bottomDivider;

  /**
   * May be null for the same reason as bottomDivider.
   */
  @Nullable
  public final View topDivider;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvPublishCount;

  @NonNull
  public final StateTextView tvReedit;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvUseTime;

  private UibaseAnswererWindowResultBinding(@NonNull View rootView,
      @NonNull AnswererBarChart barChart, @Nullable View bottomDivider, @Nullable View topDivider,
      @NonNull TextView tvDetail, @NonNull TextView tvPublishCount, @NonNull StateTextView tvReedit,
      @NonNull TextView tvRemark, @NonNull TextView tvUseTime) {
    this.rootView = rootView;
    this.barChart = barChart;
    this.bottomDivider = bottomDivider;
    this.topDivider = topDivider;
    this.tvDetail = tvDetail;
    this.tvPublishCount = tvPublishCount;
    this.tvReedit = tvReedit;
    this.tvRemark = tvRemark;
    this.tvUseTime = tvUseTime;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a parent and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent only supplies layout params
    // and the attach happens through addView below. If attachToParent is true and parent is null,
    // addView fails with a NullPointerException.
    View root = inflater.inflate(R.layout.uibase_answerer_window_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowResultBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.barChart;
      AnswererBarChart barChart = rootView.findViewById(id);
      if (barChart == null) {
        break missingId;
      }

      // The dividers are fetched without a null check, so a layout that lacks them still binds,
      // with null fields.
      View bottomDivider = rootView.findViewById(R.id.bottom_divider);
      View topDivider = rootView.findViewById(R.id.top_divider);
      id = R.id.tv_detail;
      TextView tvDetail = rootView.findViewById(id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_publish_count;
      TextView tvPublishCount = rootView.findViewById(id);
      if (tvPublishCount == null) {
        break missingId;
      }

      id = R.id.tv_reedit;
      StateTextView tvReedit = rootView.findViewById(id);
      if (tvReedit == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = rootView.findViewById(id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_use_time;
      TextView tvUseTime = rootView.findViewById(id);
      if (tvUseTime == null) {
        break missingId;
      }

      return new UibaseAnswererWindowResultBinding(rootView, barChart, bottomDivider, topDivider,
          tvDetail, tvPublishCount, tvReedit, tvRemark, tvUseTime);
    }
    // Reached only through a break, so id still holds the last id tried and the message names the
    // first missing view in lookup order. For example, if barChart is found but tv_detail and
    // tv_remark are both absent, only tv_detail is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
