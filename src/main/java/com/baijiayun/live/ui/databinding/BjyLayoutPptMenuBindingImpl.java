/*
 * Builds the PPT menu's binding from an inflated view tree. The static table gives each view id a
 * slot, the public constructor collects those views into a 50-slot array, and the private
 * constructor casts each slot into the superclass's typed fields. No expression is bound, so the
 * update hooks do nothing, and the only variable, the PPT view model, is just kept for callers to
 * read back.
 */
package com.baijiayun.live.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.*;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.live.ui.BR;
import com.baijiayun.live.ui.R;
import com.baijiayun.live.ui.widget.DragLayout;
import com.baijiayun.liveuibase.ppt.PPTViewModel;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;

/**
 * The PPT menu's binding (what the data-binding build tool generates): the views found by id; the
 * layout binds no expression to pptviewmodel, so setting it only stores it.
 */
public class BjyLayoutPptMenuBindingImpl extends BjyLayoutPptMenuBinding {

    /**
     * No layout is pulled in with include, so there are no included-binding slots to fill.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is the root, so ids take
        // slots 1 to 49, and each number must match the index the private constructor casts from;
        // for example ciPen is slot 9, which becomes a CheckImageView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bonusPointsIv, 1);
        sViewsWithIds.put(R.id.ciGraph, 2);
        sViewsWithIds.put(R.id.ciGraphContainer, 3);
        sViewsWithIds.put(R.id.ciGraphPreview, 4);
        sViewsWithIds.put(R.id.ciLaser, 5);
        sViewsWithIds.put(R.id.ciMark, 6);
        sViewsWithIds.put(R.id.ciMarkContainer, 7);
        sViewsWithIds.put(R.id.ciMarkPreview, 8);
        sViewsWithIds.put(R.id.ciPen, 9);
        sViewsWithIds.put(R.id.ciPenClear, 10);
        sViewsWithIds.put(R.id.ciPenContainer, 11);
        sViewsWithIds.put(R.id.ciPenPreview, 12);
        sViewsWithIds.put(R.id.ciSelect, 13);
        sViewsWithIds.put(R.id.ciWord, 14);
        sViewsWithIds.put(R.id.ciWordContainer, 15);
        sViewsWithIds.put(R.id.ciWordPreview, 16);
        sViewsWithIds.put(R.id.doubleTeacherClassChangeIv, 17);
        sViewsWithIds.put(R.id.floatingRecycler, 18);
        sViewsWithIds.put(R.id.floatingTv, 19);
        sViewsWithIds.put(R.id.ivAsCameraStatus, 20);
        sViewsWithIds.put(R.id.ivEyeCare, 21);
        sViewsWithIds.put(R.id.ivFullScreen, 22);
        sViewsWithIds.put(R.id.ivHandsUpImg, 23);
        sViewsWithIds.put(R.id.ivNotice, 24);
        sViewsWithIds.put(R.id.ivOperatePPT, 25);
        sViewsWithIds.put(R.id.ivPPTAuth, 26);
        sViewsWithIds.put(R.id.ivQa, 27);
        sViewsWithIds.put(R.id.ivStudentHomeworkEntry, 28);
        sViewsWithIds.put(R.id.ivToolBox, 29);
        sViewsWithIds.put(R.id.leftContainer, 30);
        sViewsWithIds.put(R.id.llPenMenu, 31);
        sViewsWithIds.put(R.id.mediaContainer, 32);
        sViewsWithIds.put(R.id.menuExpandIv, 33);
        sViewsWithIds.put(R.id.qaContainer, 34);
        sViewsWithIds.put(R.id.rightContainer, 35);
        sViewsWithIds.put(R.id.rlSpeakWrapper, 36);
        sViewsWithIds.put(R.id.switchCdnIv, 37);
        sViewsWithIds.put(R.id.tvAudio, 38);
        sViewsWithIds.put(R.id.tvCountDown, 39);
        sViewsWithIds.put(R.id.tvHandsUpCount, 40);
        sViewsWithIds.put(R.id.tvPPTFiles, 41);
        sViewsWithIds.put(R.id.tvQaTip, 42);
        sViewsWithIds.put(R.id.tvSpeakApply, 43);
        sViewsWithIds.put(R.id.tvVideo, 44);
        sViewsWithIds.put(R.id.videoMenuIv, 45);
        sViewsWithIds.put(R.id.viewRollCallGoing, 46);
        sViewsWithIds.put(R.id.writingboardBleContainer, 47);
        sViewsWithIds.put(R.id.writingboardBleIcon, 48);
        sViewsWithIds.put(R.id.writingboardBleProgress, 49);
    }

    public BjyLayoutPptMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the root's view tree and puts each view whose id is in sViewsWithIds into an array
        // of 50 (the root plus 49 ids). An id not found in the tree leaves its slot null, and the
        // casts pass that through as a null field.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
    }

    private BjyLayoutPptMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding watches, which matches
        // onFieldChange never reacting. The casts must follow the superclass constructor's
        // parameter order, since a view of another type in a slot throws ClassCastException here.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[1]
            , (CheckImageView) bindings[2]
            , (RelativeLayout) bindings[3]
            , (View) bindings[4]
            , (CheckImageView) bindings[5]
            , (CheckImageView) bindings[6]
            , (RelativeLayout) bindings[7]
            , (View) bindings[8]
            , (CheckImageView) bindings[9]
            , (CheckImageView) bindings[10]
            , (RelativeLayout) bindings[11]
            , (View) bindings[12]
            , (CheckImageView) bindings[13]
            , (CheckImageView) bindings[14]
            , (RelativeLayout) bindings[15]
            , (View) bindings[16]
            , (AppCompatImageView) bindings[17]
            , (RecyclerView) bindings[18]
            , (TextView) bindings[19]
            , (AppCompatImageView) bindings[20]
            , (ImageView) bindings[21]
            , (ImageView) bindings[22]
            , (ImageView) bindings[23]
            , (ImageView) bindings[24]
            , (ImageView) bindings[25]
            , (CheckImageView) bindings[26]
            , (ImageView) bindings[27]
            , (AppCompatImageView) bindings[28]
            , (CheckImageView) bindings[29]
            , (ConstraintLayout) bindings[30]
            , (DragLayout) bindings[31]
            , (ConstraintLayout) bindings[32]
            , (ImageView) bindings[33]
            , (ConstraintLayout) bindings[34]
            , (ConstraintLayout) bindings[35]
            , (RelativeLayout) bindings[36]
            , (AppCompatImageView) bindings[37]
            , (CheckedTextView) bindings[38]
            , (ProgressCircleView) bindings[39]
            , (TextView) bindings[40]
            , (AppCompatImageView) bindings[41]
            , (TextView) bindings[42]
            , (CheckedTextView) bindings[43]
            , (CheckedTextView) bindings[44]
            , (AppCompatImageView) bindings[45]
            , (View) bindings[46]
            , (RelativeLayout) bindings[47]
            , (ImageView) bindings[48]
            , (ProgressCircleView) bindings[49]
            );
        ((View) bindings[0]).setTag(null);
        // Slot 0 is the root, whose tag was just cleared. setRootTag then stores this binding on
        // the root view, so a later lookup of the binding from that view returns this instance.
        setRootTag(root);
    }

    /**
     * With no expression bound there are no dirty flags, so invalidating schedules nothing.
     */
    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, because no change is ever recorded as needing a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the BR.pptviewmodel id is accepted, and any other id returns false to say the
        // layout has no such variable. A value that is not a PPTViewModel throws
        // ClassCastException at the cast, while null is stored as is.
        if (BR.pptviewmodel == variableId) {
            setPptviewmodel((PPTViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setPptviewmodel(@Nullable PPTViewModel pptviewmodel) {
        // The field lives in the superclass. notifyPropertyChanged tells callbacks registered on
        // this binding, and no rebind is requested because nothing in the layout reads the value.
        this.mPptviewmodel = pptviewmodel;
        notifyPropertyChanged(BR.pptviewmodel);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so a field change never marks the binding dirty.
        return false;
    }

    /**
     * With nothing bound, running pending bindings writes to no view.
     */
    @Override
    protected void executeBindings() {
    }
}
