/*
 * Wraps a layout whose root is a single TextView, so there are no child fields and getRoot returns
 * that TextView. inflate builds the view unattached, adds it to the parent if asked, and passes it
 * to bind.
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

public final class BjyMenuChatMessageBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private BjyMenuChatMessageBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyMenuChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyMenuChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_menu_chat_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyMenuChatMessageBinding bind(@NonNull View rootView) {
    // This check turns a null argument into a NullPointerException with the message rootView, even
    // though the parameter is annotated NonNull.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // If the root is not a TextView, this cast throws ClassCastException.
    return new BjyMenuChatMessageBinding((TextView) rootView);
  }
}
