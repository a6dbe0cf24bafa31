/*
 * Builds a small popup menu for choosing the study room mode and reports the choice to a listener.
 * The constructor reads router.liveRoom.studyRoomVM once. It adds a tutor row and a discuss row
 * only when those modes are enabled, and it always adds a self-study row last. The row matching
 * the current studyRoomMode is highlighted. Clicking any row dismisses the popup, but the listener
 * only fires when the clicked mode differs from the current one.
 */
package com.baijiayun.groupclassui.window.study

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.groupclassui.util.InteractiveUtils
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow

class StudyModeWindow(context: Context, val router: IRouter) : BaseAutoArrangePopupWindow(context) {

    /**
     * Set this after construction and before the user clicks. If it is null, clicks only dismiss
     * the popup.
     */
    var itemClickListener : OnItemClickListener? = null
    init {
        val llContainer = LinearLayout(context)
        llContainer.orientation = LinearLayout.VERTICAL
        directionMode = 1

        // The container gets a rounded fill with a 1px stroke, and InteractiveUtils is given the
        // same corner radius.
        llContainer.background = DrawableBuilder()
                .cornerRadius(context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke_10))
                .strokeWidth(1)
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color))
                .build()
        InteractiveUtils.setRoundCorner(llContainer, context.resources.getDimension(R.dimen.bjy_base_common_bg_radius))

        // Rows are appended in code order, so the menu reads tutor, discuss, then self-study, with
        // disabled modes left out.
        if (router.liveRoom.studyRoomVM.enableTutorMode()) {
            //导师
            val tutorView = addViews(llContainer, context.getString(R.string.bjysc_study_room_mode_tutor), R.drawable.bjysc_ic_mode_tutor)
            tutorView.setOnClickListener {
                // Clicking the mode already in effect skips the listener, so reselecting it never
                // triggers a mode change.
                if (router.liveRoom.studyRoomVM.studyRoomMode != LPConstants.StudyRoomMode.Tutor) {
                    itemClickListener?.onItemClick(LPConstants.StudyRoomMode.Tutor)
                }
                dismiss()
            }
            // The mode and highlight are read once at construction, so a mode change while the
            // popup is open does not re-highlight rows.
            if (router.liveRoom.studyRoomVM.studyRoomMode == LPConstants.StudyRoomMode.Tutor) {
                // The icon tint and the text colour are both set inside this API-level check, so
                // on older devices only the row background marks the current mode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val color = ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color)
                    tutorView.findViewById<AppCompatImageView>(R.id.ivMode).imageTintList = ColorStateList.valueOf(color)
                    tutorView.findViewById<TextView>(R.id.tvMode).setTextColor(color)
                }
                tutorView.setBackgroundColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_live_product_color))
            }
        }
        // The discuss row follows the same pattern as the tutor row: it is added only when
        // enabled, notifies on a changed mode and is highlighted when current.
        if (router.liveRoom.studyRoomVM.enableDiscussMode()) {
            //讨论
            val discussView = addViews(llContainer, context.getString(R.string.bjysc_study_room_mode_discuss), R.drawable.bjysc_ic_mode_discuss)
            discussView.setOnClickListener {
                if (router.liveRoom.studyRoomVM.studyRoomMode != LPConstants.StudyRoomMode.Discuss) {
                    itemClickListener?.onItemClick(LPConstants.StudyRoomMode.Discuss)
                }
                dismiss()
            }
            if (router.liveRoom.studyRoomVM.studyRoomMode == LPConstants.StudyRoomMode.Discuss) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val color = ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color)
                    discussView.findViewById<AppCompatImageView>(R.id.ivMode).imageTintList = ColorStateList.valueOf(color)
                    discussView.findViewById<TextView>(R.id.tvMode).setTextColor(color)
                }
                discussView.setBackgroundColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_live_product_color))
            }
        }

        //自习
        val studyView = addViews(llContainer, context.getString(R.string.bjysc_study_room_mode_study), R.drawable.bjysc_ic_mode_study, false)
        // The self-study row is added with isAddDiv set to false, so no divider trails the last
        // row.
        studyView.setOnClickListener {
            if (router.liveRoom.studyRoomVM.studyRoomMode != LPConstants.StudyRoomMode.SelfStudy) {
                itemClickListener?.onItemClick(LPConstants.StudyRoomMode.SelfStudy)
            }
            dismiss()
        }
        // The self-study row is highlighted the same way as the other rows when self-study is the
        // current mode.
        if (router.liveRoom.studyRoomVM.studyRoomMode == LPConstants.StudyRoomMode.SelfStudy) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val color = ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color)
                studyView.findViewById<AppCompatImageView>(R.id.ivMode).imageTintList = ColorStateList.valueOf(color)
                studyView.findViewById<TextView>(R.id.tvMode).setTextColor(color)
            }
            studyView.setBackgroundColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_live_product_color))
        }

        createView(llContainer, false)
    }

    /**
     * Inflates one row, fills its icon and label, and appends it to the container. When isAddDiv
     * is true it also appends a full-width divider 1dp high. For example, with both optional modes
     * enabled the container holds five children: tutor, divider, discuss, divider, study. The row
     * is returned so the caller can attach its click handler and highlight.
     */
    private fun addViews(container: LinearLayout, modeText: String, @DrawableRes iconRes: Int, isAddDiv: Boolean = true): View {
        val view = View.inflate(context, R.layout.bjysc_window_study_mode, null)
        val ivMode = view.findViewById<AppCompatImageView>(R.id.ivMode)
        val tvMode = view.findViewById<TextView>(R.id.tvMode)
        ivMode.setImageResource(iconRes)
        tvMode.text = modeText
        container.addView(view)
        if (isAddDiv) {
            val tvDiv = TextView(context)
            tvDiv.setBackgroundColor(ContextCompat.getColor(context, R.color.base_divider_line_other))
            container.addView(tvDiv, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 1f)))
        }
        return view
    }

    override fun initViewDataHashMap() {

    }

    override fun show(anchor: View?) {
        // Showing always routes through showWithViewOfDirection with the same fixed direction
        // argument.
        showWithViewOfDirection(anchor, 1)
    }

    /**
     * The listener receives the newly chosen mode; the popup does not change studyRoomVM itself.
     */
    interface OnItemClickListener {
        fun onItemClick(studyRoomMode : LPConstants.StudyRoomMode)
    }

}
