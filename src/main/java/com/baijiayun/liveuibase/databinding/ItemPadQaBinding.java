/*
 * Gives typed access to the five views of the item_pad_qa layout, whose root is a RelativeLayout.
 * The inflate overloads inflate the layout detached, optionally add it to the parent, and then
 * hand it to bind. bind finds each view by id in declaration order and builds the holder only when
 * all are present; otherwise it throws a NullPointerException naming the first absent id.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveuibase.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class ItemPadQaBinding implements ViewBinding {
   @NonNull
   private final RelativeLayout rootView;

   @NonNull
   public final ConstraintLayout qaAskContainer;

   @NonNull
   public final TextView qaAskFromMe;

   @NonNull
   public final TextView qaAskFromName;

   @NonNull
   public final TextView qaAskTime;

   @NonNull
   public final LinearLayout qaContentContainer;

   private ItemPadQaBinding(@NonNull RelativeLayout rootView,
       @NonNull ConstraintLayout qaAskContainer, @NonNull TextView qaAskFromMe,
       @NonNull TextView qaAskFromName, @NonNull TextView qaAskTime,
       @NonNull LinearLayout qaContentContainer) {
     this.rootView = rootView;
     this.qaAskContainer = qaAskContainer;
     this.qaAskFromMe = qaAskFromMe;
     this.qaAskFromName = qaAskFromName;
     this.qaAskTime = qaAskTime;
     this.qaContentContainer = qaContentContainer;
   }

   @Override
   @NonNull
   public RelativeLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static ItemPadQaBinding inflate(@NonNull LayoutInflater inflater) {
     // Returns a detached root whose XML layout params were not resolved against any parent; the
     // caller must add it to a container itself.
     return inflate(inflater, null, false);
   }

   @NonNull
   public static ItemPadQaBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // Passing attachToRoot false keeps root as the inflated RelativeLayout. With true, inflate
     // would return parent, and bind would search the parent and fail the cast.
     View root = inflater.inflate(R.layout.item_pad_qa, parent, false);
     if (attachToParent) {
       // A null parent with attachToParent true throws a NullPointerException here.
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static ItemPadQaBinding bind(@NonNull View rootView) {
     // Breaks out of the block with the id of the first missing view.
     int id;
     missingId: {
       // Lookups run in field order, so the container is checked first; when several views are
       // absent, only the earliest is reported.
       id = R.id.qa_ask_container;
       ConstraintLayout qaAskContainer = rootView.findViewById(id);
       if (qaAskContainer == null) {
         break missingId;
       }

       id = R.id.qa_ask_from_me;
       TextView qaAskFromMe = rootView.findViewById(id);
       if (qaAskFromMe == null) {
         break missingId;
       }

       id = R.id.qa_ask_from_name;
       TextView qaAskFromName = rootView.findViewById(id);
       if (qaAskFromName == null) {
         break missingId;
       }

       id = R.id.qa_ask_time;
       TextView qaAskTime = rootView.findViewById(id);
       if (qaAskTime == null) {
         break missingId;
       }

       id = R.id.qa_content_container;
       LinearLayout qaContentContainer = rootView.findViewById(id);
       if (qaContentContainer == null) {
         break missingId;
       }

       // The root must be a RelativeLayout; any other type throws ClassCastException at this cast.
       return new ItemPadQaBinding((RelativeLayout) rootView, qaAskContainer, qaAskFromMe,
           qaAskFromName, qaAskTime, qaContentContainer);
     }
     // The id still holds the value of the lookup that failed, and getResourceName gives its
     // package:type/name form.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
