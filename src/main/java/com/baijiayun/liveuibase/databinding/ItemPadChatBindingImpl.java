/*
 * Implements the item_pad_chat row binding by tracking which variables changed in a bitmask and
 * copying values into the views when executeBindings runs. The setters set a bit and request a
 * rebind. executeBindings takes and clears the bits, reads the sender's avatar and number from the
 * message, and asks the ChatPadFragment for time, role, name and client icon. It then writes only
 * the views whose inputs changed. The bits are read and written under the object's lock.
 */
package com.baijiayun.liveuibase.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.liveuibase.BR;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.chat.ChatPadFragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ItemPadChatBindingImpl extends ItemPadChatBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no expression get fixed slots 7 to 9 in the bindings array.
        // Slots 0 to 6 hold the root and the views that carry expressions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.chat_user_name_container, 7);
        sViewsWithIds.put(R.id.chat_group_name, 8);
        sViewsWithIds.put(R.id.chat_container, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ItemPadChatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the total slot count: the root, six bound views and three views that only have
        // ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemPadChatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot indices must match sViewsWithIds and the layout: 6 is the client icon, 9 the
        // container, 8 the group name, and so on. The 0 is the number of observable fields, of
        // which this row has none.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (com.baijiayun.liveuibase.widgets.RoundImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            );
        // Clears the tags that mapBindings used to locate these views.
        this.chatClientIv.setTag(null);
        this.chatRoleType.setTag(null);
        this.chatRoleTypeCopy.setTag(null);
        this.chatTimeTv.setTag(null);
        this.chatUserAvatar.setTag(null);
        this.chatUserName.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag stores this binding on the root, so later lookups of the binding from that
        // view find it.
        setRootTag(root);
        // The field initializer has already set every bit; invalidateAll narrows mDirtyFlags to
        // 0x4 and schedules the first full refresh.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit. It falls inside both masks tested in
                // executeBindings, 0x7 and 0x5, so every view is rewritten.
                mDirtyFlags = 0x4L;
        }
        // requestRebind schedules executeBindings instead of running it at once, so several setter
        // calls in a row cost a single refresh.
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
    public void setMessage(@Nullable IMessageModel Message) {
        this.mMessage = Message;
        synchronized(this) {
            // Bit 0x1 falls in both the avatar mask (0x5) and the text mask (0x7), so a new
            // message refreshes every view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }
    @Override
    public void setChatFragment(@Nullable ChatPadFragment ChatFragment) {
        this.mChatFragment = ChatFragment;
        synchronized(this) {
            // Bit 0x2 falls only in the 0x7 mask, so a new fragment refreshes the texts and client
            // icon but leaves the avatar alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.chatFragment);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.message == variableId) {
            setMessage((IMessageModel) variable);
        }
        else if (BR.chatFragment == variableId) {
            setChatFragment((ChatPadFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the count is 0), so no field change ever calls for
        // a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the bits under the lock means a setter running meanwhile sets
            // fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String messageUserNumber = null;
        java.lang.String roleStr = null;
        java.lang.String userAvatar = null;
        java.lang.String formatTime = null;
        com.baijiayun.livecore.models.imodels.IUserModel messageFrom = null;
        com.baijiayun.livecore.models.imodels.IMessageModel message = mMessage;
        android.graphics.drawable.Drawable clientTypeRes = null;
        java.lang.String userName = null;
        com.baijiayun.liveuibase.chat.ChatPadFragment chatFragment = mChatFragment;

        if ((dirtyFlags & 0x7L) != 0) {


            // Sender data is read only when the message or the full-refresh bit is set. After a
            // fragment-only change, userAvatar and messageUserNumber stay null, which does no harm
            // because the avatar block below is skipped too.
            if ((dirtyFlags & 0x5L) != 0) {

                if (message != null) {
                    // read message.from
                    messageFrom = message.getFrom();
                }


                if (messageFrom != null) {
                    // read message.from.avatar
                    userAvatar = messageFrom.getAvatar();
                    // read message.from.number
                    messageUserNumber = messageFrom.getNumber();
                }
            }
            // Each fragment helper receives the message even when it is null. Without a fragment,
            // all four values stay null and the views are given null.
            if (chatFragment != null) {
                // read chatFragment.getMessageTime(message)
                formatTime = chatFragment.getMessageTime(message);
                // read chatFragment.getClientTypeRes(message)
                clientTypeRes = chatFragment.getClientTypeRes(message);
                // read chatFragment.getRoleFromMessage(message)
                roleStr = chatFragment.getRoleFromMessage(message);
                // read chatFragment.getNameFromMessage(message)
                userName = chatFragment.getNameFromMessage(message);
            }
        }
        // For example, after setChatFragment alone the bits are 0x2: 0x2 & 0x7 is nonzero, so this
        // block runs, while 0x2 & 0x5 is zero, so the avatar block does not.
        if ((dirtyFlags & 0x7L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.chatClientIv, clientTypeRes);
            TextViewBindingAdapter.setText(this.chatRoleType, roleStr);
            TextViewBindingAdapter.setText(this.chatRoleTypeCopy, roleStr);
            TextViewBindingAdapter.setText(this.chatTimeTv, formatTime);
            TextViewBindingAdapter.setText(this.chatUserName, userName);
            }
        if ((dirtyFlags & 0x5L) != 0) {

            // Receives a null URL when the message or its sender is absent.
            com.baijiayun.liveuibase.utils.DatabindingUtils.loadImg(this.chatUserAvatar, userAvatar);
            // The adapter takes a non-null number; a message without a sender keeps the circle as it is.
            if (messageUserNumber != null) {
                com.baijiayun.liveuibase.utils.DatabindingUtils.setCircleBackgroundByUserNumber(this.chatUserAvatar, messageUserNumber);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): message
        flag 1 (0x2L): chatFragment
        flag 2 (0x4L): null
    flag mapping end*/
}
