/*
 * Wraps the fragment_pad_user_list layout, a FrameLayout root holding one ExpandableListView, and
 * either inflates that layout or binds an existing view after checking that the list is present.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class FragmentPadUserListBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ExpandableListView elvOnlineGroup;

  private FragmentPadUserListBinding(@NonNull FrameLayout rootView,
      @NonNull ExpandableListView elvOnlineGroup) {
    this.rootView = rootView;
    this.elvOnlineGroup = elvOnlineGroup;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPadUserListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, the parent must be non-null; the root is added after inflation so
   * that bind gets the FrameLayout root rather than the parent.
   */
  @NonNull
  public static FragmentPadUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pad_user_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * There is only one lookup, so a failure here always reports elv_online_group.
   */
  @NonNull
  public static FragmentPadUserListBinding bind(@NonNull View rootView) {
    // id holds the view id last looked up, reported when that view is missing
    int id;
    missingId: {
      id = R.id.elv_online_group;
      ExpandableListView elvOnlineGroup = rootView.findViewById(id);
      if (elvOnlineGroup == null) {
        break missingId;
      }

      // Casts the root to FrameLayout; a root of another type throws ClassCastException.
      return new FragmentPadUserListBinding((FrameLayout) rootView, elvOnlineGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
