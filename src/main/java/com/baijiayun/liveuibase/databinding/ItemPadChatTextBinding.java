/*
 * Binds the item_pad_chat_text layout, which holds one ChatMessageView, directly into an existing
 * parent instead of giving it a separate root. inflate adds the layout's views straight into
 * parent and then binds against parent, so getRoot returns that parent.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.chat.ChatMessageView;

import androidx.annotation.NonNull;

import java.util.Objects;

import androidx.viewbinding.ViewBinding;

public final class ItemPadChatTextBinding implements ViewBinding {
   @NonNull
   private final View rootView;

   @NonNull
   public final ChatMessageView chatMessageContent;

   private ItemPadChatTextBinding(@NonNull View rootView,
       @NonNull ChatMessageView chatMessageContent) {
     this.rootView = rootView;
     this.chatMessageContent = chatMessageContent;
   }

   @Override
   @NonNull
   public View getRoot() {
     return rootView;
   }

   @NonNull
   public static ItemPadChatTextBinding inflate(@NonNull LayoutInflater inflater,
       @NonNull ViewGroup parent) {
     // A null parent is rejected first because the layout has nowhere else to go.
     Objects.requireNonNull(parent, "parent");
     // The two-argument inflate attaches to parent, so the views become children of parent and no
     // separate root is returned.
     inflater.inflate(R.layout.item_pad_chat_text, parent);
     return bind(parent);
   }

   @NonNull
   public static ItemPadChatTextBinding bind(@NonNull View rootView) {
     // Breaks out of the block with the id of the first missing view.
     int id;
     missingId: {
       id = R.id.chat_message_content;
       ChatMessageView chatMessageContent = rootView.findViewById(id);
       if (chatMessageContent == null) {
         break missingId;
       }

       // When reached from inflate, rootView is the parent that received the layout's views, not a
       // view from the layout.
       return new ItemPadChatTextBinding(rootView, chatMessageContent);
     }
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
