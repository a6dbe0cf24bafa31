/*
 * Binds the error fragment layout: it maps the inflated views, wires two click callbacks, and on
 * each rebind refreshes three texts and three visibilities. The only shared state is the
 * mDirtyFlags bitmask, guarded by synchronized(this). Setters OR in a bit and request a rebind;
 * executeBindings takes a snapshot, clears the mask, and reapplies only the properties whose
 * inputs changed. Clicks reach _internalCallbackOnClick with the source id given to each listener
 * and are forwarded to whatever ErrorFragment is current at that moment. The constructor must
 * create both callbacks before invalidateAll so that the first binding pass attaches them.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.View;

import com.baijiayun.liveuibase.BR;
import com.baijiayun.liveuibase.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UibaseFragmentErrorBindingImpl extends UibaseFragmentErrorBinding implements com.baijiayun.liveuibase.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Only the main container, which has no binding expression, is located by id and goes into
    // slot 4; mapBindings fills the other slots from the layout's binding tags.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.base_error_main_container, 4);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public UibaseFragmentErrorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The five-slot array is indexed as follows: 0 is the root, 1 the reason text, 2 the negative
    // button, 3 the positive button and 4 the container.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private UibaseFragmentErrorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        , (android.widget.TextView) bindings[1]
        );
    // The tags that were used to locate these views are cleared once mapping is done, so they do
    // not linger on the views.
    this.baseErrorFragmentNegativeBtn.setTag(null);
    this.baseErrorFragmentPositiveBtn.setTag(null);
    this.fragmentErrorReason.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    mCallback5 = new com.baijiayun.liveuibase.generated.callback.OnClickListener(this, 1);
    mCallback6 = new com.baijiayun.liveuibase.generated.callback.OnClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs. Bit 0x4 is included in both the 0x5 and 0x7 masks, so a full
        // pass rebinds everything: for example, 0x4 & 0x5 = 4, which is non-zero, so the texts are
        // set.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any pending bit counts, including the 0x4 bit left by the constructor before the first
        // pass runs.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Returns false for a variable id this layout does not declare; a value of the wrong type
    // makes the cast below throw ClassCastException.
    if (BR.errorModel == variableId) {
      setErrorModel((com.baijiayun.liveuibase.ascamera.error.ErrorViewModel) variable);
    }
    else if (BR.errorFragment == variableId) {
      setErrorFragment((com.baijiayun.liveuibase.ascamera.error.ErrorFragment) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setErrorModel(@Nullable com.baijiayun.liveuibase.ascamera.error.ErrorViewModel ErrorModel) {
    this.mErrorModel = ErrorModel;
    synchronized(this) {
        // Bit 0x1 feeds both the text block (mask 0x5) and the visibility block (mask 0x7),
        // because visibility is computed from the model's strings.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.errorModel);
    super.requestRebind();
  }
  @Override
  public void setErrorFragment(@Nullable com.baijiayun.liveuibase.ascamera.error.ErrorFragment ErrorFragment) {
    this.mErrorFragment = ErrorFragment;
    synchronized(this) {
        // Bit 0x2 only reaches the visibility block. Example: setting just the fragment gives 0x2
        // & 0x5 = 0, so the texts are left alone, while 0x2 & 0x7 = 2 recomputes visibility.
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.errorFragment);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so property changes inside the model are never seen;
    // only calling a setter causes a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The snapshot and clear happen under the lock, so a setter that runs during binding sets a
      // fresh bit and schedules another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String errorModelPositiveText = null;
    int fragmentErrorReasonErrorFragmentCheckVisibilityErrorModelContent = 0;
    int baseErrorFragmentNegativeBtnVisibility = 0;
    com.baijiayun.liveuibase.ascamera.error.ErrorViewModel errorModel = mErrorModel;
    int baseErrorFragmentPositiveBtnVisibility = 0;
    java.lang.String errorModelNegativeText = null;
    java.lang.String errorModelContent = null;
    com.baijiayun.liveuibase.ascamera.error.ErrorFragment errorFragment = mErrorFragment;

    if ((dirtyFlags & 0x7L) != 0) {



        // With a null model all three strings stay null and the text views are set to null.
        if (errorModel != null) {
          // read errorModel.positiveText
          errorModelPositiveText = errorModel.getPositiveText();
          // read errorModel.content
          errorModelContent = errorModel.getContent();
          // read errorModel.negativeText
          errorModelNegativeText = errorModel.getNegativeText();
        }
        // With a null fragment every visibility stays 0, which is View.VISIBLE; with a null model,
        // checkVisibility receives null for each text.
        if (errorFragment != null) {
          // read errorFragment.checkVisibility(errorModel.positiveText)
          baseErrorFragmentPositiveBtnVisibility = errorFragment.checkVisibility(errorModelPositiveText);
          // read errorFragment.checkVisibility(errorModel.content)
          fragmentErrorReasonErrorFragmentCheckVisibilityErrorModelContent = errorFragment.checkVisibility(errorModelContent);
          // read errorFragment.checkVisibility(errorModel.negativeText)
          baseErrorFragmentNegativeBtnVisibility = errorFragment.checkVisibility(errorModelNegativeText);
        }
    }
    if ((dirtyFlags & 0x4L) != 0) {

      // Listeners are attached only on the invalidateAll pass. They read mErrorFragment at click
      // time, so replacing the fragment does not require attaching them again.
      this.baseErrorFragmentNegativeBtn.setOnClickListener(mCallback5);
      this.baseErrorFragmentPositiveBtn.setOnClickListener(mCallback6);
    }
    if ((dirtyFlags & 0x5L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.baseErrorFragmentNegativeBtn, errorModelNegativeText);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.baseErrorFragmentPositiveBtn, errorModelPositiveText);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fragmentErrorReason, errorModelContent);
    }
    if ((dirtyFlags & 0x7L) != 0) {

      // Visibility is recomputed whenever the model, the fragment or a full invalidation is
      // pending.
      this.baseErrorFragmentNegativeBtn.setVisibility(baseErrorFragmentNegativeBtnVisibility);
      this.baseErrorFragmentPositiveBtn.setVisibility(baseErrorFragmentPositiveBtnVisibility);
      this.fragmentErrorReason.setVisibility(fragmentErrorReasonErrorFragmentCheckVisibilityErrorModelContent);
    }
  }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // sourceId is the number given when the listener was constructed.
    switch(sourceId) {
      case 1: {
        // localize variables for thread safety
        com.baijiayun.liveuibase.ascamera.error.ErrorFragment errorFragment = mErrorFragment;
        // errorFragment != null
        boolean errorFragmentJavaLangObjectNull = false;



        // Clicks that arrive before an ErrorFragment is set are ignored instead of throwing.
        errorFragmentJavaLangObjectNull = (errorFragment) != (null);
        if (errorFragmentJavaLangObjectNull) {



          // Negative button, source id 1.
          errorFragment.onNegative();
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        com.baijiayun.liveuibase.ascamera.error.ErrorFragment errorFragment = mErrorFragment;
        // errorFragment != null
        boolean errorFragmentJavaLangObjectNull = false;



        errorFragmentJavaLangObjectNull = (errorFragment) != (null);
        if (errorFragmentJavaLangObjectNull) {



          // Positive button, source id 2.
          errorFragment.onPositive();
        }
        break;
      }
    }
  }
  // Listeners
  @Nullable
  private final android.view.View.OnClickListener mCallback5;
  @Nullable
  private final android.view.View.OnClickListener mCallback6;
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): errorModel
      flag 1 (0x2L): errorFragment
      flag 2 (0x4L): set by invalidateAll, binds the click listeners
    flag mapping end*/
}
