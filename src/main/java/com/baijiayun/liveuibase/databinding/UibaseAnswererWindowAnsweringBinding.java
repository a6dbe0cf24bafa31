/*
 * Binds the uibase_answerer_window_answering layout, whose root is kept as a plain View with no
 * cast. bind looks up eight ids: six are required and checked in order, with the first missing one
 * reported by a NullPointerException, while bottom_divider and top_divider are optional and stored
 * even when null. Callers therefore must null-check bottomDivider and topDivider before use, but
 * may use the other fields directly.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class UibaseAnswererWindowAnsweringBinding implements ViewBinding {
  /**
   * Kept as View because bind does not cast the root, so a root of any view type is accepted.
   */
  @NonNull
  private final View rootView;

  /**
   * May be null: bind stores whatever findViewById returned for bottom_divider without checking
   * it.
   */
  @Nullable
  public final View bottomDivider;

  @NonNull
  public final RelativeLayout llOptionsContainer;

  @Nullable
  public final View topDivider;

  @NonNull
  public final StateTextView tvEnd;

  @NonNull
  public final TextView tvEndtimeTip;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final StateTextView tvRevoke;

  @NonNull
  public final TextView tvSubmitCount;

  private UibaseAnswererWindowAnsweringBinding(@NonNull View rootView,
      @Nullable View bottomDivider, @NonNull RelativeLayout llOptionsContainer,
      @Nullable View topDivider, @NonNull StateTextView tvEnd, @NonNull TextView tvEndtimeTip,
      @NonNull TextView tvRemark, @NonNull StateTextView tvRevoke,
      @NonNull TextView tvSubmitCount) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.llOptionsContainer = llOptionsContainer;
    this.topDivider = topDivider;
    this.tvEnd = tvEnd;
    this.tvEndtimeTip = tvEndtimeTip;
    this.tvRemark = tvRemark;
    this.tvRevoke = tvRevoke;
    this.tvSubmitCount = tvSubmitCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowAnsweringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowAnsweringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by hand so that root is always the inflated layout, not the
    // parent; asking to attach with a null parent fails at addView.
    View root = inflater.inflate(R.layout.uibase_answerer_window_answering, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowAnsweringBinding bind(@NonNull View rootView) {
    // Id of the view being looked up; named in the exception if that view is missing.
    int id;
    missingId: {
      // Optional lookup made before id is set, so a null result here neither breaks out nor
      // changes which id the error would name.
      View bottomDivider = rootView.findViewById(R.id.bottom_divider);
      id = R.id.ll_options_container;
      RelativeLayout llOptionsContainer = rootView.findViewById(id);
      if (llOptionsContainer == null) {
        break missingId;
      }

      View topDivider = rootView.findViewById(R.id.top_divider);
      id = R.id.tv_end;
      StateTextView tvEnd = rootView.findViewById(id);
      if (tvEnd == null) {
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

      id = R.id.tv_revoke;
      StateTextView tvRevoke = rootView.findViewById(id);
      if (tvRevoke == null) {
        break missingId;
      }

      id = R.id.tv_submit_count;
      TextView tvSubmitCount = rootView.findViewById(id);
      if (tvSubmitCount == null) {
        break missingId;
      }

      // Reached only when all six required views were found; either divider may still be null
      // here.
      return new UibaseAnswererWindowAnsweringBinding(rootView, bottomDivider, llOptionsContainer,
          topDivider, tvEnd, tvEndtimeTip, tvRemark, tvRevoke, tvSubmitCount);
    }
    // id holds the last required id assigned, e.g. R.id.tv_remark if tv_endtime_tip was found but
    // tv_remark was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
