/*
 * Wraps the layout R.layout.uibase_base_title_dialog in typed view fields. inflate builds the tree
 * and passes its root to bind, which casts the root to ConstraintLayout and then requires four
 * children by id. baseDialogRoot and rootView are the same object, taken from that cast. bind
 * throws a NullPointerException naming the first required child it cannot find.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveuibase.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class UibaseBaseTitleDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same ConstraintLayout as rootView, because bind fills it from the cast root rather
   * than from a child lookup.
   */
  @NonNull
  public final ConstraintLayout baseDialogRoot;

  @NonNull
  public final AppCompatImageView baseDialogTitleCloseIv;

  @NonNull
  public final FrameLayout baseDialogTitleContentContainer;

  @NonNull
  public final View baseDialogTitleDividerLine;

  @NonNull
  public final TextView baseDialogTitleText;

  private UibaseBaseTitleDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout baseDialogRoot, @NonNull AppCompatImageView baseDialogTitleCloseIv,
      @NonNull FrameLayout baseDialogTitleContentContainer, @NonNull View baseDialogTitleDividerLine,
      @NonNull TextView baseDialogTitleText) {
    this.rootView = rootView;
    this.baseDialogRoot = baseDialogRoot;
    this.baseDialogTitleCloseIv = baseDialogTitleCloseIv;
    this.baseDialogTitleContentContainer = baseDialogTitleContentContainer;
    this.baseDialogTitleDividerLine = baseDialogTitleDividerLine;
    this.baseDialogTitleText = baseDialogTitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseBaseTitleDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is not attached and gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseBaseTitleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only provides layout params and addView below attaches the
    // root. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.uibase_base_title_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseBaseTitleDialogBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // The cast runs before any child lookup, so a root that is not a ConstraintLayout throws a
      // ClassCastException before any missing id is checked.
      ConstraintLayout baseDialogRoot = (ConstraintLayout) rootView;

      id = R.id.base_dialog_title_close_iv;
      AppCompatImageView baseDialogTitleCloseIv = rootView.findViewById(id);
      if (baseDialogTitleCloseIv == null) {
        break missingId;
      }

      id = R.id.base_dialog_title_content_container;
      FrameLayout baseDialogTitleContentContainer = rootView.findViewById(id);
      if (baseDialogTitleContentContainer == null) {
        break missingId;
      }

      // Required even though it is only a plain View, so a layout without this id fails to bind.
      id = R.id.base_dialog_title_divider_line;
      View baseDialogTitleDividerLine = rootView.findViewById(id);
      if (baseDialogTitleDividerLine == null) {
        break missingId;
      }

      id = R.id.base_dialog_title_text;
      TextView baseDialogTitleText = rootView.findViewById(id);
      if (baseDialogTitleText == null) {
        break missingId;
      }

      return new UibaseBaseTitleDialogBinding((ConstraintLayout) rootView, baseDialogRoot,
          baseDialogTitleCloseIv, baseDialogTitleContentContainer, baseDialogTitleDividerLine,
          baseDialogTitleText);
    }
    // The break leaves id at the failed lookup. For example, with the close icon present but the
    // content container absent, the message names base_dialog_title_content_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
