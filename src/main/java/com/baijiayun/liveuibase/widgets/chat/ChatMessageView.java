/*
 * Behaves exactly as an AppCompatTextView; its only constructor is the one with attributes, which
 * layout inflation calls.
 */
package com.baijiayun.liveuibase.widgets.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text of a chat message (`item_pad_chat_text`).
 */
public class ChatMessageView extends AppCompatTextView {

    public ChatMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
