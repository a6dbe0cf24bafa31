/*
 * Wraps the fragment_pad_question_send layout and exposes its six views: four TextViews, an image
 * button and an edit field. Inflation always goes through bind, which finds each child by id under
 * the RelativeLayout root and throws a NullPointerException naming the first one it cannot find. A
 * returned binding therefore has all six fields non-null.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class FragmentPadQuestionSendBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView qaCancelBtn;

  @NonNull
  public final TextView qaCopyText;

  @NonNull
  public final TextView qaInputText;

  @NonNull
  public final TextView qaSaveBtn;

  @NonNull
  public final AppCompatImageView qaSendBtn;

  @NonNull
  public final EditText qaSendEt;

  /**
   * Private: instances come only from bind, after every lookup has succeeded.
   */
  private FragmentPadQuestionSendBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView qaCancelBtn, @NonNull TextView qaCopyText, @NonNull TextView qaInputText,
      @NonNull TextView qaSaveBtn, @NonNull AppCompatImageView qaSendBtn,
      @NonNull EditText qaSendEt) {
    this.rootView = rootView;
    this.qaCancelBtn = qaCancelBtn;
    this.qaCopyText = qaCopyText;
    this.qaInputText = qaInputText;
    this.qaSaveBtn = qaSaveBtn;
    this.qaSendBtn = qaSendBtn;
    this.qaSendEt = qaSendEt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container.
   */
  @NonNull
  public static FragmentPadQuestionSendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPadQuestionSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens below so that bind
    // receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_pad_question_send, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if the layout lacks qa_save_btn, the first three lookups succeed, id is set to that
   * view's id, the break skips the constructor, and the exception message ends with the resource
   * name of qa_save_btn.
   */
  @NonNull
  public static FragmentPadQuestionSendBinding bind(@NonNull View rootView) {
    // id holds the view id last looked up, reported when that view is missing
    int id;
    missingId: {
      id = R.id.qa_cancel_btn;
      TextView qaCancelBtn = rootView.findViewById(id);
      if (qaCancelBtn == null) {
        break missingId;
      }

      id = R.id.qa_copy_text;
      TextView qaCopyText = rootView.findViewById(id);
      if (qaCopyText == null) {
        break missingId;
      }

      id = R.id.qa_input_text;
      TextView qaInputText = rootView.findViewById(id);
      if (qaInputText == null) {
        break missingId;
      }

      id = R.id.qa_save_btn;
      TextView qaSaveBtn = rootView.findViewById(id);
      if (qaSaveBtn == null) {
        break missingId;
      }

      id = R.id.qa_send_btn;
      AppCompatImageView qaSendBtn = rootView.findViewById(id);
      if (qaSendBtn == null) {
        break missingId;
      }

      id = R.id.qa_send_et;
      EditText qaSendEt = rootView.findViewById(id);
      if (qaSendEt == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so binding a view of another type throws
      // ClassCastException.
      return new FragmentPadQuestionSendBinding((RelativeLayout) rootView, qaCancelBtn, qaCopyText,
          qaInputText, qaSaveBtn, qaSendBtn, qaSendEt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
