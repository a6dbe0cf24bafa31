/*
 * Shows a study-room note as a title and body in a centered dialog fixed at 500 by 340 dp. The
 * caller hands the note in through setStudyRoomNote. onViewCreated copies the note's title and
 * content into the text views, so the note must be set before the view is built. Tapping outside
 * does not cancel the dialog; the themed confirm button dismisses it.
 */
package com.baijiayun.groupclassui.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BaseDialogFragment;
import com.baijiayun.livecore.models.LPStudyRoomNote;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StudyNoteDialog extends BaseDialogFragment {

    /**
     * The note to display. It is read only in onViewCreated, so a later change does not refresh a
     * dialog already showing. When it is null, the layout's own title and content text remain.
     */
    @Nullable
    private LPStudyRoomNote studyRoomNote;

    @Override
    public int getLayout() {
        return R.layout.bjysc_dialog_study_note;
    }

    @Override
    public void initView(@Nullable View view) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Outside taps are ignored so that the note is dismissed through the confirm button.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        // The corners use the shared common radius dimension, the same one given to the confirm
        // button below.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog()
                    .getWindow()
                    .setBackgroundDrawable(new DrawableBuilder()
                            .rectangle()
                            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_window_bg_color))
                            .cornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                            .build());
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The confirm button gets a filled background in the theme's product color with the common
        // corner radius.
        getView().findViewById(R.id.tvConfirm)
                .setBackground(new DrawableBuilder()
                        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_live_product_color))
                        .cornerRadius(view.getContext().getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build());
        // setLetterSpacing is only available from API 21; 0.05 is in ems and widens the body text
        // slightly, on newer devices only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((TextView) getView().findViewById(R.id.tvContent)).setLetterSpacing(0.05f);
        }
        // dismissAllowingStateLoss lets the button close the dialog even after the host's state
        // has been saved, where a plain dismiss would throw.
        getView().findViewById(R.id.tvConfirm).setOnClickListener(v -> dismissAllowingStateLoss());
        if (studyRoomNote != null) {
            ((TextView) getView().findViewById(R.id.tvTitle)).setText(studyRoomNote.title);
            ((TextView) getView().findViewById(R.id.tvContent)).setText(studyRoomNote.content);
        }
    }

    @Override
    public void setWindowParams(@NotNull WindowManager.LayoutParams windowParams) {
        super.setWindowParams(windowParams);
        // The size is fixed in dp and converted to pixels for this device, regardless of how long
        // the note's content is.
        windowParams.width = DisplayUtils.dip2px(getContext(), 500f);
        windowParams.height = DisplayUtils.dip2px(getContext(), 340f);
        windowParams.gravity = Gravity.CENTER;
    }

    /**
     * Call this before the dialog's view is created; the note is only applied to the text views in
     * onViewCreated.
     */
    public void setStudyRoomNote(@Nullable LPStudyRoomNote studyRoomNote) {
        this.studyRoomNote = studyRoomNote;
    }

    @Nullable
    public LPStudyRoomNote getStudyRoomNote() {
        return studyRoomNote;
    }
}
