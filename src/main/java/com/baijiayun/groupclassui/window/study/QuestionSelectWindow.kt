/*
 * Builds a small popup menu in code with two stacked rows, "quick question" and "question record",
 * inside a rounded, stroked ConstraintLayout. Tapping a row reports its index (0 or 1) to
 * itemClickListener and then dismisses the popup. Two Rx subscriptions are started in init. One
 * closes the popup whenever a tutor answer arrives. The other hides the record row's red dot when
 * a DisplayStudyQuestion event opens the record; the dot view is found through the container's
 * tag, which addTextView sets. Both subscriptions are disposed in onDestroy.
 */
package com.baijiayun.groupclassui.window.study

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.global.EventKey
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.groupclassui.util.InteractiveUtils
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * hasDot sets whether the red dot on the question record row starts visible.
 */
class QuestionSelectWindow(context: Context, val router: IRouter, hasDot: Boolean) : BaseAutoArrangePopupWindow(context) {
    private var disposableOfNewMsg: Disposable? = null
    private var disposableOfNewMsgClose: Disposable? = null

    /**
     * When this is null, tapping a row still dismisses the popup but reports nothing.
     */
    var itemClickListener: OnItemClickListener? = null

    init {
        setDirectionMode(1)
        val mContainer = ConstraintLayout(context).also {
            it.background = DrawableBuilder()
                    .cornerRadius(context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke_10))
                    .strokeWidth(1)
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color))
                    .build()
            // Clips the container to the same radius as its background drawable, so a pressed
            // row's color does not spill past the rounded corners.
            InteractiveUtils.setRoundCorner(it, context.resources.getDimension(R.dimen.bjy_base_common_bg_radius))
        }
        // The first row is pinned to the top of the container and gets a divider below it.
        val tvQuickQuestion = addTextView(mContainer, null, context.getString(R.string.bjysc_study_room_quick_question), true)
        tvQuickQuestion.setOnClickListener {
            itemClickListener?.onItemClick(0)
            dismiss()
        }
        // The second row is constrained below the first row's text view, so the two rows stack
        // vertically.
        val tvQuestionRecord = addTextView(mContainer, tvQuickQuestion, context.getString(R.string.bjysc_study_room_question_record), false, hasDot)
        tvQuestionRecord.setOnClickListener {
            itemClickListener?.onItemClick(1)
            dismiss()
        }
        createView(mContainer, false)

        // Any tutor answer closes the popup on the main thread, whichever row state it is in.
        disposableOfNewMsg = router.liveRoom.studyRoomVM.observableOfTutorAnswer
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    dismiss()
                }

        // The tag check skips the cast when no dot view was ever stored on the container.
        disposableOfNewMsgClose = router.getSubjectByKey<DisplayStudyQuestion>(EventKey.DisplayStudyQuestion)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { question ->
                    if (question == DisplayStudyQuestion.Question_Record_Open && mContainer.tag != null) {
                        (mContainer.tag as View).visibility = View.GONE
                    }
                }
    }

    /**
     * Adds one row to the container and returns it, so the caller can attach a click listener and
     * pass it as topTextView for the next row.
     */
    private fun addTextView(mContainer: ConstraintLayout, topTextView: TextView?, text: String, addDiv: Boolean = false, hasDot: Boolean? = false): TextView {
        val tvTextBook = TextView(context)
        tvTextBook.id = View.generateViewId()
        tvTextBook.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color))
        val bookParam = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        bookParam.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        bookParam.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        if (topTextView == null) {
            bookParam.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        } else {
            bookParam.topToBottom = topTextView.id
        }
        // Rows get 8dp vertical and 16dp horizontal padding; the dot offsets below reuse this
        // value.
        val padding = DisplayUtils.dip2px(context, 8f)
        tvTextBook.setPadding(padding * 2, padding, padding * 2, padding)
        tvTextBook.text = text
        // The row is transparent normally and filled with the theme's product color while pressed.
        tvTextBook.background = StateListDrawableBuilder()
                .normal(
                        DrawableBuilder()
                                .build()
                )
                .pressed(DrawableBuilder()
                        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                        .build()
                ).build()
        mContainer.addView(tvTextBook, bookParam)

        if (addDiv) {
            val textBookDiv = TextView(context)
            textBookDiv.setBackgroundColor(ContextCompat.getColor(context, R.color.base_divider_line_other))
            val tbdParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 1f))
            tbdParams.topToBottom = tvTextBook.id
            mContainer.addView(textBookDiv, tbdParams)
        }

        // Only a null hasDot skips the dot, and the default is false, so both rows shown here get
        // a dot view (hidden unless true); the tag ends up holding the last one added.
        if (hasDot != null) {
            val dotView = ImageView(context)
            dotView.id = View.generateViewId()
            dotView.setImageResource(R.drawable.shape_red_exclamation)
            val dotSize = DisplayUtils.dip2px(context, 6f)
            val dotParams = ConstraintLayout.LayoutParams(dotSize, dotSize)
            dotParams.topToTop = tvTextBook.id
            dotParams.endToEnd = tvTextBook.id
            // Centers the dot on the corner of the text's padding area: with 8dp padding and a 6dp
            // dot, marginEnd is 16 − 3 = 13dp and topMargin is 8 − 3 = 5dp, before pixel rounding.
            dotParams.marginEnd = padding * 2 - (dotSize / 2)
            dotParams.topMargin = padding - (dotSize / 2)
            // the container's tag holds the latest dot view so it can be hidden later
            mContainer.tag = dotView
            dotView.visibility = if (hasDot == true) View.VISIBLE else View.GONE
            mContainer.addView(dotView, dotParams)
        }
        return tvTextBook
    }

    override fun initViewDataHashMap() {}

    /**
     * Disposes both subscriptions so the tutor-answer and event streams stop calling into this
     * popup after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        LPRxUtils.dispose(disposableOfNewMsg)
        LPRxUtils.dispose(disposableOfNewMsgClose)
    }

    /**
     * Every show call is routed to showWithViewOfDirection with direction 1, the same value passed
     * to setDirectionMode in init.
     */
    override fun show(anchor: View?) {
        super.showWithViewOfDirection(anchor, 1)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
