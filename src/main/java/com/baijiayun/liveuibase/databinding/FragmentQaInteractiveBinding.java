/*
 * Gives typed access to the four views of the fragment_qa_interactive layout, whose root is a
 * LinearLayout. Both inflate overloads inflate the layout without attaching it, optionally add it
 * to the parent, and then pass the result to bind. bind looks up each view by id in a fixed order
 * and builds the holder only when every one is found. Inflating and binding an existing view
 * therefore give the same object, and a missing view ends in a NullPointerException naming its id.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.baijiayun.liveuibase.R;
import com.google.android.material.tabs.TabLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class FragmentQaInteractiveBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final AppCompatImageView qaExitTv;

   @NonNull
   public final TabLayout qaTablayout;

   @NonNull
   public final ViewPager qaViewpager;

   @NonNull
   public final TextView sendQaBtn;

   private FragmentQaInteractiveBinding(@NonNull LinearLayout rootView,
       @NonNull AppCompatImageView qaExitTv, @NonNull TabLayout qaTablayout,
       @NonNull ViewPager qaViewpager, @NonNull TextView sendQaBtn) {
     this.rootView = rootView;
     this.qaExitTv = qaExitTv;
     this.qaTablayout = qaTablayout;
     this.qaViewpager = qaViewpager;
     this.sendQaBtn = sendQaBtn;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static FragmentQaInteractiveBinding inflate(@NonNull LayoutInflater inflater) {
     // With no parent, the layout params declared on the layout root are not resolved against any
     // container, and the view comes back detached.
     return inflate(inflater, null, false);
   }

   @NonNull
   public static FragmentQaInteractiveBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // Inflating with attachToRoot false and adding the view afterwards lets the parent supply
     // layout params while root stays the inflated view itself rather than the parent, which is
     // what bind must receive.
     View root = inflater.inflate(R.layout.fragment_qa_interactive, parent, false);
     if (attachToParent) {
       // parent is nullable, so passing attachToParent true with a null parent throws a
       // NullPointerException here.
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static FragmentQaInteractiveBinding bind(@NonNull View rootView) {
     // Breaks out of the block with the id of the first missing view.
     int id;
     missingId: {
       id = R.id.qa_exit_tv;
       AppCompatImageView qaExitTv = rootView.findViewById(id);
       if (qaExitTv == null) {
         break missingId;
       }

       id = R.id.qa_tablayout;
       TabLayout qaTablayout = rootView.findViewById(id);
       if (qaTablayout == null) {
         break missingId;
       }

       id = R.id.qa_viewpager;
       ViewPager qaViewpager = rootView.findViewById(id);
       if (qaViewpager == null) {
         break missingId;
       }

       id = R.id.send_qa_btn;
       TextView sendQaBtn = rootView.findViewById(id);
       if (sendQaBtn == null) {
         break missingId;
       }

       // The cast requires the bound view to be a LinearLayout; any other root type throws
       // ClassCastException.
       return new FragmentQaInteractiveBinding((LinearLayout) rootView, qaExitTv, qaTablayout,
           qaViewpager, sendQaBtn);
     }
     // getResourceName turns the numeric id into its package:type/name form so the message says
     // which view is absent.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
