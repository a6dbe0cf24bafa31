/*
 * Shows a centered dialog that ranks study-room users by study time. Ranks handed in through
 * setStudyRankList before the view exists are stored and loaded into the list when onViewCreated
 * builds the adapter. If the host context is a RouterListener, later lists arrive through its
 * router subject and are stored and pushed to the adapter on the main thread. That subscription is
 * disposed in onDestroyView. StudyRankAdapter turns each user's flags into a status label and
 * enabled state, and shows a badge for ranks 1 to 3 or the plain number for any other rank.
 */
package com.baijiayun.groupclassui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseDialogFragment
import com.baijiayun.groupclassui.global.EventKey
import com.baijiayun.groupclassui.global.RouterListener
import com.baijiayun.groupclassui.util.InteractiveUtils
import com.baijiayun.groupclassui.util.convertTime
import com.baijiayun.livecore.models.LPStudyUserStatus
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.base.BaseAdapter
import com.baijiayun.liveuibase.base.ViewHolder
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.common.StateTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 自习室时间排行榜页面
 */
class StudyRankDialog : BaseDialogFragment() {

    /**
     * 自习时间排行榜数据
     */
    private var lpStudyTimeRanks: List<LPStudyUserStatus>? = null

    /**
     * Null until onViewCreated creates it, so calls on it before then go through safe calls and do
     * nothing.
     */
    private var studyRankAdapter: StudyRankAdapter? = null

    /**
     * Disposed in onDestroyView, because the callback calls requireView(), which throws once the
     * fragment's view is gone.
     */
    private var disposableOfTimeRank: Disposable? = null

    override fun getLayout(): Int {
        return R.layout.bjysc_dialog_study_rank
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = context
        // Only a RouterListener host gets live updates; any other context shows just the ranks set
        // before the view was created.
        if (activity is RouterListener) {
            // The subscription is made before the adapter exists, so an early emission skips the
            // adapter's safe call; the list is still stored, and the adapter set up further down
            // loads it.
            disposableOfTimeRank = activity.router
                .getSubjectByKey<List<LPStudyUserStatus?>?>(EventKey.StudyRankList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { data: List<LPStudyUserStatus?>? ->
                        if (data == null || data.isEmpty()) {
                            requireView().findViewById<View>(R.id.layoutEmpty).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<View>(R.id.layoutEmpty).visibility = View.GONE
                            // The cast drops the nullable element type, so a null element would
                            // reach convert, whose item parameter is non-null.
                            setStudyRankList(data as List<LPStudyUserStatus>)
                            studyRankAdapter?.setNewData(lpStudyTimeRanks)
                        }
                    }
                )
        }

        // Dismissing with state loss allowed lets the close button work even after the host's
        // state has been saved.
        requireView().findViewById<AppCompatImageView?>(R.id.ivClose).setOnClickListener { v: View? -> dismissAllowingStateLoss() }

        // The divider and adapter are set up in either case, so ranks that arrive later through the
        // router show in the list.
        if (!lpStudyTimeRanks.isNullOrEmpty()) {
            requireView().findViewById<View?>(R.id.layoutEmpty).visibility = View.GONE
        } else {
            requireView().findViewById<View?>(R.id.layoutEmpty).visibility = View.VISIBLE
        }
        requireView().findViewById<ListView?>(R.id.listView).divider = DrawableBuilder()
            .solidColor(
                ContextCompat.getColor(
                    view.context, R.color.base_divider_line_other
                )
            )
            .build()
        // The list gets a 1 dp divider drawn in a solid color.
        requireView().findViewById<ListView?>(R.id.listView).dividerHeight =
            DisplayUtils.dip2px(context, 1f)
        studyRankAdapter = StudyRankAdapter(context)
        requireView().findViewById<ListView?>(R.id.listView).adapter = studyRankAdapter
        studyRankAdapter?.setNewData(lpStudyTimeRanks)
    }

    /**
     * Ranks set before the view is created show when it opens; later ones come through the router.
     */
    fun setStudyRankList(lpStudyTimeRanks: List<LPStudyUserStatus>) {
        this.lpStudyTimeRanks = lpStudyTimeRanks
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LPRxUtils.dispose(disposableOfTimeRank)
    }

    override fun initView(view: View?) {}

    override fun onStart() {
        super.onStart()
        // Touching outside does not close the dialog, so the close button is the only control in
        // this class that dismisses it.
        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(false)
        }
        // The view gets 4 dp rounded corners.
        if (view != null) {
            InteractiveUtils.setRoundCorner(
                requireView(),
                DisplayUtils.dip2px(requireView().context!!, 4f)
            )
        }
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        // The height is 330/376 of the screen height: a 1920 px screen gives 1920 * 330 / 376 =
        // 1685.1, truncated to 1685 px, while the width stays fixed at 320 dp.
        windowParams.height = (DisplayUtils.getScreenHeightPixels(context) * 330f / 376).toInt()
        windowParams.width = DisplayUtils.dip2px(context, 320f)
        windowParams.gravity = Gravity.CENTER
    }

    /**
     * Binds one rank row per LPStudyUserStatus and starts with no data until setNewData is called.
     */
    class StudyRankAdapter(context: Context?) :
        BaseAdapter<LPStudyUserStatus>(context, R.layout.bjysc_item_study_rank, null) {
        override fun convert(helper: ViewHolder, item: LPStudyUserStatus, position: Int) {
            // Leave or hang-up wins over every other flag. Otherwise, an active tutor shows the
            // helping label, any other active user shows the seated label, and an inactive user
            // shows the left-seat label.
            val status: String?
            if (item.isLeave == 1 || item.isHangUp == 1) {
                // Both the status and duration views are disabled for away users and enabled in
                // the other branch, so each binding resets the state.
                helper.getConvertView().findViewById<StateTextView>(R.id.tvStudyStatus).setEnabled(false)
                helper.getConvertView().findViewById<StateTextView>(R.id.tvStudyDuration).setEnabled(false)
                status = mContext.getString(R.string.bjysc_study_room_study_seat_leave)
            } else {
                helper.getConvertView().findViewById<StateTextView>(R.id.tvStudyStatus).setEnabled(true)
                helper.getConvertView().findViewById<StateTextView>(R.id.tvStudyDuration).setEnabled(true)
                if (item.isActive == 1) {
                    status = if (item.isTutor == 1) {
                        mContext.getString(R.string.bjysc_study_room_tutor_status_helping)
                    } else {
                        mContext.getString(R.string.bjysc_study_room_study_seat_up)
                    }
                } else {
                    status = mContext.getString(R.string.bjysc_study_room_study_seat_down)
                }
            }
            helper.getConvertView().findViewById<StateTextView?>(R.id.tvStudyStatus).text = status
            helper.getConvertView().findViewById<TextView?>(R.id.tvStudyUserName).text = item.userName
            helper.getConvertView().findViewById<StateTextView?>(R.id.tvStudyDuration).text =
                convertTime(item.duration)
            // Every branch sets both the background and the text of tvRank, so neither a badge nor
            // a number from an earlier binding stays. For example, rank 2 gets the second badge
            // with empty text, and rank 7 gets no background and the text "7".
            when (item.rank) {
                1 -> {
                    helper.getConvertView().findViewById<TextView?>(R.id.tvRank)
                        .setBackgroundResource(R.drawable.uibase_ic_study_rank_1)
                    helper.getConvertView().findViewById<TextView?>(R.id.tvRank).text = ""
                }

                2 -> {
                    helper.getConvertView().findViewById<TextView?>(R.id.tvRank)
                        .setBackgroundResource(R.drawable.uibase_ic_study_rank_2)
                    helper.getConvertView().findViewById<TextView?>(R.id.tvRank).text = ""
                }

                3 -> {
                    helper.getConvertView().findViewById<TextView?>(R.id.tvRank)
                        .setBackgroundResource(R.drawable.uibase_ic_study_rank_3)
                    helper.getConvertView().findViewById<TextView?>(R.id.tvRank).text = ""
                }

                else -> {
                    helper.getConvertView().findViewById<TextView?>(R.id.tvRank).background = null
                    helper.getConvertView().findViewById<TextView?>(R.id.tvRank).text = item.rank.toString()
                }
            }
        }
    }
}
