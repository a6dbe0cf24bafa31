/*
 * Binds the bonus points rank row: a RelativeLayout root holding a CircleColorView and three
 * TextViews, all found by id. inflate creates the row detached, optionally adds it to the parent,
 * and always finishes in bind. bind checks the four children in order and throws a
 * NullPointerException naming the first absent id, so callers get either a complete binding or
 * none.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiayun.liveuibase.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class UibaseItemBonusPointsRankBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleColorView circleColorView;

  @NonNull
  public final TextView pointsTv;

  @NonNull
  public final TextView rankTv;

  @NonNull
  public final TextView userNameTv;

  private UibaseItemBonusPointsRankBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleColorView circleColorView, @NonNull TextView pointsTv, @NonNull TextView rankTv,
      @NonNull TextView userNameTv) {
    this.rootView = rootView;
    this.circleColorView = circleColorView;
    this.pointsTv = pointsTv;
    this.rankTv = rankTv;
    this.userNameTv = userNameTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseItemBonusPointsRankBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached row whose XML layout params are not resolved, since there is no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseItemBonusPointsRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done separately below, so the
    // returned root is the row itself.
    View root = inflater.inflate(R.layout.uibase_item_bonus_points_rank, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseItemBonusPointsRankBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The lookup order is fixed: circle, points, rank, then user name. If both the points and rank
    // views were absent, only points would be reported.
    missingId: {
      id = R.id.circle_color_view;
      CircleColorView circleColorView = rootView.findViewById(id);
      if (circleColorView == null) {
        break missingId;
      }

      id = R.id.points_tv;
      TextView pointsTv = rootView.findViewById(id);
      if (pointsTv == null) {
        break missingId;
      }

      id = R.id.rank_tv;
      TextView rankTv = rootView.findViewById(id);
      if (rankTv == null) {
        break missingId;
      }

      id = R.id.user_name_tv;
      TextView userNameTv = rootView.findViewById(id);
      if (userNameTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new UibaseItemBonusPointsRankBinding((RelativeLayout) rootView, circleColorView,
          pointsTv, rankTv, userNameTv);
    }
    // The numeric id is converted into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
