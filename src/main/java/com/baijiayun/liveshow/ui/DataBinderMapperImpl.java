/*
 * Picks the binding class for a layout id, and the layout id for a root view's tag. Both methods
 * know the same two layouts, so a layout added to one must be added to the other.
 */
package com.baijiayun.liveshow.ui;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveshow.ui.databinding.BjlsFragmentLoadingPadBindingImpl;
import com.baijiayun.liveshow.ui.databinding.BjlsFragmentPadErrorBindingImpl;

/**
 * Maps this module's data-binding layouts to their bindings (what the data-binding build tool
 * generates); DataBindingUtil finds it by name.
 */
public class DataBinderMapperImpl implements DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.bjls_fragment_loading_pad) {
      return new BjlsFragmentLoadingPadBindingImpl(component, view);
    }
    if (layoutId == R.layout.bjls_fragment_pad_error) {
      return new BjlsFragmentPadErrorBindingImpl(component, view);
    }
    // Any other layout id gets no binding.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if ("layout/bjls_fragment_loading_pad_0".equals(tag)) return R.layout.bjls_fragment_loading_pad;
    if ("layout/bjls_fragment_pad_error_0".equals(tag)) return R.layout.bjls_fragment_pad_error;
    // An unknown tag maps to 0, which is never a real resource id.
    return 0;
  }
}
