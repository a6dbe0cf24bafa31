/*
 * Holds direct references to the views of the uibase_answerer_layout_judgement layout so callers
 * can reach them without repeated lookups. Either inflate overload creates the view tree and
 * passes it to bind, and bind can also be called on a tree inflated elsewhere; both paths end in
 * the private constructor, which only stores the references. bind looks up fifteen child ids in a
 * fixed order and stops at the first one it cannot find, throwing a NullPointerException that
 * names that id. All fields are final and set once, so a binding stays tied to the tree it was
 * built from.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.baijiayun.liveuibase.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class UibaseAnswererLayoutJudgementBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts it to ConstraintLayout, so getRoot can hand back that
   * narrower type without another cast by the caller.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etOptionRight;

  @NonNull
  public final EditText etOptionWrong;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatImageView ivCheckRight;

  @NonNull
  public final AppCompatImageView ivCheckWrong;

  @NonNull
  public final AppCompatImageView ivJudgementType;

  @NonNull
  public final AppCompatImageView ivOptionRight;

  @NonNull
  public final AppCompatImageView ivOptionWrong;

  @NonNull
  public final View llJudgementType;

  @NonNull
  public final TextView tvCountRight;

  @NonNull
  public final TextView tvCountWrong;

  @NonNull
  public final TextView tvJudgementType;

  @NonNull
  public final TextView tvOptionRight;

  @NonNull
  public final TextView tvOptionWrong;

  @NonNull
  public final TextView tvSettingAnswer;

  /**
   * Private so instances come only from bind, which has already checked that every argument is
   * non-null before calling it.
   */
  private UibaseAnswererLayoutJudgementBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etOptionRight, @NonNull EditText etOptionWrong,
      @NonNull Guideline guideline, @NonNull AppCompatImageView ivCheckRight,
      @NonNull AppCompatImageView ivCheckWrong, @NonNull AppCompatImageView ivJudgementType,
      @NonNull AppCompatImageView ivOptionRight, @NonNull AppCompatImageView ivOptionWrong,
      @NonNull View llJudgementType, @NonNull TextView tvCountRight, @NonNull TextView tvCountWrong,
      @NonNull TextView tvJudgementType, @NonNull TextView tvOptionRight,
      @NonNull TextView tvOptionWrong, @NonNull TextView tvSettingAnswer) {
    this.rootView = rootView;
    this.etOptionRight = etOptionRight;
    this.etOptionWrong = etOptionWrong;
    this.guideline = guideline;
    this.ivCheckRight = ivCheckRight;
    this.ivCheckWrong = ivCheckWrong;
    this.ivJudgementType = ivJudgementType;
    this.ivOptionRight = ivOptionRight;
    this.ivOptionWrong = ivOptionWrong;
    this.llJudgementType = llJudgementType;
    this.tvCountRight = tvCountRight;
    this.tvCountWrong = tvCountWrong;
    this.tvJudgementType = tvJudgementType;
    this.tvOptionRight = tvOptionRight;
    this.tvOptionWrong = tvOptionWrong;
    this.tvSettingAnswer = tvSettingAnswer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererLayoutJudgementBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no parent-derived layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererLayoutJudgementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, even when the caller asks to attach. Passing
    // parent still lets the inflater build the root's layout params from it, and attaching by hand
    // below keeps root as the inflated layout itself rather than the parent, which is the view
    // bind must receive.
    View root = inflater.inflate(R.layout.uibase_answerer_layout_judgement, parent, false);
    // Attaching needs a non-null parent: with attachToParent true and parent null, addView is
    // called on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererLayoutJudgementBinding bind(@NonNull View rootView) {
    // Id of the view being looked up; named in the exception if that view is missing.
    int id;
    // Labeled block: each lookup that returns null breaks out of it, skipping the constructor and
    // falling through to the throw below. For example, if et_option_right is found but
    // et_option_wrong is not, id still holds R.id.et_option_wrong at the break, so that is the id
    // reported, and later ids are never looked up.
    missingId: {
      id = R.id.et_option_right;
      EditText etOptionRight = rootView.findViewById(id);
      if (etOptionRight == null) {
        break missingId;
      }

      id = R.id.et_option_wrong;
      EditText etOptionWrong = rootView.findViewById(id);
      if (etOptionWrong == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.iv_check_right;
      AppCompatImageView ivCheckRight = rootView.findViewById(id);
      if (ivCheckRight == null) {
        break missingId;
      }

      id = R.id.iv_check_wrong;
      AppCompatImageView ivCheckWrong = rootView.findViewById(id);
      if (ivCheckWrong == null) {
        break missingId;
      }

      id = R.id.iv_judgement_type;
      AppCompatImageView ivJudgementType = rootView.findViewById(id);
      if (ivJudgementType == null) {
        break missingId;
      }

      id = R.id.iv_option_right;
      AppCompatImageView ivOptionRight = rootView.findViewById(id);
      if (ivOptionRight == null) {
        break missingId;
      }

      id = R.id.iv_option_wrong;
      AppCompatImageView ivOptionWrong = rootView.findViewById(id);
      if (ivOptionWrong == null) {
        break missingId;
      }

      id = R.id.ll_judgement_type;
      View llJudgementType = rootView.findViewById(id);
      if (llJudgementType == null) {
        break missingId;
      }

      id = R.id.tv_count_right;
      TextView tvCountRight = rootView.findViewById(id);
      if (tvCountRight == null) {
        break missingId;
      }

      id = R.id.tv_count_wrong;
      TextView tvCountWrong = rootView.findViewById(id);
      if (tvCountWrong == null) {
        break missingId;
      }

      id = R.id.tv_judgement_type;
      TextView tvJudgementType = rootView.findViewById(id);
      if (tvJudgementType == null) {
        break missingId;
      }

      id = R.id.tv_option_right;
      TextView tvOptionRight = rootView.findViewById(id);
      if (tvOptionRight == null) {
        break missingId;
      }

      id = R.id.tv_option_wrong;
      TextView tvOptionWrong = rootView.findViewById(id);
      if (tvOptionWrong == null) {
        break missingId;
      }

      id = R.id.tv_setting_answer;
      TextView tvSettingAnswer = rootView.findViewById(id);
      if (tvSettingAnswer == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new UibaseAnswererLayoutJudgementBinding((ConstraintLayout) rootView, etOptionRight,
          etOptionWrong, guideline, ivCheckRight, ivCheckWrong, ivJudgementType, ivOptionRight,
          ivOptionWrong, llJudgementType, tvCountRight, tvCountWrong, tvJudgementType,
          tvOptionRight, tvOptionWrong, tvSettingAnswer);
    }
    // getResourceName turns the int id into a readable name of the form package:id/entry, such as
    // one ending in id/et_option_wrong, so the message names the layout id rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
