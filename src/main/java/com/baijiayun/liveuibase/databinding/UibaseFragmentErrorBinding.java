/*
 * Declares the data-binding holder for the error fragment layout. It exposes four views from that
 * layout and two bindable variables: an ErrorViewModel that supplies the reason and button texts,
 * and an ErrorFragment that decides visibility and handles clicks. Subclasses implement the two
 * setters, which must mark the binding dirty and request a rebind; the getters only return the
 * last stored value. Every static factory goes through ViewDataBinding with
 * R.layout.uibase_fragment_error, and the data binding library picks the concrete subclass for
 * that layout.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.ascamera.error.ErrorFragment;
import com.baijiayun.liveuibase.ascamera.error.ErrorViewModel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

public abstract class UibaseFragmentErrorBinding extends ViewDataBinding {
  @NonNull
  public final TextView baseErrorFragmentNegativeBtn;

  @NonNull
  public final TextView baseErrorFragmentPositiveBtn;

  @NonNull
  public final ConstraintLayout baseErrorMainContainer;

  @NonNull
  public final TextView fragmentErrorReason;

  /**
   * Public and writable, but assigning it directly skips the dirty flag that the setter raises, so
   * the views keep their old texts until something else causes a rebind.
   */
  @Bindable
  public ErrorViewModel mErrorModel;

  @Bindable
  public ErrorFragment mErrorFragment;

  /**
   * _localFieldCount is how many observable fields the binding watches; the concrete class passes
   * 0, so changes inside the model never trigger a rebind on their own.
   */
  public UibaseFragmentErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView baseErrorFragmentNegativeBtn, TextView baseErrorFragmentPositiveBtn,
      ConstraintLayout baseErrorMainContainer, TextView fragmentErrorReason) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baseErrorFragmentNegativeBtn = baseErrorFragmentNegativeBtn;
    this.baseErrorFragmentPositiveBtn = baseErrorFragmentPositiveBtn;
    this.baseErrorMainContainer = baseErrorMainContainer;
    this.fragmentErrorReason = fragmentErrorReason;
  }

  /**
   * Implementations store the value, set a dirty bit and request a rebind, so text and visibility
   * refresh on the next frame rather than at once.
   */
  public abstract void setErrorModel(@Nullable ErrorViewModel errorModel);

  @Nullable
  public ErrorViewModel getErrorModel() {
    return mErrorModel;
  }

  public abstract void setErrorFragment(@Nullable ErrorFragment errorFragment);

  @Nullable
  public ErrorFragment getErrorFragment() {
    return mErrorFragment;
  }

  @NonNull
  public static UibaseFragmentErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent; passing a null root with attachToRoot false yields a
    // detached view tree.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UibaseFragmentErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding registered for it; the cast
    // holds only while this layout maps to this binding type.
    return ViewDataBinding.<UibaseFragmentErrorBinding>inflateInternal(inflater, R.layout.uibase_fragment_error, root, attachToRoot, component);
  }

  @NonNull
  public static UibaseFragmentErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UibaseFragmentErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<UibaseFragmentErrorBinding>inflateInternal(inflater, R.layout.uibase_fragment_error, null, false, component);
  }

  /**
   * Expects a view that was already inflated from R.layout.uibase_fragment_error.
   */
  public static UibaseFragmentErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UibaseFragmentErrorBinding bind(@NonNull View view, @Nullable Object component) {
    return (UibaseFragmentErrorBinding)bind(component, view, R.layout.uibase_fragment_error);
  }
}
