/*
 * Gives typed access to the six TextView entries of the fragment_setting_navigation layout, whose
 * root is a LinearLayout. The inflate overloads inflate the layout detached, optionally add it to
 * the parent, and then hand it to bind. bind resolves every entry by id and only then builds the
 * holder, so a caller either gets all six views or an exception that names the first absent id.
 * getRoot returns the same LinearLayout that bind was given.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class FragmentSettingNavigationBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final TextView bjyBaseSettingTypeBeauty;

   @NonNull
   public final TextView bjyBaseSettingTypeCamera;

   @NonNull
   public final TextView bjyBaseSettingTypeMic;

   @NonNull
   public final TextView bjyBaseSettingTypeOther;

   @NonNull
   public final TextView bjyBaseSettingTypePpt;

   @NonNull
   public final TextView bjyBaseSettingTypeRoomControl;

   private FragmentSettingNavigationBinding(@NonNull LinearLayout rootView,
       @NonNull TextView bjyBaseSettingTypeBeauty,
       @NonNull TextView bjyBaseSettingTypeCamera, @NonNull TextView bjyBaseSettingTypeMic,
       @NonNull TextView bjyBaseSettingTypeOther, @NonNull TextView bjyBaseSettingTypePpt,
       @NonNull TextView bjyBaseSettingTypeRoomControl) {
     this.rootView = rootView;
     this.bjyBaseSettingTypeBeauty = bjyBaseSettingTypeBeauty;
     this.bjyBaseSettingTypeCamera = bjyBaseSettingTypeCamera;
     this.bjyBaseSettingTypeMic = bjyBaseSettingTypeMic;
     this.bjyBaseSettingTypeOther = bjyBaseSettingTypeOther;
     this.bjyBaseSettingTypePpt = bjyBaseSettingTypePpt;
     this.bjyBaseSettingTypeRoomControl = bjyBaseSettingTypeRoomControl;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static FragmentSettingNavigationBinding inflate(@NonNull LayoutInflater inflater) {
     // Without a parent the root's XML layout params have nothing to resolve against, so the
     // caller must place the returned root itself.
     return inflate(inflater, null, false);
   }

   @NonNull
   public static FragmentSettingNavigationBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // attachToRoot is always false here so that root is the inflated LinearLayout; with true,
     // inflate would return parent, and bind would search and cast the wrong view.
     View root = inflater.inflate(R.layout.fragment_setting_navigation, parent, false);
     if (attachToParent) {
       // A true flag with a null parent throws a NullPointerException on this call.
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static FragmentSettingNavigationBinding bind(@NonNull View rootView) {
     // Breaks out of the block with the id of the first missing view.
     int id;
     missingId: {
       // Lookups run in the order the fields are declared, so when several entries are missing the
       // exception names the earliest in this order, starting with the beauty entry.
       id = R.id.bjy_base_setting_type_beauty;
       TextView bjyBaseSettingTypeBeauty = rootView.findViewById(id);
       if (bjyBaseSettingTypeBeauty == null) {
         break missingId;
       }

       id = R.id.bjy_base_setting_type_camera;
       TextView bjyBaseSettingTypeCamera = rootView.findViewById(id);
       if (bjyBaseSettingTypeCamera == null) {
         break missingId;
       }

       id = R.id.bjy_base_setting_type_mic;
       TextView bjyBaseSettingTypeMic = rootView.findViewById(id);
       if (bjyBaseSettingTypeMic == null) {
         break missingId;
       }

       id = R.id.bjy_base_setting_type_other;
       TextView bjyBaseSettingTypeOther = rootView.findViewById(id);
       if (bjyBaseSettingTypeOther == null) {
         break missingId;
       }

       id = R.id.bjy_base_setting_type_ppt;
       TextView bjyBaseSettingTypePpt = rootView.findViewById(id);
       if (bjyBaseSettingTypePpt == null) {
         break missingId;
       }

       id = R.id.bjy_base_setting_type_room_control;
       TextView bjyBaseSettingTypeRoomControl = rootView.findViewById(id);
       if (bjyBaseSettingTypeRoomControl == null) {
         break missingId;
       }

       // Reached only when all six lookups succeeded. The cast requires the root to be a
       // LinearLayout and throws ClassCastException otherwise.
       return new FragmentSettingNavigationBinding((LinearLayout) rootView, bjyBaseSettingTypeBeauty,
           bjyBaseSettingTypeCamera, bjyBaseSettingTypeMic, bjyBaseSettingTypeOther,
           bjyBaseSettingTypePpt, bjyBaseSettingTypeRoomControl);
     }
     // The id still holds the value of the lookup that failed, because each step assigns it before
     // searching; getResourceName turns it into a readable package:type/name string.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
 }
