/*
 * Binds the loading pad layout to a LoadingPadFragment and shows or hides the tech-support
 * container according to the fragment's showTechSupport(). A setter or invalidateAll() marks bits
 * in mDirtyFlags and requests a rebind. executeBindings() then takes and clears those bits under a
 * lock and pushes the new visibility. View lookup happens once in the constructor through the slot
 * table built in the static block.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveshow.ui.BR;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.loading.LoadingPadFragment;

public class BjlsFragmentLoadingPadBindingImpl extends BjlsFragmentLoadingPadBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps view ids to binding slots; slots 0 and 1, the root and the tech-support container,
        // are filled without these ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_loading_back, 2);
        sViewsWithIds.put(R.id.fragment_loading_pb, 3);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public BjlsFragmentLoadingPadBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root, tech-support container, back button and progress bar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private BjlsFragmentLoadingPadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ProgressBar) bindings[3]
            , (LinearLayout) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clearing the tags prevents later lookups of these views from mistaking them for binding
        // markers.
        this.mboundView0.setTag(null);
        this.tvFragmentLoadingTechSupport.setTag(null);
        setRootTag(root);
        // The initial rebind makes the first executeBindings apply the current state even with no
        // fragment set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means everything is dirty; this replaces the all-ones initial value.
                mDirtyFlags = 0x2L;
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
        // Only the loadingFragment variable is known; any other id leaves state untouched and
        // returns false.
        if (BR.loadingFragment == variableId) {
            setLoadingFragment((LoadingPadFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoadingFragment(@Nullable LoadingPadFragment LoadingFragment) {
        this.mLoadingFragment = LoadingFragment;
        synchronized(this) {
            // Bit 0x1 marks the fragment as changed; OR keeps any pending 0x2.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.loadingFragment);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The layout observes no observable fields, so nothing triggers a rebind from here.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change made during execution sets fresh
            // bits and is handled by the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoadingPadFragment loadingFragment = mLoadingFragment;
        int techSupportVisibility = 0;

        // Mask 0x3 fires on a fragment change or a full invalidation.
        if ((dirtyFlags & 0x3L) != 0) {
            boolean showTechSupport = false;
            // read loadingFragment != null ? loadingFragment.showTechSupport() : false
            if (loadingFragment != null) {
                // A null fragment leaves showTechSupport false, so the container is INVISIBLE
                // rather than GONE and still takes space.
                showTechSupport = loadingFragment.showTechSupport();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (showTechSupport) {
                        // These bits record which branch was taken in the local copy only;
                        // mDirtyFlags is already cleared.
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            // read showTechSupport ? View.VISIBLE : View.INVISIBLE
            techSupportVisibility = showTechSupport ? View.VISIBLE : View.INVISIBLE;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            this.tvFragmentLoadingTechSupport.setVisibility(techSupportVisibility);
        }

    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
