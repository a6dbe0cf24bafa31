/*
 * Resolves the one layout this mapper knows, bjy_layout_ppt_menu, to its binding class, and maps
 * that layout's root tag back to its id. Any other layout id gives null, and any other tag gives
 * 0.
 */
package com.baijiayun.live.ui;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.live.ui.databinding.BjyLayoutPptMenuBindingImpl;

/**
 * Maps this module's data-binding layout to its binding (what the data-binding build tool
 * generates); DataBindingUtil finds it by name.
 */
public class DataBinderMapperImpl implements DataBinderMapper {
  private static final String TAG = "layout/bjy_layout_ppt_menu_0";

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId != R.layout.bjy_layout_ppt_menu) {
      return null;
    }
    // For the known layout, a root without the expected tag throws IllegalArgumentException that
    // includes the tag received.
    if (!TAG.equals(view.getTag())) {
      throw new IllegalArgumentException("The tag for bjy_layout_ppt_menu is invalid. Received: " + view.getTag());
    }
    return new BjyLayoutPptMenuBindingImpl(component, view);
  }

  @Override
  public int getLayoutId(String tag) {
    return TAG.equals(tag) ? R.layout.bjy_layout_ppt_menu : 0;
  }
}
