/*
 * Binds a tab layout that has a Q&A text label and a tip view, and gives typed access to both
 * children and to the RelativeLayout root. The inflate overloads build the view without attaching
 * it, add it to the parent if asked, and then pass it to bind.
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

public final class BjyLayoutTabQaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View qaTabTip;

  @NonNull
  public final TextView qaTabTv;

  private BjyLayoutTabQaBinding(@NonNull RelativeLayout rootView, @NonNull View qaTabTip,
      @NonNull TextView qaTabTv) {
    this.rootView = rootView;
    this.qaTabTip = qaTabTip;
    this.qaTabTv = qaTabTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyLayoutTabQaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyLayoutTabQaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false means bind gets the item's own root. If attachToParent is
    // true and parent is null, the addView call below throws NullPointerException.
    View root = inflater.inflate(R.layout.bjy_layout_tab_qa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyLayoutTabQaBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out while id still holds that lookup's id, so the exception names the
    // first missing view. For example, if qa_tab_tip is absent, qa_tab_tv is never searched.
    missingId: {
      id = R.id.qa_tab_tip;
      View qaTabTip = rootView.findViewById(id);
      if (qaTabTip == null) {
        break missingId;
      }

      id = R.id.qa_tab_tv;
      TextView qaTabTv = rootView.findViewById(id);
      if (qaTabTv == null) {
        break missingId;
      }

      // The cast expects the layout root to be a RelativeLayout, and any other root type throws
      // ClassCastException.
      return new BjyLayoutTabQaBinding((RelativeLayout) rootView, qaTabTip, qaTabTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
