/*
 * Fills an online-user row from an IUserModel, sending the avatar to the round image view and a
 * masked name to the name label. setUser stores the model, sets a dirty bit and requests a rebind.
 * executeBindings reads and clears the bits under a lock, builds the avatar URL, and loads it
 * along with the name. The award and role views are located but never written.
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

public class BjyPadLayoutItemOnlineUserBindingImpl extends BjyPadLayoutItemOnlineUserBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These four ids fill binding slots 3 to 6. Slots 0, 1 and 2 hold the root, the avatar and
        // the name, which gives the 7 slots passed to mapBindings.
        sViewsWithIds.put(R.id.item_award_container, 3);
        sViewsWithIds.put(R.id.item_award_icon, 4);
        sViewsWithIds.put(R.id.item_award_count, 5);
        sViewsWithIds.put(R.id.item_online_user_role, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    // dirty bits: 0x1 user, 0x2 invalidate all, 0x4 / 0x8 avatar without / with leading "//"
    private long mDirtyFlags = -1L;

    public BjyPadLayoutItemOnlineUserBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private BjyPadLayoutItemOnlineUserBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (com.baijiayun.liveuibase.widgets.RoundImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            );
        // Only the avatar, the name and the root have their tags cleared, since these are the
        // views that carry binding markers.
        this.itemOnlineUserAvatar.setTag(null);
        this.itemOnlineUserName.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment drops a pending user bit. That is harmless because 0x2 is inside the
                // 0x3 mask, so the next pass still refreshes both views.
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
        // Only BR.user is accepted. Any other id returns false, and a value that is not an
        // IUserModel throws ClassCastException in the cast.
        if (BR.user == variableId) {
            setUser((com.baijiayun.livecore.models.imodels.IUserModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUser(@Nullable com.baijiayun.livecore.models.imodels.IUserModel user) {
        this.mUser = user;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.user);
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
        com.baijiayun.livecore.models.imodels.IUserModel user = mUser;
        boolean userAvatarStartsWithSlashes = false;
        java.lang.String userAvatarUrl = null;
        java.lang.String userUserAvatar = null;
        java.lang.String userUserName = null;

        // The mask 0x3 covers the user bit and the invalidate-all bit. Nothing else starts this
        // work, because onFieldChange always returns false and no observable fields are tracked.
        if ((dirtyFlags & 0x3L) != 0) {
                java.lang.String userName = null;
                if (user != null) {
                    // read user.getName()
                    userName = user.getName();
                    // read user.getAvatar()
                    userUserAvatar = user.getAvatar();
                }

                // read com.baijiayun.livecore.utils.CommonUtils.getEncodePhoneNumber(userName)
                userUserName = com.baijiayun.livecore.utils.CommonUtils.getEncodePhoneNumber(userName);

                // A null avatar leaves the flag false, so userAvatarUrl becomes null and loadImg
                // receives null.
                if (userUserAvatar != null) {
                    // protocol-relative avatar url
                    userAvatarStartsWithSlashes = userUserAvatar.startsWith("//");
                }
                // This inner check repeats the outer one and always passes here. It sets 0x8 or
                // 0x4 only in the local copy of the flags, which decides whether the https string
                // below is built.
                if ((dirtyFlags & 0x3L) != 0) {
                    if (userAvatarStartsWithSlashes) {
                        dirtyFlags |= 0x8L;
                    }
                    else {
                        dirtyFlags |= 0x4L;
                    }
                }
        }
        java.lang.String userAvatarHttps = (dirtyFlags & 0x8L) != 0 ? ("https:") + (userUserAvatar) : null;
        if ((dirtyFlags & 0x3L) != 0) {
            userAvatarUrl = userAvatarStartsWithSlashes ? userAvatarHttps : userUserAvatar;
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            com.baijiayun.liveuibase.utils.DatabindingUtils.loadImg(this.itemOnlineUserAvatar, userAvatarUrl);
            // The name goes through getEncodePhoneNumber before it is displayed, even when the
            // user or the name is null.
            TextViewBindingAdapter.setText(this.itemOnlineUserName, userUserName);
        }
    }
}
