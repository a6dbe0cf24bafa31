/*
 * Resolves this module's data-binding layouts through two parallel arrays: LAYOUTS holds layout
 * resource ids and TAGS holds the root tags of the same layouts, index for index. getDataBinder
 * finds a layout's index, checks the view's tag against TAGS at that index, and builds the binding
 * class for that index. getLayoutId goes the other way, from tag to layout id.
 */
package com.baijiayun.liveuibase;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.databinding.BjyPadItemHandsupBindingImpl;
import com.baijiayun.liveuibase.databinding.BjyPadLayoutItemOnlineUserBindingImpl;
import com.baijiayun.liveuibase.databinding.FragmentHandsupListBindingImpl;
import com.baijiayun.liveuibase.databinding.FragmentPadErrorBindingImpl;
import com.baijiayun.liveuibase.databinding.ItemPadChatBindingImpl;
import com.baijiayun.liveuibase.databinding.UibaseFragmentErrorBindingImpl;

/**
 * Maps this module's data-binding layouts to their bindings (what the data-binding build tool
 * generates); DataBindingUtil finds it by name.
 */
public class DataBinderMapperImpl implements DataBinderMapper {
  /**
   * Order must match TAGS and the switch cases in getDataBinder, so a new layout goes in at the
   * same index in all three.
   */
  private static final int[] LAYOUTS = {
      R.layout.bjy_pad_item_handsup,
      R.layout.bjy_pad_layout_item_online_user,
      R.layout.fragment_handsup_list,
      R.layout.fragment_pad_error,
      R.layout.item_pad_chat,
      R.layout.uibase_fragment_error,
  };

  private static final String[] TAGS = {
      "layout/bjy_pad_item_handsup_0",
      "layout/bjy_pad_layout_item_online_user_0",
      "layout/fragment_handsup_list_0",
      "layout/fragment_pad_error_0",
      "layout/item_pad_chat_0",
      "layout/uibase_fragment_error_0",
  };

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int index = indexOf(layoutId);
    // A layout not listed here yields null rather than an exception.
    if (index < 0) {
      return null;
    }
    Object tag = view.getTag();
    // A missing or null tag also fails here. substring(7) drops the "layout/" prefix for the
    // message, so "layout/item_pad_chat_0" shows as "item_pad_chat_0".
    if (!TAGS[index].equals(tag)) {
      throw new IllegalArgumentException("The tag for " + TAGS[index].substring(7) + " is invalid. Received: " + tag);
    }
    switch (index) {
      case 0:
        return new BjyPadItemHandsupBindingImpl(component, view);
      case 1:
        return new BjyPadLayoutItemOnlineUserBindingImpl(component, view);
      case 2:
        return new FragmentHandsupListBindingImpl(component, view);
      case 3:
        return new FragmentPadErrorBindingImpl(component, view);
      case 4:
        return new ItemPadChatBindingImpl(component, view);
      // Reached only for index 5, uibase_fragment_error, since indexOf never returns more.
      default:
        return new UibaseFragmentErrorBindingImpl(component, view);
    }
  }

  @Override
  public int getLayoutId(String tag) {
    for (int i = 0; i < TAGS.length; i++) {
      if (TAGS[i].equals(tag)) {
        return LAYOUTS[i];
      }
    }
    // An unknown tag maps to 0, meaning no layout.
    return 0;
  }

  private static int indexOf(int layoutId) {
    for (int i = 0; i < LAYOUTS.length; i++) {
      if (LAYOUTS[i] == layoutId) {
        return i;
      }
    }
    return -1;
  }
}
