/*
 * Binds the judgement menu item, whose whole layout is a single TextView serving as the root, so
 * there are no child lookups. inflate creates it detached, optionally adds it to the parent, and
 * returns bind's result.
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

public final class UibaseItemJudgementMenuBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private UibaseItemJudgementMenuBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseItemJudgementMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseItemJudgementMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only gives layout params; a null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.uibase_item_judgement_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseItemJudgementMenuBinding bind(@NonNull View rootView) {
    // There are no child lookups that would dereference rootView, so null is rejected explicitly
    // with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a TextView.
    return new UibaseItemJudgementMenuBinding((TextView) rootView);
  }
}
