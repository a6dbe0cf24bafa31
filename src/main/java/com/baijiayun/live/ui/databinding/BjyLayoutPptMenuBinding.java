/*
 * Binds the views of the bjy_layout_ppt_menu layout through the data binding library. The
 * constructor stores the already found views in final fields, and the one bindable variable is a
 * PPTViewModel. The static inflate and bind methods hand off to ViewDataBinding with the layout id
 * and, unless one is given, the default binding component. The variable is set through
 * setPptviewmodel, which a concrete subclass must implement.
 */
package com.baijiayun.live.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.live.ui.R;
import com.baijiayun.live.ui.widget.DragLayout;
import com.baijiayun.liveuibase.ppt.PPTViewModel;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;

/**
 * Abstract because setPptviewmodel has no body here, so every inflate or bind call returns an
 * instance of a subclass.
 */
public abstract class BjyLayoutPptMenuBinding extends ViewDataBinding {
  /**
   * Every view field is final and set only once, in the constructor, so the references stay fixed
   * for the lifetime of the binding.
   */
  @NonNull
  public final AppCompatImageView bonusPointsIv;

  /**
   * The pen, mark, graph and word tools each have a CheckImageView, a RelativeLayout container and
   * a preview View. Laser, select and pen clear have only the CheckImageView.
   */
  @NonNull
  public final CheckImageView ciGraph;

  @NonNull
  public final RelativeLayout ciGraphContainer;

  @NonNull
  public final View ciGraphPreview;

  @NonNull
  public final CheckImageView ciLaser;

  @NonNull
  public final CheckImageView ciMark;

  @NonNull
  public final RelativeLayout ciMarkContainer;

  @NonNull
  public final View ciMarkPreview;

  @NonNull
  public final CheckImageView ciPen;

  @NonNull
  public final CheckImageView ciPenClear;

  @NonNull
  public final RelativeLayout ciPenContainer;

  @NonNull
  public final View ciPenPreview;

  @NonNull
  public final CheckImageView ciSelect;

  @NonNull
  public final CheckImageView ciWord;

  @NonNull
  public final RelativeLayout ciWordContainer;

  @NonNull
  public final View ciWordPreview;

  @NonNull
  public final AppCompatImageView doubleTeacherClassChangeIv;

  @NonNull
  public final RecyclerView floatingRecycler;

  @NonNull
  public final TextView floatingTv;

  @NonNull
  public final AppCompatImageView ivAsCameraStatus;

  @NonNull
  public final ImageView ivEyeCare;

  @NonNull
  public final ImageView ivFullScreen;

  @NonNull
  public final ImageView ivHandsUpImg;

  @NonNull
  public final ImageView ivNotice;

  @NonNull
  public final ImageView ivOperatePPT;

  @NonNull
  public final CheckImageView ivPPTAuth;

  @NonNull
  public final ImageView ivQa;

  @NonNull
  public final AppCompatImageView ivStudentHomeworkEntry;

  @NonNull
  public final CheckImageView ivToolBox;

  @NonNull
  public final ConstraintLayout leftContainer;

  /**
   * Typed as this module's DragLayout rather than a plain layout class, so callers get its own
   * API.
   */
  @NonNull
  public final DragLayout llPenMenu;

  @NonNull
  public final ConstraintLayout mediaContainer;

  @NonNull
  public final ImageView menuExpandIv;

  @NonNull
  public final ConstraintLayout qaContainer;

  @NonNull
  public final ConstraintLayout rightContainer;

  @NonNull
  public final RelativeLayout rlSpeakWrapper;

  @NonNull
  public final AppCompatImageView switchCdnIv;

  @NonNull
  public final CheckedTextView tvAudio;

  /**
   * Despite the tv prefix, this is a ProgressCircleView and not a TextView.
   */
  @NonNull
  public final ProgressCircleView tvCountDown;

  @NonNull
  public final TextView tvHandsUpCount;

  @NonNull
  public final AppCompatImageView tvPPTFiles;

  @NonNull
  public final TextView tvQaTip;

  @NonNull
  public final CheckedTextView tvSpeakApply;

  @NonNull
  public final CheckedTextView tvVideo;

  @NonNull
  public final AppCompatImageView videoMenuIv;

  @NonNull
  public final View viewRollCallGoing;

  /**
   * This container, icon and progress circle form one group, like the tool triples above.
   */
  @NonNull
  public final RelativeLayout writingboardBleContainer;

  @NonNull
  public final ImageView writingboardBleIcon;

  @NonNull
  public final ProgressCircleView writingboardBleProgress;

  /**
   * Stays null until the subclass setter stores a model. getPptviewmodel reads this field
   * directly.
   */
  @Bindable
  public PPTViewModel mPptviewmodel;

  /**
   * The caller supplies views it has already found, in this exact parameter order, so adding a
   * view to the layout changes this signature.
   */
  public BjyLayoutPptMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView bonusPointsIv, CheckImageView ciGraph, RelativeLayout ciGraphContainer,
      View ciGraphPreview, CheckImageView ciLaser, CheckImageView ciMark,
      RelativeLayout ciMarkContainer, View ciMarkPreview, CheckImageView ciPen,
      CheckImageView ciPenClear, RelativeLayout ciPenContainer, View ciPenPreview,
      CheckImageView ciSelect, CheckImageView ciWord, RelativeLayout ciWordContainer,
      View ciWordPreview, AppCompatImageView doubleTeacherClassChangeIv,
      RecyclerView floatingRecycler, TextView floatingTv, AppCompatImageView ivAsCameraStatus,
      ImageView ivEyeCare, ImageView ivFullScreen, ImageView ivHandsUpImg, ImageView ivNotice,
      ImageView ivOperatePPT, CheckImageView ivPPTAuth, ImageView ivQa,
      AppCompatImageView ivStudentHomeworkEntry, CheckImageView ivToolBox,
      ConstraintLayout leftContainer, DragLayout llPenMenu, ConstraintLayout mediaContainer,
      ImageView menuExpandIv, ConstraintLayout qaContainer, ConstraintLayout rightContainer,
      RelativeLayout rlSpeakWrapper, AppCompatImageView switchCdnIv, CheckedTextView tvAudio,
      ProgressCircleView tvCountDown, TextView tvHandsUpCount, AppCompatImageView tvPPTFiles,
      TextView tvQaTip, CheckedTextView tvSpeakApply, CheckedTextView tvVideo,
      AppCompatImageView videoMenuIv, View viewRollCallGoing,
      RelativeLayout writingboardBleContainer, ImageView writingboardBleIcon,
      ProgressCircleView writingboardBleProgress) {
    // The base class keeps the root view and the count of local observable fields it must track.
    super(_bindingComponent, _root, _localFieldCount);
    this.bonusPointsIv = bonusPointsIv;
    this.ciGraph = ciGraph;
    this.ciGraphContainer = ciGraphContainer;
    this.ciGraphPreview = ciGraphPreview;
    this.ciLaser = ciLaser;
    this.ciMark = ciMark;
    this.ciMarkContainer = ciMarkContainer;
    this.ciMarkPreview = ciMarkPreview;
    this.ciPen = ciPen;
    this.ciPenClear = ciPenClear;
    this.ciPenContainer = ciPenContainer;
    this.ciPenPreview = ciPenPreview;
    this.ciSelect = ciSelect;
    this.ciWord = ciWord;
    this.ciWordContainer = ciWordContainer;
    this.ciWordPreview = ciWordPreview;
    this.doubleTeacherClassChangeIv = doubleTeacherClassChangeIv;
    this.floatingRecycler = floatingRecycler;
    this.floatingTv = floatingTv;
    this.ivAsCameraStatus = ivAsCameraStatus;
    this.ivEyeCare = ivEyeCare;
    this.ivFullScreen = ivFullScreen;
    this.ivHandsUpImg = ivHandsUpImg;
    this.ivNotice = ivNotice;
    this.ivOperatePPT = ivOperatePPT;
    this.ivPPTAuth = ivPPTAuth;
    this.ivQa = ivQa;
    this.ivStudentHomeworkEntry = ivStudentHomeworkEntry;
    this.ivToolBox = ivToolBox;
    this.leftContainer = leftContainer;
    this.llPenMenu = llPenMenu;
    this.mediaContainer = mediaContainer;
    this.menuExpandIv = menuExpandIv;
    this.qaContainer = qaContainer;
    this.rightContainer = rightContainer;
    this.rlSpeakWrapper = rlSpeakWrapper;
    this.switchCdnIv = switchCdnIv;
    this.tvAudio = tvAudio;
    this.tvCountDown = tvCountDown;
    this.tvHandsUpCount = tvHandsUpCount;
    this.tvPPTFiles = tvPPTFiles;
    this.tvQaTip = tvQaTip;
    this.tvSpeakApply = tvSpeakApply;
    this.tvVideo = tvVideo;
    this.videoMenuIv = videoMenuIv;
    this.viewRollCallGoing = viewRollCallGoing;
    this.writingboardBleContainer = writingboardBleContainer;
    this.writingboardBleIcon = writingboardBleIcon;
    this.writingboardBleProgress = writingboardBleProgress;
  }

  /**
   * Callers must go through this setter rather than writing mPptviewmodel directly, so that the
   * subclass can react to the new model.
   */
  public abstract void setPptviewmodel(@Nullable PPTViewModel pptviewmodel);

  @Nullable
  public PPTViewModel getPptviewmodel() {
    // Returns null if no model has been set, so callers must check before using the result.
    return mPptviewmodel;
  }

  @NonNull
  public static BjyLayoutPptMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, so callers do not have to pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BjyLayoutPptMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the overload that inflates with no parent and without attaching, so the root
    // view's layout params are not resolved against any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BjyLayoutPptMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.bjy_layout_ppt_menu and builds the binding for it. If
    // attachToRoot is true, the inflated tree is added to root.
    return ViewDataBinding.<BjyLayoutPptMenuBinding>inflateInternal(inflater, R.layout.bjy_layout_ppt_menu, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static BjyLayoutPptMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false means the caller must add the returned root view to a
    // parent itself.
    return ViewDataBinding.<BjyLayoutPptMenuBinding>inflateInternal(inflater, R.layout.bjy_layout_ppt_menu, null, false, component);
  }

  public static BjyLayoutPptMenuBinding bind(@NonNull View view) {
    // Binds to a view that has already been inflated, using the default component, instead of
    // inflating anything new.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BjyLayoutPptMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base bind method which layout the view is expected to come from. The
    // result is cast to this type.
    return (BjyLayoutPptMenuBinding)bind(component, view, R.layout.bjy_layout_ppt_menu);
  }
}
