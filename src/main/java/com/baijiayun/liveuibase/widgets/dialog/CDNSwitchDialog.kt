/*
 * A dialog fragment that lists `count` radio buttons, one per CDN line, checks the one at `index`,
 * and reports the chosen position to `itemClickListener` before closing. Callers must set `count`,
 * `index` and the listener before the view is created, because onViewCreated reads them once.
 * onStart styles the window, and setWindowParams centers it at a fixed width. After layout, a
 * posted task sizes the scroll container to fit its items.
 */
package com.baijiayun.liveuibase.widgets.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

class CDNSwitchDialog : BaseDialogFragment() {
    /**
     * Receives the zero-based position of the picked button; if it is null, picking a button still
     * closes the dialog.
     */
    var itemClickListener: ItemClickListener? = null
    /**
     * Number of buttons built in onViewCreated; zero leaves the group empty and skips the resize.
     */
    var count = 0
    /**
     * Position checked on open; a value outside 0 until count checks nothing.
     */
    var index = 0
    override fun getLayoutId() = R.layout.bjy_layout_cdn_switch_dialog

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
    }

    override fun onStart() {
        super.onStart()
        hideTitleBar()
        // Touches outside the window do not dismiss the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(
            DrawableBuilder().rectangle()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadius(context!!.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.close_iv).setOnClickListener {
            dismissAllowingStateLoss()
        }

        view.findViewById<RadioGroup>(R.id.radio_group).let { rg ->

            val scrollContainer = view.findViewById<NestedScrollView>(R.id.scroll_view)
            for (i in 0 until count) {
                (View.inflate(context, R.layout.bjy_item_radio_button, null) as RadioButton).apply {
                    text = getString(R.string.bjy_live_cdn, i + 1, getString(if (i == 0) R.string.bjy_live_cdn_primary else R.string.bjy_live_cdn_secondary))
                    id = View.generateViewId()
                    // The tag holds the position so the checked-change listener can map the
                    // generated id back to an index.
                    tag = i
                }.also { rb ->
                    rg.addView(rb, RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = DisplayUtils.dip2px(view.context, 6f)
                        bottomMargin = DisplayUtils.dip2px(view.context, 6f)
                        marginStart = DisplayUtils.dip2px(view.context, 16f)
                        marginEnd = DisplayUtils.dip2px(view.context, 16f) })
                    if (index == i) {
                        rb.isChecked = true
                    }
                }
            }
            rg.setOnCheckedChangeListener { group, checkedId ->
                itemClickListener?.let {
                    val checkedTag = group.findViewById<RadioButton>(checkedId).tag
                    if (checkedTag is Int) {
                        it.onClick(checkedTag)
                    }
                }
                // Any checked change closes the dialog, whether or not a listener is set.
                dismissAllowingStateLoss()
            }
            // Fit the scroll container to its items, capped at 220dp
            rg.post {
                // Runs after layout so the first child has a measured height. For example, at
                // density 2 a 40px item plus 24px of margins gives 64px; 5 items make 320px, under
                // the 440px cap.
                val itemCount = rg.childCount
                if (itemCount > 0) {
                    val itemView = rg.getChildAt(0)
                    val containerHeight = itemView.measuredHeight + DisplayUtils.dip2px(view.context, 12f)
                    val realHeight = containerHeight * itemCount
                    val lp = scrollContainer.layoutParams as ConstraintLayout.LayoutParams
                    lp.height = (realHeight).coerceAtMost(DisplayUtils.dip2px(view.context, 220f))
                    scrollContainer.layoutParams = lp
                }
            }
        }

    }

    override fun hasWindowAnim(): Boolean {
        return false
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        // Width is fixed at 240dp, and the height wraps the content.
        windowParams.width = DisplayUtils.dip2px(context!!, 240f)
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.gravity = Gravity.CENTER
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface ItemClickListener {
        fun onClick(index: Int)
    }
}
