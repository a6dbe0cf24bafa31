/*
 * Keeps the text view showing the handsup_user_list string formatted with the size of the view
 * model's handsupList LiveData, and recomputes it when the model or that list changes. Changes are
 * recorded as bits in mDirtyFlags: bit 0 for a new list value, bit 1 for a new view model, bit 2
 * for a full invalidation. setViewmodel, invalidateAll and the LiveData callback set bits and
 * request a rebind; executeBindings later takes and clears the bits under the object lock and
 * rewrites the text. The other views are only looked up, never updated.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.BR;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.handsuplist.HandsUpViewModel;

public class FragmentHandsupListBindingImpl extends FragmentHandsupListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Maps view ids to slots of the bindings array; the root (slot 0) and tv (slot 1) are not
    // listed, mapBindings places them by their tags, which the constructor then clears.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.iv_dialog_close, 2);
    sViewsWithIds.put(R.id.view_div, 3);
    sViewsWithIds.put(R.id.recyclerView, 4);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  public FragmentHandsupListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 is the bindings array length, covering slots 0 to 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private FragmentHandsupListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (android.widget.TextView) bindings[1]
        , (android.view.View) bindings[3]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tv.setTag(null);
    setRootTag(root);
    // Sets bit 2 so the first pass writes the text even if no view model is ever set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment is enough here: bit 2 alone passes the 0x7 mask in executeBindings,
        // which recomputes everything.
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
    // Only BR.viewmodel is accepted; other ids return false, and a variable that is not a
    // HandsUpViewModel throws ClassCastException.
    if (BR.viewmodel == variableId) {
      setViewmodel((HandsUpViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewmodel(@Nullable HandsUpViewModel Viewmodel) {
    this.mViewmodel = Viewmodel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    // Fires property-change callbacks for the bindable viewmodel property before the rebind is
    // requested.
    notifyPropertyChanged(BR.viewmodel);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Slot 0 is the only observed field, the handsupList LiveData registered in
        // executeBindings.
        return onChangeViewmodelHandsupList((androidx.lifecycle.MutableLiveData<java.util.List<com.baijiayun.livecore.models.imodels.IUserModel>>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewmodelHandsupList(androidx.lifecycle.MutableLiveData<java.util.List<com.baijiayun.livecore.models.imodels.IUserModel>> ViewmodelHandsupList, int fieldId) {
    // Only a whole-object notification marks bit 0 and reports a change; any other field id
    // returns false.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock means a change that arrives during the rest of this
      // pass sets fresh bits and causes another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.util.List<com.baijiayun.livecore.models.imodels.IUserModel> viewmodelHandsupListGetValue = null;
    androidx.lifecycle.LiveData<java.util.List<com.baijiayun.livecore.models.imodels.IUserModel>> viewmodelHandsupList = null;
    java.lang.String tvResourcesGetStringHandsupUserListViewmodelHandsupListGetValueSizeDefault = null;
    int viewmodelHandsupListGetValueSize = 0;
    com.baijiayun.liveuibase.handsuplist.HandsUpViewModel viewmodel = mViewmodel;

    if ((dirtyFlags & 0x7L) != 0) {



                if (viewmodel != null) {
                    // read viewmodel.handsupList
                    viewmodelHandsupList = viewmodel.getHandsupList();
                }
        // Called even with null, so replacing or clearing the view model stops observing the old
        // LiveData and starts observing the new one.
        updateLiveDataRegistration(0, viewmodelHandsupList);


                if (viewmodelHandsupList != null) {
                    // read viewmodel.handsupList.getValue()
                    viewmodelHandsupListGetValue = viewmodelHandsupList.getValue();
                }


                // A null view model, null LiveData or null value leaves the size at 0, so the text
                // is the string formatted with "0"; a list of three users gives "3".
                if (viewmodelHandsupListGetValue != null) {
                    // read viewmodel.handsupList.getValue().size()
                    viewmodelHandsupListGetValueSize = viewmodelHandsupListGetValue.size();
                }


                // read String.valueOf(viewmodel.handsupList.getValue().size())
                tvResourcesGetStringHandsupUserListViewmodelHandsupListGetValueSizeDefault = java.lang.String.valueOf(viewmodelHandsupListGetValueSize);
                // read tv.getResources().getString(R.string.handsup_user_list, String.valueOf(viewmodel.handsupList.getValue().size()))
                tvResourcesGetStringHandsupUserListViewmodelHandsupListGetValueSizeDefault = tv.getResources().getString(R.string.handsup_user_list, tvResourcesGetStringHandsupUserListViewmodelHandsupListGetValueSizeDefault);
    }
    // batch finished
    if ((dirtyFlags & 0x7L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tv, tvResourcesGetStringHandsupUserListViewmodelHandsupListGetValueSizeDefault);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewmodel.handsupList
      flag 1 (0x2L): viewmodel
      flag 2 (0x4L): null
    flag mapping end*/
}
