/*
 * Wraps the item_pad_qa_menu layout, whose entire content is a single TextView acting as the root.
 * There are no child views to look up, so bind only checks for null and casts.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class ItemPadQaMenuBinding implements ViewBinding {
   @NonNull
   private final TextView rootView;

   private ItemPadQaMenuBinding(@NonNull TextView rootView) {
     this.rootView = rootView;
   }

   @Override
   @NonNull
   public TextView getRoot() {
     return rootView;
   }

   @NonNull
   public static ItemPadQaMenuBinding inflate(@NonNull LayoutInflater inflater) {
     return inflate(inflater, null, false);
   }

   @NonNull
   public static ItemPadQaMenuBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // attachToRoot false keeps root as the TextView; with true, inflate would return the parent
     // and the cast in bind would fail.
     View root = inflater.inflate(R.layout.item_pad_qa_menu, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static ItemPadQaMenuBinding bind(@NonNull View rootView) {
     // With no ids to search, a null view is the only failure checked here. A view that is not a
     // TextView throws ClassCastException at the cast below.
     if (rootView == null) {
       throw new NullPointerException("rootView");
     }

     return new ItemPadQaMenuBinding((TextView) rootView);
   }
 }
