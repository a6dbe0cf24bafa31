/*
 * Binds the error dialog layout to a Boolean flag, an error model and the fragment that handles
 * clicks. Each setter stores its value, sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits under the object lock, derives the main
 * message and the positive button text from the flag and the model, and writes both into the
 * TextViews. Click listeners are attached only on a full rebind and forward to whatever fragment
 * is held at click time, so changing the fragment never requires the views to be rebound. The
 * constructor ends with invalidateAll, so the first pass sets the texts and the listeners
 * together.
 */
package com.baijiayun.liveuibase.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.baijiayun.liveuibase.BR;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.generated.callback.OnClickListener;

public class FragmentPadErrorBindingImpl extends FragmentPadErrorBinding implements OnClickListener.Listener {

    /**
     * No included layouts, so the includes table is null.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps the ids of the three views that carry no binding expression to slots 4 to 6 of the
        // bindings array; slots 0 to 3 are filled from the layout's binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.live_common_dialog_root_container, 4);
        sViewsWithIds.put(R.id.live_base_dialog_main_display_container, 5);
        sViewsWithIds.put(R.id.live_base_dialog_tech, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Both listeners are created once in the constructor and reused on every full rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    // bits: 0x1 checkUnique, 0x2 errorModel, 0x4 errorFragment, 0x8 full rebind; higher bits select the shown texts
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated tree and fills a 7-slot array: the root, the three bound
     * TextViews, and the three ids listed in sViewsWithIds.
     */
    public FragmentPadErrorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    /**
     * Passes slots 1, 5, 2, 3, 6 and 4 to the superclass in its field order, with zero observed
     * local fields because the variables are plain objects.
     */
    private FragmentPadErrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[4]
            );
        // Clears the layout tags that were used to locate these views.
        this.liveBaseDialogMainDisplay.setTag(null);
        this.liveBaseDialogNegative.setTag(null);
        this.liveBaseDialogPositiveRed.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can later find it from that
        // view.
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        // Must run after the listeners exist, because the full-rebind pass attaches mCallback1 and
        // mCallback2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: any pending bits are replaced by the full-rebind bit,
                // which already makes executeBindings recompute everything.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set, including the full rebind queued by the constructor.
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
     * Dispatches a BR variable id to its typed setter; the cast throws ClassCastException if the
     * object has the wrong type.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.checkUnique == variableId) {
            setCheckUnique((java.lang.Boolean) variable);
        }
        else if (BR.errorModel == variableId) {
            setErrorModel((com.baijiayun.liveuibase.error.ErrorFragmentModel) variable);
        }
        else if (BR.errorFragment == variableId) {
            setErrorFragment((com.baijiayun.liveuibase.error.ErrorPadFragment) variable);
        }
        else {
            // Unknown ids leave the binding unchanged and report false.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Pattern shared by all three setters: the field is written outside the lock, only the flag
     * update is synchronized, then observers are notified and a rebind is scheduled.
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
    @Override
    public void setErrorModel(@Nullable com.baijiayun.liveuibase.error.ErrorFragmentModel ErrorModel) {
        this.mErrorModel = ErrorModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.errorModel);
        super.requestRebind();
    }
    @Override
    public void setErrorFragment(@Nullable com.baijiayun.liveuibase.error.ErrorPadFragment ErrorFragment) {
        this.mErrorFragment = ErrorFragment;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.errorFragment);
        super.requestRebind();
    }

    /**
     * Returns false because no bound variable is observable, so field changes never mark this
     * binding dirty.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the bits in one locked step, so a setter that runs during this pass
        // schedules a new rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are read once into locals, so both texts are computed from the same pair
        // of values.
        java.lang.Boolean checkUnique = mCheckUnique;
        com.baijiayun.liveuibase.error.ErrorFragmentModel errorModel = mErrorModel;
        boolean isShowFinish = false;
        boolean safeUnboxCheckUnique = false;
        boolean notCheckUnique = false;

        // 0xb covers checkUnique, errorModel and full rebind; a change to errorFragment alone
        // (0x4) skips all text work, since that variable only affects clicks.
        if ((dirtyFlags & 0xbL) != 0) {

                // safeUnbox turns a null Boolean into false, so an unset flag leads to the
                // notCheckUnique branch.
                safeUnboxCheckUnique = androidx.databinding.ViewDataBinding.safeUnbox(checkUnique);
                if (errorModel != null) {
                    // read errorModel.showFinish
                    isShowFinish = errorModel.showFinish();
                }
            // Bit 0x80 records that the model asks for the finish text and 0x40 that it does not;
            // 0x40 is what later triggers the retry or enter-room text.
            if ((dirtyFlags & 0xbL) != 0) {
                if (isShowFinish) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                // read !checkUnique
                notCheckUnique = !safeUnboxCheckUnique;
            // Bit 0x10 means the flag is true and the title-plus-content message is needed; 0x20
            // marks the opposite case.
            if ((dirtyFlags & 0xbL) != 0) {
                if (notCheckUnique) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x40L) != 0) {
                    if (notCheckUnique) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
            }
        }

        java.lang.String errorModelTitleContent = null;
        java.lang.String errorModelTitle = null;
        java.lang.String errorModelContent = null;
        java.lang.String positiveRetryText = null;
        java.lang.String mainDisplayText = null;
        java.lang.String positiveText = null;

        // Example: checkUnique true and a model with showFinish false give notCheckUnique false,
        // so 0x10 and 0x40 are set; the main text becomes the title followed directly by the
        // content, and the positive button shows the retry string.
        if ((dirtyFlags & 0x10L) != 0) {

            if (errorModel != null) {
                // read errorModel.title
                errorModelTitle = errorModel.getTitle();
                // read errorModel.content
                errorModelContent = errorModel.getContent();
            }

                // read errorModel.title + errorModel.content
                errorModelTitleContent = errorModelTitle + errorModelContent;
        }
        // Computed only when showFinish is false; when checkUnique is null or false it picks the
        // enter-room string, otherwise the retry string.
        if ((dirtyFlags & 0x40L) != 0) {

                // read !checkUnique ? base_live_enter_room : base_live_retry
                positiveRetryText = notCheckUnique ? liveBaseDialogPositiveRed.getResources().getString(R.string.base_live_enter_room) : liveBaseDialogPositiveRed.getResources().getString(R.string.base_live_retry);
        }

        // Example: checkUnique null and showFinish true give the teacher-in-error string as the
        // main text and the I-know string on the positive button.
        if ((dirtyFlags & 0xbL) != 0) {

                // read !checkUnique ? base_live_teacher_in_error : errorModel.title + errorModel.content
                mainDisplayText = notCheckUnique ? liveBaseDialogMainDisplay.getResources().getString(R.string.base_live_teacher_in_error) : errorModelTitleContent;

                // read errorModel.showFinish ? base_live_i_know : (!checkUnique ? base_live_enter_room : base_live_retry)
                positiveText = isShowFinish ? liveBaseDialogPositiveRed.getResources().getString(R.string.base_live_i_know) : positiveRetryText;
        }
        // Both texts are written on every pass that touched checkUnique, errorModel or a full
        // rebind, even if only one of them changed.
        if ((dirtyFlags & 0xbL) != 0) {

            TextViewBindingAdapter.setText(this.liveBaseDialogMainDisplay, mainDisplayText);
            TextViewBindingAdapter.setText(this.liveBaseDialogPositiveRed, positiveText);
        }
        // Listeners are attached only on a full-rebind pass, which the constructor guarantees;
        // ordinary setter changes do not reattach them.
        if ((dirtyFlags & 0x8L) != 0) {

            this.liveBaseDialogNegative.setOnClickListener(mCallback1);
            this.liveBaseDialogPositiveRed.setOnClickListener(mCallback2);
        }
    }
    // callback 1: negative button, callback 2: positive button
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Reads mErrorFragment at click time; if no fragment is set, the click does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // errorFragment
                com.baijiayun.liveuibase.error.ErrorPadFragment errorFragment = mErrorFragment;
                // errorFragment != null
                boolean errorFragmentJavaLangObjectNull = false;

                errorFragmentJavaLangObjectNull = (errorFragment) != (null);
                if (errorFragmentJavaLangObjectNull) {

                    errorFragment.onBack();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // errorFragment
                com.baijiayun.liveuibase.error.ErrorPadFragment errorFragment = mErrorFragment;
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
