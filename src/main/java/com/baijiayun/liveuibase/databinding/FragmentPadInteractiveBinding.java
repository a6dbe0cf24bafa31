/*
 * Wraps the fragment_pad_interactive layout, whose RelativeLayout root is both the root view and
 * interactiveContainer, and exposes the tab strip and view pager inside it. Both inflate methods
 * end in bind, which looks up the two child views by id and throws if either is missing.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.viewmodel.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

public final class FragmentPadInteractiveBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout interactiveContainer;

  @NonNull
  public final TabLayout userChatTablayout;

  @NonNull
  public final CustomViewPager userChatViewpager;

  private FragmentPadInteractiveBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout interactiveContainer, @NonNull TabLayout userChatTablayout,
      @NonNull CustomViewPager userChatViewpager) {
    this.rootView = rootView;
    this.interactiveContainer = interactiveContainer;
    this.userChatTablayout = userChatTablayout;
    this.userChatViewpager = userChatViewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPadInteractiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the parent only supplies layout params, then adds the root
   * by hand so that bind receives the layout's own root; passing attachToParent true with a null
   * parent throws a NullPointerException.
   */
  @NonNull
  public static FragmentPadInteractiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pad_interactive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the views in a fixed order and stops at the first one missing, whose resource name
   * goes into the exception message.
   */
  @NonNull
  public static FragmentPadInteractiveBinding bind(@NonNull View rootView) {
    // id holds the view id last looked up, reported when that view is missing
    int id;
    missingId: {
      // The root itself is the container, so no lookup is needed; a root that is not a
      // RelativeLayout throws ClassCastException here.
      RelativeLayout interactiveContainer = (RelativeLayout) rootView;

      id = R.id.user_chat_tablayout;
      TabLayout userChatTablayout = rootView.findViewById(id);
      if (userChatTablayout == null) {
        break missingId;
      }

      id = R.id.user_chat_viewpager;
      CustomViewPager userChatViewpager = rootView.findViewById(id);
      if (userChatViewpager == null) {
        break missingId;
      }

      return new FragmentPadInteractiveBinding((RelativeLayout) rootView, interactiveContainer,
          userChatTablayout, userChatViewpager);
    }
    // Reached only through a break, so id names the view that findViewById could not find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
