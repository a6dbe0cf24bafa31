package com.baijiayun.liveuibase.toolbox.rollcall

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.baijiayun.livecore.models.LPRoomRollCallResultModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.base.RouterListener
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.utils.rollCallStatus
import com.baijiayun.liveuibase.widgets.common.StateTextView
import kotlin.math.max

class AdminRollCallWindow(context: Context) : BaseWindow(context) {
    private var selectResultIndex = 0
    private var checkedIndex = 0
    private val checkedTextColor: Int by lazy {
        ThemeDataUtil.getColorFromThemeConfigByAttrId(
            context,
            R.attr.base_theme_dialog_positive_text_color
        )
    }
    private val unCheckedTextColor: Int by lazy {
        ThemeDataUtil.getColorFromThemeConfigByAttrId(
            context,
            R.attr.base_theme_window_main_text_color
        )
    }
    private val checkedDrawable: Drawable by lazy {
        DrawableBuilder().cornerRadius(context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .build()
    }
    private val unCheckedDrawable: Drawable by lazy {
        DrawableBuilder().cornerRadius(context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).strokeColor(ContextCompat.getColor(context, R.color.base_divider_line_other)).strokeWidth(2)
                .build()
    }
    private val unSelectDrawable: Drawable by lazy {
        val dimensionPixelSize =
            context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)
        DrawableBuilder().cornerRadii(dimensionPixelSize, dimensionPixelSize, 0, 0)
            .strokeColor(ContextCompat.getColor(context, R.color.base_divider_line_other))
            .strokeWidth(2)
            .build()
    }
    private val selectDrawable: Drawable by lazy {
        val dimensionPixelSize =
            context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)
        DrawableBuilder().cornerRadii(dimensionPixelSize, dimensionPixelSize, 0, 0)
            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_live_product_color))
            .build()
    }


    private var lpRoomRollCallResultModel: LPRoomRollCallResultModel? = null
    fun setRollCallResultModel(rollCallResultModel: LPRoomRollCallResultModel?) {
        this.lpRoomRollCallResultModel = rollCallResultModel
    }

    var duration = 0

    private val emptyView: ConstraintLayout by lazy {
        val viewGroup = ConstraintLayout(context)
        val imageView = ImageView(context)
        imageView.id = View.generateViewId()
        imageView.setImageResource(R.drawable.base_ic_rollcall_empty)
        val textView = TextView(context)
        textView.id = View.generateViewId()
        textView.text = getString(R.string.base_live_no_data)
        textView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_window_assistant_text_color))
        val imageParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        imageParams.topToTop = ConstraintSet.PARENT_ID
        imageParams.startToStart = ConstraintSet.PARENT_ID
        imageParams.endToEnd = ConstraintSet.PARENT_ID
        imageParams.bottomToTop = textView.id
        imageParams.verticalChainStyle = ConstraintSet.CHAIN_PACKED

        val textParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textParams.bottomToBottom = ConstraintSet.PARENT_ID
        textParams.startToStart = ConstraintSet.PARENT_ID
        textParams.endToEnd = ConstraintSet.PARENT_ID
        textParams.topToBottom = imageView.id
        viewGroup.addView(imageView, imageParams)
        viewGroup.addView(textView, textParams)

        viewGroup
    }
    private val container by lazy { view!!.findViewById<LinearLayout>(R.id.ll_user_container) }

    override fun onCreateView(context: Context?): View {
        setNeedShowShadow(true)
        val view = View.inflate(context, R.layout.uibase_dialog_roll_call_admin, null)
        allowTouch = true
        if (DisplayUtils.isPortrait(context)) {
            view.background = DrawableBuilder()
                .rectangle()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadii(12f.getDp().toInt(), 12f.getDp().toInt(), 0, 0)
                .build()
        } else {
            view.background =
                DrawableBuilder()
                    .rectangle()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                    .cornerRadius(this.context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .build()
        }
        return view
    }

    private fun setDefaultStyle(view: View) {
        switchCheckedRollCallTime(0, view, false)
        switchCheckedRollCallTime(1, view, false)
        switchCheckedRollCallTime(2, view, false)
        switchCheckedRollCallTime(3, view, false)
        switchCheckedRollCallTime(checkedIndex, view)
    }

    private fun switchCheckedRollCallTime(checkedIndex: Int, view: View, checked: Boolean = true) {
        val textColor = if (checked) checkedTextColor else unCheckedTextColor
        val background = if (checked) checkedDrawable else unCheckedDrawable
        when (checkedIndex) {
            0 -> {
                view.findViewById<TextView>(R.id.tv_10s).setTextColor(textColor)
                view.findViewById<TextView>(R.id.tv_10s).background = background
            }
            1 -> {
                view.findViewById<TextView>(R.id.tv_20s).setTextColor(textColor)
                view.findViewById<TextView>(R.id.tv_20s).background = background
            }
            2 -> {
                view.findViewById<TextView>(R.id.tv_30s).setTextColor(textColor)
                view.findViewById<TextView>(R.id.tv_30s).background = background
            }
            3 -> {
                view.findViewById<TextView>(R.id.tv_60s).setTextColor(textColor)
                view.findViewById<TextView>(R.id.tv_60s).background = background
            }
        }
        if (checked) {
            this.checkedIndex = checkedIndex
            view.findViewById<TextView>(R.id.tv_roll_call_time).text =
                getString(R.string.base_live_roll_call_count_down_setting, rollCallTime)
        }
    }

    fun showRollCallState(status: RollCallStatus?, duration: Int = 0) {
        container.removeAllViews()
        when (status) {
            RollCallStatus.None, RollCallStatus.Start -> {
                val view = View.inflate(
                    container.context,
                    R.layout.uibase_layout_roll_call_start,
                    null
                )
                container.addView(view)

                setDefaultStyle(view)
                view.findViewById<TextView>(R.id.tv_10s)
                    .setOnClickListener { clickRollCallTime(view, 0) }
                view.findViewById<TextView>(R.id.tv_20s)
                    .setOnClickListener { clickRollCallTime(view, 1) }
                view.findViewById<TextView>(R.id.tv_30s)
                    .setOnClickListener { clickRollCallTime(view, 2) }
                view.findViewById<TextView>(R.id.tv_60s)
                    .setOnClickListener { clickRollCallTime(view, 3) }
                view.findViewById<StateTextView>(R.id.tv_confirm).setOnClickListener {
                    routerListener?.liveRoom?.toolBoxVM?.startRollCall(rollCallTime)
                }
            }
            RollCallStatus.Going -> {
                val view = View.inflate(
                    container.context,
                    R.layout.uibase_layout_roll_call_going,
                    null
                )

                container.addView(view)
                val title = getString(
                    R.string.base_live_roll_call_count_down_result,
                    duration
                )
                val tempStr = SpannableString(title)
                tempStr.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(container.context, R.color.base_warning_color)
                    ),
                    0,
                    if (duration >= 10) 2 else 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                view.findViewById<TextView>(R.id.tv_countdown_tip).text = tempStr
            }
            RollCallStatus.CoolDown, RollCallStatus.End -> {
                val lpRoomRollCallResultModel = lpRoomRollCallResultModel ?: return
                selectResultIndex = 0

                val view = View.inflate(
                    container.context,
                    R.layout.uibase_layout_roll_call_result,
                    null
                )
                val ackCount = lpRoomRollCallResultModel?.ackList?.size ?: 0
                val nAckCount = lpRoomRollCallResultModel?.nackList?.size ?: 0
                view.findViewById<TextView>(R.id.tv_roll_call_ack_count).text =
                    getString(R.string.base_live_roll_call_result_answer_count, ackCount)
                view.findViewById<TextView>(R.id.tv_roll_call_nack_count).text =
                    getString(R.string.base_live_roll_call_result_not_answer_count, nAckCount)

                view.findViewById<TextView>(R.id.tv_roll_call_nack_count).background =
                    selectDrawable
                view.findViewById<TextView>(R.id.tv_roll_call_ack_count).background =
                    unSelectDrawable
                view.findViewById<TextView>(R.id.tv_roll_call_nack_count)
                    .setTextColor(checkedTextColor)
                view.findViewById<TextView>(R.id.tv_roll_call_ack_count)
                    .setTextColor(unCheckedTextColor)

                var nAckUserView: ViewGroup? = null
                var ackUserView: ViewGroup? = null
                var emptyListView: ViewGroup? = null

                if (status == RollCallStatus.CoolDown && duration != 0) {
                    view.findViewById<StateTextView>(R.id.tv_roll_call).text =
                        getString(R.string.base_live_roll_call_again_count_down, duration)
                    view.findViewById<StateTextView>(R.id.tv_roll_call).isEnabled = false
                } else {
                    view.findViewById<StateTextView>(R.id.tv_roll_call).text =
                        getString(R.string.base_live_roll_call_again)
                    view.findViewById<StateTextView>(R.id.tv_roll_call).isEnabled = true
                }
                view.findViewById<StateTextView>(R.id.tv_roll_call).setOnClickListener {
                    rollCallStatus = RollCallStatus.Start
                    showRollCallState(RollCallStatus.Start)
                }
                view.findViewById<TextView>(R.id.tv_roll_call_nack_count).setOnClickListener {
                    if (selectResultIndex == 0) {
                        return@setOnClickListener
                    }
                    selectResultIndex = 0
                    view.findViewById<TextView>(R.id.tv_roll_call_nack_count).background =
                        selectDrawable
                    view.findViewById<TextView>(R.id.tv_roll_call_ack_count).background =
                        unSelectDrawable
                    view.findViewById<TextView>(R.id.tv_roll_call_nack_count)
                        .setTextColor(checkedTextColor)
                    view.findViewById<TextView>(R.id.tv_roll_call_ack_count)
                        .setTextColor(unCheckedTextColor)


                    if (nAckUserView != null) {
                        nAckUserView?.visibility = View.VISIBLE
                        ackUserView?.visibility = View.GONE
                        emptyListView?.visibility = View.GONE
                    } else {
                        ackUserView?.visibility = View.GONE
                        nAckUserView?.visibility = View.GONE
                        emptyListView?.visibility = View.VISIBLE
                    }
                }
                view.findViewById<TextView>(R.id.tv_roll_call_ack_count).setOnClickListener {
                    if (selectResultIndex == 1) {
                        return@setOnClickListener
                    }
                    selectResultIndex = 1
                    view.findViewById<TextView>(R.id.tv_roll_call_ack_count).background =
                        selectDrawable
                    view.findViewById<TextView>(R.id.tv_roll_call_nack_count).background =
                        unSelectDrawable
                    view.findViewById<TextView>(R.id.tv_roll_call_nack_count)
                        .setTextColor(unCheckedTextColor)
                    view.findViewById<TextView>(R.id.tv_roll_call_ack_count)
                        .setTextColor(checkedTextColor)

                    if (ackUserView != null) {
                        nAckUserView?.visibility = View.GONE
                        ackUserView?.visibility = View.VISIBLE
                        emptyListView?.visibility = View.GONE
                    } else {
                        nAckUserView?.visibility = View.GONE
                        ackUserView?.visibility = View.GONE
                        emptyListView?.visibility = View.VISIBLE
                    }
                }
                if (nAckCount == 0 && ackCount == 0) {
                    container.addView(view)
                    view.post {
                        context ?: return@post
                        val llUserContainer =
                            view.findViewById<LinearLayout>(R.id.ll_user_container)
                        emptyListView = addEmptyList(llUserContainer)
                        emptyListView?.visibility = View.VISIBLE
                    }
                } else {
                    val height = if (DisplayUtils.isPortrait(context)) {
                        DisplayUtils.dip2px(context, 300F)
                    } else {
                        if (DisplayUtils.isPad(container.context)) {
                            (450 * DisplayUtils.getScreenHeightPixels(container.context) / 768.0).toInt()
                        } else {
                            DisplayUtils.getScreenHeightPixels(container.context) - DisplayUtils.dip2px(
                                container.context,
                                100f
                            )
                        }
                    }
                    val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height
                    )

                    container.addView(view, layoutParams)
                    view.post {
                        context ?: return@post
                        val llUserContainer =
                            view.findViewById<LinearLayout>(R.id.ll_user_container)
                        emptyListView = addEmptyList(llUserContainer)
                        if (nAckUserView != null) {
                            nAckUserView?.visibility = View.VISIBLE
                            ackUserView?.visibility = View.GONE
                            emptyListView?.visibility = View.GONE
                        } else {
                            ackUserView?.visibility = View.GONE
                            nAckUserView?.visibility = View.GONE
                            emptyListView?.visibility = View.VISIBLE
                        }
                    }

                    nAckUserView = addUserList(lpRoomRollCallResultModel!!.nackList)
                    nAckUserView?.let {
                        view.findViewById<LinearLayout>(R.id.ll_user_container)
                            .addView(
                                it,
                                LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            )
                    }
                    ackUserView = addUserList(lpRoomRollCallResultModel!!.ackList)
                    ackUserView?.let {
                        view.findViewById<LinearLayout>(R.id.ll_user_container)
                            .addView(
                                it,
                                LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            )
                    }
                }
            }


            else -> {
            }
        }
    }

    fun setRollCallCountDown(
        duration: Int,
        isRollCallStatusGoing: Boolean = true
    ) {
        when {
            isRollCallStatusGoing -> {
                val str = getString(R.string.base_live_roll_call_count_down_result, duration)
                val tempStr = SpannableString(str)
                tempStr.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(container.context, R.color.base_warning_color)
                    ),
                    0,
                    if (duration >= 10) 2 else 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                (view?.findViewById<TextView>(R.id.tv_countdown_tip))?.text = tempStr

            }
            else -> {
                if (duration == 0) {
                    (view?.findViewById<StateTextView>(R.id.tv_roll_call))?.isEnabled = true
                    (view?.findViewById<StateTextView>(R.id.tv_roll_call))?.text =
                        getString(R.string.base_live_roll_call_again)
                } else {
                    (view?.findViewById<StateTextView>(R.id.tv_roll_call))?.isEnabled = false
                    (view?.findViewById<StateTextView>(R.id.tv_roll_call))?.text =
                        getString(R.string.base_live_roll_call_again_count_down, duration)
                }
            }
        }
    }

    private val rollCallTime: Int
        get() = when (checkedIndex) {
            1 -> 20
            2 -> 30
            3 -> 60
            else -> 10
        }

    private fun clickRollCallTime(view: View, index: Int) {
        if (checkedIndex == index) {
            return
        }
        switchCheckedRollCallTime(checkedIndex, view, false)
        switchCheckedRollCallTime(index, view)
    }

    fun setRouterListener(routerListener: RouterListener) {
        this.routerListener = routerListener
    }

    private fun addUserList(userList: List<LPRoomRollCallResultModel.User>?): ViewGroup? {
        if (userList.isNullOrEmpty()) {
            return null
        }
        val llUserList = LinearLayout(this.context!!)
        llUserList.orientation = LinearLayout.VERTICAL

        for (user in userList) {
            val tvUserName = TextView(llUserList.context)
            tvUserName.text = user.name
            tvUserName.setTextColor(
                ThemeDataUtil.getColorFromThemeConfigByAttrId(
                    llUserList.context,
                    R.attr.base_theme_window_main_text_color
                )
            )
            tvUserName.gravity = Gravity.CENTER
            val vertical = DisplayUtils.dip2px(llUserList.context, 4f)
            tvUserName.setPadding(0, vertical, 0, vertical)
            llUserList.addView(
                tvUserName,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }

        return llUserList
    }

    private fun addEmptyList(view: ViewGroup): ViewGroup {
        val layoutParams: LinearLayout.LayoutParams
        layoutParams = if (DisplayUtils.isPortrait(context)) {
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                max(
                    (view.parent as ViewGroup).measuredHeight,
                    120f.getDp().toInt()
                )
            )
        } else {
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        layoutParams.gravity = Gravity.CENTER
        removeViewFromParent(emptyView)
        view.addView(emptyView, layoutParams)
        return emptyView
    }

    private fun removeViewFromParent(view: View) {
        val viewGroup = view.parent ?: return
        val parent = viewGroup as ViewGroup
        parent.removeView(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        routerListener?.onDismissRollCall(true)
    }
    fun init() {
        `$`.id(R.id.iv_close).view<AppCompatImageView>().setOnClickListener {
            routerListener?.onDismissRollCall(true)
        }
        showRollCallState(rollCallStatus, duration)
    }
}
