/*
 * A reusable confirmation dialog with a main message, a checkbox line and two buttons, configured
 * through public properties that must be set before the view is created. onViewCreated copies
 * those values onto the layout, keeping the layout's own text, color or background wherever a
 * string is empty, a color is 0 or a drawable is null. Either button calls its listener and then
 * dismisses the dialog, allowing state loss. onStart gives the window a themed rounded, outlined
 * background, and setWindowParams fixes its size and centers it.
 */
package com.baijiayun.groupclassui.dialog

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseDialogFragment
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.common.StateTextView

open class NoteDialog : BaseDialogFragment() {
    var mainText: String = ""
    var assistantText: String = ""
    var negativeText: String = ""
    var positiveText: String = ""

    /**
     * 0 means keep the layout's color for that view.
     */
    var negativeTextColor: Int = 0
    var positiveTextColor: Int = 0
    var mainTextColor: Int = 0
    var assistantTextColor: Int = 0

    /**
     * Hides the whole checkbox row, label included, while hideCheckBox only removes the tick box
     * and keeps its text.
     */
    var hideAssistantText: Boolean = false
    var hideCheckBox = false
    var hideNegativeButton = false

    /**
     * 0 keeps whatever dim amount the base class set.
     */
    var dimAmount: Float = 0f

    var positiveBackgroundDrawable : Drawable? = null
    var negativeBackgroundDrawable : Drawable? = null

    /**
     * Unlike the other properties, this also updates the button at once, so it may be called after
     * the dialog is shown; requireView throws if no view exists yet.
     */
    fun setText(text: String) {
        positiveText = text;
        if(!TextUtils.isEmpty(text)){
            requireView().findViewById<StateTextView>(R.id.tvPositive).text = text
        }
    }

    var onPositiveClickListener: OnClickListener? = null

    var onNegativeClickListener: OnClickListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The negative button reports no checkbox state, so the listener sees checked as null.
        requireView().findViewById<StateTextView>(R.id.tvNegative).setOnClickListener { v ->
            onNegativeClickListener?.onClick(this)
            dismissAllowingStateLoss()
        }
        // The checkbox state is read and passed even when the checkbox is hidden.
        requireView().findViewById<StateTextView>(R.id.tvPositive).setOnClickListener { v ->
            onPositiveClickListener?.onClick(this,
                requireView().findViewById<CheckBox>(R.id.checkbox).isChecked)
            dismissAllowingStateLoss()
        }
        if(!TextUtils.isEmpty(negativeText)){
            requireView().findViewById<StateTextView>(R.id.tvNegative).text = negativeText
        }
        if(!TextUtils.isEmpty(positiveText)){
            requireView().findViewById<StateTextView>(R.id.tvPositive).text = positiveText
        }
        if(negativeTextColor != 0){
            requireView().findViewById<StateTextView>(R.id.tvNegative).setTextColor(negativeTextColor)
        }
        if(positiveTextColor != 0){
            requireView().findViewById<StateTextView>(R.id.tvPositive).setTextColor(positiveTextColor)
        }
        if(hideCheckBox){
            requireView().findViewById<CheckBox>(R.id.checkbox).buttonDrawable = null
        }
        if(hideAssistantText){
            requireView().findViewById<CheckBox>(R.id.checkbox).visibility = View.GONE
        }
        if(hideNegativeButton){
            requireView().findViewById<StateTextView>(R.id.tvNegative).visibility = View.GONE
        }
        if(!TextUtils.isEmpty(mainText)){
            requireView().findViewById<TextView>(R.id.tvMainText).text = mainText
        }
        if(!TextUtils.isEmpty(assistantText)){
            requireView().findViewById<CheckBox>(R.id.checkbox).text = assistantText
        }
        if(mainTextColor != 0){
            requireView().findViewById<TextView>(R.id.tvMainText).setTextColor(mainTextColor)
        }
        if(assistantTextColor != 0){
            requireView().findViewById<CheckBox>(R.id.checkbox).setTextColor(assistantTextColor)
        }
        positiveBackgroundDrawable?.let {
            requireView().findViewById<StateTextView>(R.id.tvPositive).background = it
        }
        negativeBackgroundDrawable?.let {
            requireView().findViewById<StateTextView>(R.id.tvNegative).background = it
        }
    }

    override fun onStart() {
        super.onStart()
        // Only the buttons close the dialog; a touch outside the window does not.
        dialog?.setCanceledOnTouchOutside(false)
        // The colors come from the theme and resources of the current context, and context!!
        // throws if the fragment is detached.
        val backgroundDrawable = DrawableBuilder()
            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                R.attr.base_theme_window_bg_color))
            .cornerRadius(context!!.resources.getDimensionPixelSize(
                R.dimen.bjy_base_common_bg_radius))
            .strokeWidth(DisplayUtils.dip2px(context!!, 1f))
            .strokeColor(ContextCompat.getColor(context!!, R.color.bjysc_bg_stroke_10))
            .build()
        dialog?.window?.setBackgroundDrawable(backgroundDrawable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        windowParams.width = context!!.resources.getDimensionPixelSize(
            R.dimen.bjy_base_common_dialog_container_width
        )
        windowParams.height = context!!.resources.getDimensionPixelSize(
            R.dimen.bjy_base_common_dialog_container_height
        )
        windowParams.gravity = Gravity.CENTER
        // For example, 0.5f overrides the dim, while the default 0f leaves it unchanged.
        if (dimAmount != 0f) {
            windowParams.dimAmount = dimAmount
        }
    }

    override fun getLayout(): Int {
        return R.layout.bjysc_dialog_note
    }

    override fun initView(view: View?) {
    }

    interface OnClickListener {
        /**
         * checked is null for the negative button and the checkbox state for the positive one.
         */
        fun onClick(dialog: NoteDialog, checked: Boolean? = null)
    }
}
