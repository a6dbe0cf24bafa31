/*
 * Shows chat messages floating over the full-screen view by filling in the settings and view
 * holders that the shared floating chat adapter asks for. The subclass supplies a fixed item
 * background, a line break after the sender name, a display time of 5000, a limit of 3 messages
 * and the item layouts to inflate. Both holders ignore the views passed to their setters and look
 * each view up by id in the item view whenever a getter is called.
 */
package com.baijiayun.live.ui.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.baijiayun.live.ui.R;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.widgets.chat.FloatChatMessageCommonAdapter;

import java.util.Objects;

public class FloatingChatFullScreenAdapter extends FloatChatMessageCommonAdapter {

    private Context context;
    private LiveRoom liveRoom;

    public FloatingChatFullScreenAdapter(@NonNull Context context, @NonNull LiveRoom liveRoom) {
        super(context, liveRoom);

        this.context = context;
        this.liveRoom = liveRoom;
    }

    @Override
    public Drawable setItemBackground() {
        // requireNonNull throws a NullPointerException right here if the drawable cannot be
        // loaded, so the base adapter never receives a null background.
        return Objects.requireNonNull(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bjy_bg_item_ppt_floating_recycler, null));
    }

    @Override
    public boolean isLineBreakAfterName() {
        return true;
    }

    @Override
    public int setDisplayTime() {
        return 5000;
    }

    @Override
    public int maxChatCount() {
        return 3;
    }

    @NonNull
    @Override
    public TextViewHolder createTextViewHolder(@NonNull ViewGroup parent) {
        // Passing false for attachToRoot keeps the parent's layout params while leaving the
        // RecyclerView to attach the row itself.
        return new FloatingChatFullScreenAdapter.TextViewHolder(LayoutInflater.from(context).inflate(R.layout.bjy_item_tv_ppt_floating_recycler, parent, false));
    }

    @NonNull
    @Override
    public ImageViewHolder createImageViewHolder(@NonNull ViewGroup parent) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.bjy_item_iv_ppt_floating_recycler, parent, false));
    }

    /////图片消息的holder
    public static class ImageViewHolder extends FloatChatMessageCommonAdapter.ImageViewHolder {

        public ImageViewHolder(@NonNull View view) {
            super(view);
        }

        @Override
        public void setImageView(@NonNull ImageView imageView) {}

        @NonNull
        @Override
        public ImageView getImageView() {
            return itemView.findViewById(R.id.float_img_msg_iv);
        }

        @Override
        public void setTextView(@NonNull TextView textView) {}

        @NonNull
        @Override
        public TextView getTextView() {
            // In an image row this view holds the sender name, while a text row's holder returns
            // the message content view.
            return itemView.findViewById(R.id.float_chat_user_tv);
        }
    }

    /////纯文字的holder
    public static class TextViewHolder extends FloatChatMessageCommonAdapter.TextViewHolder {
        public TextViewHolder(@NonNull View view) {
            super(view);
        }

        @Override
        public void setTextView(@NonNull TextView textView) {}

        @NonNull
        @Override
        public TextView getTextView() {
            // The inflated text layout must contain this id, or findViewById returns null despite
            // the NonNull annotation.
            return itemView.findViewById(R.id.float_chat_content_tv);
        }

    }
}
