/*
 * Builds the PPT page of the settings panel. On init it enables, disables, hides and pre-checks
 * the switches based on class state, user role, template type, the current PPTView held by
 * routerViewModel, and the partner config. It then wires each switch to the PPTView or to the live
 * room. The checks run in sequence and later ones override earlier ones, so their order matters. A
 * subscription to the room's forbid-student-switch stream keeps the preview switch in sync until
 * dispose releases it.
 */
package com.baijiayun.liveuibase.widgets.setting.fragment;

import android.os.Bundle;
import android.view.View;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.RxUtils;
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * PPT设置
 */

public final class SettingPPTFragment extends BaseSettingFragment {

    /**
     * Local copy of the remark state, seeded from PPTView at init and flipped by the remark switch
     * listener on every change.
     */
    private boolean mRemarksEnable;
    /**
     * Held only so dispose can end the subscription made at the end of initPPTContainer.
     */
    private Disposable subscriptionOfChangePPT;

    @Override
    public int getLayoutId() {
        return R.layout.bjy_base_layout_setting_ppt;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initPPTContainer();
    }

    /**
     * Hides the view-type and remark rows; the show-way switch stays visible.
     */
    private void hidePPTMenu() {
        $.id(R.id.bjy_base_setting_ppt_view_type_text).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_ppt_view_type_switch).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_ppt_remark_text).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_ppt_remark_switch).visibility(View.GONE);
    }

    /**
     * Hides the student preview row and its switch.
     */
    private void hidePPTChangeMenu() {
        $.id(R.id.bjy_base_setting_student_preview_text).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_student_preview_switch).visibility(View.GONE);
    }

    private void setRemarkSettingEnable(boolean enable) {
        $.id(R.id.bjy_base_setting_ppt_remark_switch).enable(enable);
    }

    private void setPPTShowWayEnable(boolean enable) {
        $.id(R.id.bjy_base_setting_ppt_show_way_switch).enable(enable);
    }

    private void setPPTViewTypeEnable(boolean enable) {
        $.id(R.id.bjy_base_setting_ppt_view_type_switch).enable(enable);
    }

    private void setAnimPPTChecked(boolean checked) {
        $.id(R.id.bjy_base_setting_ppt_view_type_switch).check(checked);
    }

    public void setChangePPTEnable(boolean enable) {
        $.id(R.id.bjy_base_setting_student_preview_switch).enable(enable);
    }

    private void setPPTPreviewEnable(boolean checked) {
        $.id(R.id.bjy_base_setting_student_preview_switch).check(checked);
    }

    private void initPPTContainer() {
        $.clearRefCache();
        if (isClassStart()) {
            setRemarkSettingEnable(true);
            setPPTShowWayEnable(true);
            setPPTViewTypeEnable(true);
            setChangePPTEnable(true);
        }
        // Runs after the enabling block, so broadcasting wins: with class started but broadcasting
        // on, all four switches end up disabled.
        if (routerViewModel.getLiveRoom().isBroadcasting() || !isClassStart()) {
            setRemarkSettingEnable(false);
            setPPTShowWayEnable(false);
            setPPTViewTypeEnable(false);
            setChangePPTEnable(false);
        }
        if (!isTeacherOrAssistant()) {
            hidePPTMenu();
        }
        // Students lose this row, and under the video template so does everyone else.
        if (!isTeacherOrAssistant() || getTemplateType() == LPConstants.TemplateType.VIDEO) {
            hidePPTChangeMenu();
        }
        PPTView pptView = routerViewModel.getPptViewData().getValue();
        if (pptView != null) {
            // The view-type switch stays editable only when the room has animated PPT and no H5
            // PPT. With H5 PPT it is forced on and locked; with no PPT or no animated PPT it is
            // forced off and locked.
            if (pptView.isHavePPT()) {
                // 有动画PPT
                if (pptView.didRoomContainsAnimPPT()) {
                    if (pptView.didRoomContainsH5PPT()) {
                        setAnimPPTChecked(true);
                        setPPTViewTypeEnable(false);
                    } else {
                        setAnimPPTChecked(pptView.isAnimPPTEnable());
                    }
                    // 没有动画PPT
                } else {
                    setAnimPPTChecked(false);
                    setPPTViewTypeEnable(false);
                }
            } else {
                setAnimPPTChecked(false);
                setPPTViewTypeEnable(false);
            }
            mRemarksEnable = pptView.isRemarksEnable();
            $.id(R.id.bjy_base_setting_ppt_remark_switch).check(mRemarksEnable);

            // Checked means full screen; the show-way listener maps checkedId 0 back to
            // SHOW_FULL_SCREEN.
            $.id(R.id.bjy_base_setting_ppt_show_way_switch).check(pptView.getPPTShowWay() == LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN);
        }

        // 学生预览PPT状态和老师是否切换ppt状态相反
        setPPTPreviewEnable(!getStudentSwitchPPTState());
        // Applied after the PPT-derived state, so a value of 1 unchecks and locks the view-type
        // switch even in rooms with animated PPT.
        if (getPartnerConfig().PPTAnimationDisable == 1) {
            $.id(R.id.bjy_base_setting_ppt_view_type_switch).check(false);
            setPPTViewTypeEnable(false);
        }
        $.id(R.id.bjy_base_setting_ppt_remark_switch).setOnCheckedChangeListener((buttonView, checkedId) -> {
            // The handler ignores checkedId and flips the stored flag instead, then re-checks the
            // switch so it always shows mRemarksEnable.
            setRemarksEnable(!mRemarksEnable);
            mRemarksEnable = !mRemarksEnable;
            $.id(R.id.bjy_base_setting_ppt_remark_switch).check(mRemarksEnable);
        });
        $.id(R.id.bjy_base_setting_ppt_view_type_switch).setOnCheckedChangeListener((compoundButton, checkedId) -> {
            // Nothing is sent unless checkClickable accepts the call. checkedId 0 requests
            // animated PPT on and any other value requests it off; a null view or a false return
            // from setAnimPPTEnable shows the failure toast.
            if (checkClickable(getString(R.string.bjy_base_frequent_error_switch_ppt))) {
                if (checkedId == 0) {
                    PPTView view = routerViewModel.getPptViewData().getValue();
                    boolean success = view != null && view.setAnimPPTEnable(true);
                    if (!success) {
                        showSwitchPPTFail();
                    }
                } else {
                    PPTView view = routerViewModel.getPptViewData().getValue();
                    boolean success = view != null && view.setAnimPPTEnable(false);
                    if (!success) {
                        showSwitchPPTFail();
                    }
                }
            }
        });

        // checkedId 0 calls switchChangePPTEnable(true); any other value passes false.
        $.id(R.id.bjy_base_setting_student_preview_switch).setOnCheckedChangeListener((v, checkedId) -> switchChangePPTEnable(checkedId == 0));
        $.id(R.id.bjy_base_setting_ppt_show_way_switch).setOnCheckedChangeListener(((buttonView, checkedId) -> {
            PPTView view = routerViewModel.getPptViewData().getValue();
            if (view != null) {
                view.setPPTShowWay(checkedId == 0 ? LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN : LPConstants.LPPPTShowWay.SHOW_COVERED);
            }
        }));
        // 禁止学生切换ppt状态变化回调
        subscriptionOfChangePPT = routerViewModel.getLiveRoom().getObservableOfForbidStudentSwitchPPT().observeOn(
                AndroidSchedulers.mainThread()).subscribe(forbidden -> {
            // Mirrors the initial setup: the preview switch shows the inverse of the forbidden
            // flag, updated on the main thread.
            setPPTPreviewEnable(!forbidden);
        });
    }

    private void showSwitchPPTFail() {
        // Shared failure message for both directions of the animated PPT switch.
        showToastMessage(getString(R.string.bjy_base_ppt_from_teacher_tip));
    }

    @Override
    public void dispose() {
        // Ends the forbid-student-switch subscription so later room events no longer touch this
        // fragment's views.
        RxUtils.dispose(subscriptionOfChangePPT);
    }
}
