/*
 * Wraps the fragment_qa_detail layout: a FrameLayout root holding a swipe-to-refresh list, an
 * empty-state block with an icon and text, and a new-reminder container. bind finds all six
 * children by id in a fixed order and throws a NullPointerException naming the first missing one,
 * so callers get either every view or no binding. The inflate methods differ only in whether a
 * parent supplies layout params and receives the root.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class FragmentQaDetailBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout qaEmptyContainer;

  @NonNull
  public final AppCompatImageView qaEmptyIconIv;

  @NonNull
  public final TextView qaEmptyTv;

  @NonNull
  public final LinearLayout qaNewReminderContainer;

  @NonNull
  public final RecyclerView qaRecyclerview;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * Private, so only bind can build an instance, and only after all six lookups succeed; rootView
   * stays hidden and is reached through getRoot.
   */
  private FragmentQaDetailBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout qaEmptyContainer, @NonNull AppCompatImageView qaEmptyIconIv,
      @NonNull TextView qaEmptyTv, @NonNull LinearLayout qaNewReminderContainer,
      @NonNull RecyclerView qaRecyclerview, @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.qaEmptyContainer = qaEmptyContainer;
    this.qaEmptyIconIv = qaEmptyIconIv;
    this.qaEmptyTv = qaEmptyTv;
    this.qaNewReminderContainer = qaNewReminderContainer;
    this.qaRecyclerview = qaRecyclerview;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is used, so the root is neither attached nor given a container's layout params.
   */
  @NonNull
  public static FragmentQaDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQaDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, which bind expects; it is
    // added to the parent afterwards when asked, and a null parent with attachToParent true
    // throws.
    View root = inflater.inflate(R.layout.fragment_qa_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQaDetailBinding bind(@NonNull View rootView) {
    // id holds the view id last looked up, reported when that view is missing
    int id;
    // Each lookup overwrites id before searching, so after a break it names the view just missed;
    // for example, it is refreshLayout when only the last lookup fails.
    missingId: {
      id = R.id.qa_empty_container;
      LinearLayout qaEmptyContainer = rootView.findViewById(id);
      if (qaEmptyContainer == null) {
        break missingId;
      }

      id = R.id.qa_empty_icon_iv;
      AppCompatImageView qaEmptyIconIv = rootView.findViewById(id);
      if (qaEmptyIconIv == null) {
        break missingId;
      }

      id = R.id.qa_empty_tv;
      TextView qaEmptyTv = rootView.findViewById(id);
      if (qaEmptyTv == null) {
        break missingId;
      }

      id = R.id.qa_new_reminder_container;
      LinearLayout qaNewReminderContainer = rootView.findViewById(id);
      if (qaNewReminderContainer == null) {
        break missingId;
      }

      id = R.id.qa_recyclerview;
      RecyclerView qaRecyclerview = rootView.findViewById(id);
      if (qaRecyclerview == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new FragmentQaDetailBinding((FrameLayout) rootView, qaEmptyContainer, qaEmptyIconIv,
          qaEmptyTv, qaNewReminderContainer, qaRecyclerview, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
