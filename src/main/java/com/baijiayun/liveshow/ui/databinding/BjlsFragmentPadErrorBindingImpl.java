/*
 * Binds an error screen's views to three variables: a Boolean uniqueness flag, an
 * ErrorFragmentModel and an ErrorPadFragment. Each setter records its change as one bit in
 * mDirtyFlags and requests a rebind. executeBindings later reads and clears those bits under the
 * object's lock, then sets the title, reason and button texts, the logo visibility and the click
 * listeners. Setters and invalidateAll only record work, and views change only inside
 * executeBindings. Clicks on the back and retry views reach the current fragment through
 * _internalCallbackOnClick.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveshow.ui.BR;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.error.ErrorFragmentModel;
import com.baijiayun.liveshow.ui.error.ErrorPadFragment;

public class BjlsFragmentPadErrorBindingImpl extends BjlsFragmentPadErrorBinding implements com.baijiayun.liveshow.ui.generated.callback.OnClickListener.Listener {

    /**
     * Always null, because the layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the suggestion view's id to slot 6 of the bindings array, so mapBindings finds it by id
     * rather than by tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fragment_error_suggestion, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Listener with source id 2, attached to the retry view, which leads to
     * ErrorPadFragment.retry.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Listener with source id 1, attached to the back view, which leads to
     * ErrorPadFragment.onBack.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    // long field to indicate which bindings are dirty - bit mapped and flushed on every pass.
    // It starts with every bit set so that all bindings are executed on the first pass.
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Collects seven views from the layout into an array; each index matches a cast in the private
     * constructor.
     */
    public BjlsFragmentPadErrorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    /**
     * The 0 given to super means no observable fields are tracked, which is why onFieldChange
     * always returns false.
     */
    private BjlsFragmentPadErrorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            );
        // Tags are cleared once the views are mapped, so they no longer hold binding markers.
        this.fragmentErrorBack.setTag(null);
        this.fragmentErrorReason.setTag(null);
        this.fragmentErrorRetry.setTag(null);
        this.fragmentErrorTitle.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvLogo.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.baijiayun.liveshow.ui.generated.callback.OnClickListener(this, 2);
        mCallback1 = new com.baijiayun.liveshow.ui.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones start value with the single invalidate bit 0x8, which the 0xb and
        // 0xc masks both contain, so the first pass still sets every text, visibility and
        // listener.
        invalidateAll();
    }

    /**
     * Bit 0x8 stands for a full refresh; it is also the only bit that reattaches the click
     * listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, that is, between a setter or invalidateAll and the next
     * executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches on the BR id; an unknown id returns false and changes nothing, and a value of the
     * wrong type fails its cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.checkUnique == variableId) {
            setCheckUnique((java.lang.Boolean) variable);
        }
        else if (BR.errorModel == variableId) {
            setErrorModel((com.baijiayun.liveshow.ui.error.ErrorFragmentModel) variable);
        }
        else if (BR.errorFragment == variableId) {
            setErrorFragment((com.baijiayun.liveshow.ui.error.ErrorPadFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 of the dirty flags; a null value is unboxed as false when bound.
     */
    @Override
    public void setCheckUnique(@Nullable java.lang.Boolean CheckUnique) {
        this.mCheckUnique = CheckUnique;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.checkUnique);
        super.requestRebind();
    }
    /**
     * Bit 0x2: a new model refreshes the title, reason and retry texts.
     */
    @Override
    public void setErrorModel(@Nullable com.baijiayun.liveshow.ui.error.ErrorFragmentModel ErrorModel) {
        this.mErrorModel = ErrorModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.errorModel);
        super.requestRebind();
    }
    /**
     * Bit 0x4: a new fragment refreshes only the logo visibility, because the click callbacks read
     * mFragment only when a click arrives.
     */
    @Override
    public void setErrorFragment(@Nullable com.baijiayun.liveshow.ui.error.ErrorPadFragment ErrorFragment) {
        this.mErrorFragment = ErrorFragment;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.errorFragment);
        super.requestRebind();
    }

    /**
     * No observable fields are registered, so a field change never needs a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes a snapshot of the flags and variables, then works only on the local copies, so a
     * setter running during the pass queues a new pass instead of being lost.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean checkUnique = mCheckUnique;
        ErrorFragmentModel errorModel = mErrorModel;
        ErrorPadFragment errorFragment = mErrorFragment;

        boolean errorModelShowFinish = false;
        boolean notCheckUnique = false;
        int errorFragmentShowTechSupportVISIBLEViewINVISIBLE = 0;
        java.lang.String retryText = null;
        java.lang.String errorModelTitle = null;
        java.lang.String errorModelContent = null;
        java.lang.String titleText = null;
        java.lang.String reasonText = null;

        // Masks 0xb and 0xc combine a variable's bit with the invalidate bit 0x8, so each group of
        // views refreshes on its own change or on a full refresh.
        if ((dirtyFlags & 0xbL) != 0) {


                // read checkUnique
                boolean safeUnboxCheckUnique = ViewDataBinding.safeUnbox(checkUnique);
                // read errorModel.showFinish()
                errorModelShowFinish = errorModel != null ? errorModel.showFinish() : false;
            // The extra bits 0x10 through 0x2000 are local markers for the branches taken; they
            // only choose which strings the steps below read.
            if((dirtyFlags & 0xbL) != 0) {
                if(errorModelShowFinish) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
                        // read !checkUnique
                        notCheckUnique = !safeUnboxCheckUnique;
            // Bit 0x400 is set only when the model does not ask for the finish state, so the retry
            // text below is only worked out in that case.
            if((dirtyFlags & 0x400L) != 0) {
                if(notCheckUnique) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // When checkUnique is false or null, the title and reason come from fixed strings
            // (0x200/0x2000); otherwise they come from the model (0x100/0x1000).
            if((dirtyFlags & 0xbL) != 0) {
                if(notCheckUnique) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x1000L;
                }
            }
        }
        // A null fragment counts as no tech support, which gives INVISIBLE, so the logo keeps its
        // space in the layout.
        if((dirtyFlags & 0xcL) != 0) {
                    // read errorFragment.showTechSupport()
                    boolean errorFragmentShowTechSupport = errorFragment != null ? errorFragment.showTechSupport() : false;
            if((dirtyFlags & 0xcL) != 0) {
                if(errorFragmentShowTechSupport) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
                // read errorFragment.showTechSupport() ? View.VISIBLE : View.INVISIBLE
                errorFragmentShowTechSupportVISIBLEViewINVISIBLE = ((errorFragmentShowTechSupport) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // For example, a null checkUnique unboxes to false, so notCheckUnique is true and the
        // button reads live_enter_room; a true value gives live_retry.
        if ((dirtyFlags & 0x400L) != 0) {
                // read !checkUnique ? @string/live_enter_room : @string/live_retry
                retryText = ((notCheckUnique) ? (fragmentErrorRetry.getResources().getString(R.string.live_enter_room)) : (fragmentErrorRetry.getResources().getString(R.string.live_retry)));
        }
        // Bit 0x100 is set only when checkUnique is true, so the model title is read only when it
        // will be shown; a null model leaves it null.
        if ((dirtyFlags & 0x100L) != 0) {

                if (errorModel != null) {
                    // read errorModel.title
                    errorModelTitle = errorModel.getTitle();
                }
        }
        if ((dirtyFlags & 0x1000L) != 0) {

                if (errorModel != null) {
                    // read errorModel.content
                    errorModelContent = errorModel.getContent();
                }
        }
        // With checkUnique null and a model whose showFinish is true, this gives title
        // live_show_teacher_in, reason live_show_login_enter_conflict_tip and button live_i_know.
        if ((dirtyFlags & 0xbL) != 0) {

                // read !checkUnique ? @string/live_show_teacher_in : errorModel.title
                titleText = ((notCheckUnique) ? (fragmentErrorTitle.getResources().getString(R.string.live_show_teacher_in)) : (errorModelTitle));
                // read errorModel.showFinish() ? @string/live_i_know : retry text
                if (errorModelShowFinish) {
                    // showFinish takes precedence over both retry strings chosen earlier.
                    retryText = fragmentErrorRetry.getResources().getString(R.string.live_i_know);
                }
                // read !checkUnique ? @string/live_show_login_enter_conflict_tip : errorModel.content
                reasonText = ((notCheckUnique) ? (fragmentErrorReason.getResources().getString(R.string.live_show_login_enter_conflict_tip)) : (errorModelContent));
        }
        else {
                // These values are not applied, because the setText calls below are guarded by the
                // same mask.
                titleText = null;
                retryText = null;
                reasonText = null;
        }
        // Listeners are attached only on a full refresh; the callbacks read the fragment when
        // clicked, so a later setErrorFragment needs no reattach.
        if ((dirtyFlags & 0x8L) != 0) {

            this.fragmentErrorBack.setOnClickListener(mCallback1);
            this.fragmentErrorRetry.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fragmentErrorReason, reasonText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fragmentErrorRetry, retryText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fragmentErrorTitle, titleText);
        }
        // Logo visibility changes only with the fragment or a full refresh, never with the model
        // or checkUnique.
        if ((dirtyFlags & 0xcL) != 0) {

            this.tvLogo.setVisibility(errorFragmentShowTechSupportVISIBLEViewINVISIBLE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The source id is the number given to each OnClickListener in the constructor; an unknown
        // id is ignored.
        switch(sourceId) {
            // Back click: if no fragment is bound, the click does nothing.
            case 1: {
                // localize variables for thread safety
                // errorFragment
                com.baijiayun.liveshow.ui.error.ErrorPadFragment errorFragment = mErrorFragment;
                // errorFragment != null
                boolean errorFragmentJavaLangObjectNull = false;



                errorFragmentJavaLangObjectNull = (errorFragment) != (null);
                if (errorFragmentJavaLangObjectNull) {



                    errorFragment.onBack();
                }
                break;
            }
            // Retry click: if no fragment is bound, the click does nothing.
            case 2: {
                // localize variables for thread safety
                // errorFragment
                com.baijiayun.liveshow.ui.error.ErrorPadFragment errorFragment = mErrorFragment;
                // errorFragment != null
                boolean errorFragmentJavaLangObjectNull = false;



                errorFragmentJavaLangObjectNull = (errorFragment) != (null);
                if (errorFragmentJavaLangObjectNull) {



                    errorFragment.retry();
                }
                break;
            }
        }
    }
}
