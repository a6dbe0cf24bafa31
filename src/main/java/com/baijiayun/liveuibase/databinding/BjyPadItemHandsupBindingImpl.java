/*
 * Pushes a hands-up item's data into its views and sends its two button clicks back to the view
 * model. Each setter stores its variable, sets a dirty bit and requests a rebind. executeBindings
 * then reads and clears the bits under a lock. It reloads the avatar and masked name when the user
 * model changed or everything was invalidated, and attaches the click listeners only on a full
 * invalidate. The listeners carry ids 1 and 2, and _internalCallbackOnClick maps these to disagree
 * and agree, passing the user's id.
 */
package com.baijiayun.liveuibase.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.BR;
import com.baijiayun.liveuibase.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class BjyPadItemHandsupBindingImpl extends BjyPadItemHandsupBinding implements com.baijiayun.liveuibase.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // view_div goes to binding slot 5, the only view located by its id rather than by a
        // binding expression. This is why mapBindings is asked for 6 slots.
        sViewsWithIds.put(R.id.view_div, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView4;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    // dirty bits: 0x1 handsupViewModel, 0x2 viewmodel, 0x4 invalidate all
    private long mDirtyFlags = -1L;

    public BjyPadItemHandsupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private BjyPadItemHandsupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots match the layout: 1 is iv, 3 is tvDisagree and 5 is view_div. Slots 0, 2 and 4
        // are kept as private fields below.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[5]
            );
        // Clearing each bound view's tag removes the markers that mapBindings read, so later code
        // can use the tags freely.
        this.iv.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.tvDisagree.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.baijiayun.liveuibase.generated.callback.OnClickListener(this, 1);
        mCallback4 = new com.baijiayun.liveuibase.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops any pending variable bits. That is harmless
                // because 0x4 alone still passes the 0x6 mask, so the views refresh anyway.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The BR id picks the setter. An unknown id returns false and changes nothing, while a
        // value of the wrong type throws ClassCastException in the cast.
        if (BR.handsupViewModel == variableId) {
            setHandsupViewModel((com.baijiayun.liveuibase.handsuplist.HandsUpViewModel) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((com.baijiayun.livecore.models.imodels.IUserModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandsupViewModel(@Nullable com.baijiayun.liveuibase.handsuplist.HandsUpViewModel HandsupViewModel) {
        this.mHandsupViewModel = HandsupViewModel;
        // The bit is set under the same lock that executeBindings uses to read and clear the
        // flags. A change made after that read therefore stays pending for the next pass.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.handsupViewModel);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable com.baijiayun.livecore.models.imodels.IUserModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.baijiayun.livecore.models.imodels.IUserModel viewmodel = mViewmodel;
        java.lang.String viewmodelAvatar = null;
        java.lang.String viewmodelName = null;

        // The mask 0x6 covers the viewmodel bit (0x2) and the invalidate-all bit (0x4). A change
        // to handsupViewModel alone (0x1) updates no view, because that model is only read when a
        // button is clicked.
        if ((dirtyFlags & 0x6L) != 0) {



                // If viewmodel is null, the avatar and name stay null, and the null name still
                // goes through getEncodePhoneNumber before it is shown.
                if (viewmodel != null) {
                    // read viewmodel.avatar
                    viewmodelAvatar = viewmodel.getAvatar();
                    // read viewmodel.getName()
                    viewmodelName = viewmodel.getName();
                }


                // read com.baijiayun.livecore.utils.CommonUtils.getEncodePhoneNumber(viewmodelName)
                viewmodelName = com.baijiayun.livecore.utils.CommonUtils.getEncodePhoneNumber(viewmodelName);
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            com.baijiayun.liveuibase.utils.DatabindingUtils.loadImg(this.iv, viewmodelAvatar);
            TextViewBindingAdapter.setText(this.mboundView2, viewmodelName);
        }
        // Listeners are attached only when the invalidate-all bit is set, as it is after the
        // constructor. Later setter calls do not reattach them.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView4.setOnClickListener(mCallback4);
            this.tvDisagree.setOnClickListener(mCallback3);
        }
    }
    // callbacks
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        boolean handsupViewModelJavaLangObjectNull = false;
        java.lang.String viewmodelUserId1 = null;
        boolean handsupViewModelJavaLangObjectNull1 = false;
        java.lang.String viewmodelUserId = null;
        com.baijiayun.liveuibase.handsuplist.HandsUpViewModel handsupViewModel = mHandsupViewModel;
        com.baijiayun.livecore.models.imodels.IUserModel viewmodel = mViewmodel;


        // Both cases read the fields at click time, so the most recently set models apply. If
        // either model is null the click does nothing, and any other sourceId is ignored.
        switch(sourceId) {
            case 1: {

                handsupViewModelJavaLangObjectNull = (handsupViewModel) != (null);

                if (handsupViewModelJavaLangObjectNull && (viewmodel) != (null)) {
                    // read viewmodel.getUserId()
                    viewmodelUserId1 = viewmodel.getUserId();



                    // handsupViewModel.disagree(viewmodelUserId)
                    handsupViewModel.disagree(viewmodelUserId1);
                }
                break;
            }
            case 2: {

                handsupViewModelJavaLangObjectNull1 = (handsupViewModel) != (null);

                if (handsupViewModelJavaLangObjectNull1 && (viewmodel) != (null)) {
                    // read viewmodel.getUserId()
                    viewmodelUserId = viewmodel.getUserId();



                    // handsupViewModel.agree(viewmodelUserId)
                    handsupViewModel.agree(viewmodelUserId);
                }
                break;
            }
        }
    }
}
