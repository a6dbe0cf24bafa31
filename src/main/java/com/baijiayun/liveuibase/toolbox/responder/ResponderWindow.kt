package com.baijiayun.liveuibase.toolbox.responder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.baijiahulian.common.cropperv2.uikit.CircleColorView
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.LPGroupItem
import com.baijiayun.livecore.models.LPUserModel
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseAdapter
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.base.ViewHolder
import com.baijiayun.liveuibase.toolbox.responder.model.ResponderRecordModel
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.utils.getResponderRecord
import com.baijiayun.liveuibase.utils.setResponderRecord
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class ResponderWindow(context: Context) : BaseWindow(context) {
    private val responderRecordList by lazy { view.findViewById<ListView>(R.id.responder_record_listview) }
    private val responderAdapter by lazy { ResponderAdapter(context) }
    private var countdownTime = 0
    private var finishTimerDisposable: Disposable? = null
    override fun onCreateView(context: Context?): View {
        val mView: View = View.inflate(context, R.layout.uibase_window_responder, null)
        if (DisplayUtils.isPortrait(context)) {
            mView.background = DrawableBuilder()
                    .rectangle()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                    .cornerRadii(12f.getDp().toInt(), 12f.getDp().toInt(), 0, 0)
                    .build()
        } else {
            mView.background = ThemeDataUtil.getCommonWindowBg(context)
        }
        groupCircleColorView = mView.findViewById(R.id.view_group_color)
        return mView
    }
    private var lpUserModel: LPUserModel? = null

    private var responderStatus: ResponderStatus? = ResponderStatus.TO_PUBLISH
        private var preResponderStatus: ResponderStatus? = ResponderStatus.TO_PUBLISH

    private fun addClickAction() {
        `$`.id(R.id.responder_plus_btn).clicked { updateCountdownText(true) }
                .id(R.id.responder_reduce_btn).clicked { updateCountdownText(false) }
                .id(R.id.responder_publish_btn).clicked { routerListener.liveRoom?.let { it.toolBoxVM.requestAnswerRacerStart(countdownTime) } }
                .id(R.id.responder_revoke_btn).clicked { routerListener.liveRoom?.let { it.toolBoxVM.requestAnswerRacerEnd(true) } }
                .id(R.id.responder_reset_btn).clicked { resetCountdownStatus() }
                .id(R.id.responder_revoke_btn).clicked { routerListener.liveRoom?.let { it.toolBoxVM.requestAnswerRacerEnd(true) } }
                .id(R.id.responder_finish_btn).clicked { routerListener.liveRoom?.let { it.toolBoxVM.requestAnswerRacerEnd(false) } }
                .id(R.id.responder_edit_again_btn).clicked { changeStatus(ResponderStatus.TO_PUBLISH, "") }
                .id(R.id.responder_record_tv).clicked {
                    if (responderStatus == ResponderStatus.RECORD) {
                        if (preResponderStatus == ResponderStatus.PUBLISHED && lpUserModel != null) {
                            changeStatus(ResponderStatus.PUBLISHED, lpUserModel!!.name, lpUserModel, true)
                        } else {
                            changeStatus(preResponderStatus, "")
                        }
                    } else {
                        preResponderStatus = responderStatus
                        changeStatus(ResponderStatus.RECORD, "")
                    }
                }
                .id(R.id.base_window_title_close).clicked {
                    routerListener.liveRoom?.toolBoxVM?.requestComponentDestroy(LPConstants.ComponentType.Responder)
                    if (responderStatus == ResponderStatus.PUBLISHING) {
                        routerListener.liveRoom?.toolBoxVM?.requestAnswerRacerEnd(true)
                    }
                }
                .id(R.id.responder_invite_answer_btn).clicked {
                    lpUserModel?.let { routerListener.inviteToSpeak(it) }
                }

    }

    /**
     * 转到 分组 model
     * @param groupId 分组 id
     * @return 分组 model
     */
    private fun getGroupItem(groupId: Int): LPGroupItem? {
        val groupList = routerListener.liveRoom?.onlineUserVM?.groupList as List<LPGroupItem>
        for (i in 0 until groupList.size) {
            val item = groupList[i]
            if (item.id == groupId) {
                return item
            }
        }
        return null
    }

    private fun initView() {
        addClickAction()
        responderRecordList.dividerHeight = 0
        responderRecordList.adapter = responderAdapter
        resetCountdownStatus()
    }

    private fun resetCountdownStatus() {
        countdownTime = 0
        `$`.id(R.id.responder_countdown_time_tv).text(countdownTime.toString())
    }

    private fun showGroupName(model: LPUserModel) : LPResRoomGroupInfoModel.GroupItem?{
        val item = getGroupItem(model.groupId)
        if (item != null && item.id != 0 && item.groupItemModel != null) {
            // 展示分组信息
            `$`.id(R.id.winner_group_item).visibility(View.VISIBLE)
            `$`.id(R.id.responder_bingo_group_tv).text(item.groupItemModel.name)
            if (!TextUtils.isEmpty(item.groupItemModel.color)) {
                groupCircleColorView.color = (Color.parseColor(item.groupItemModel.color))
                groupCircleColorView.visibility = View.VISIBLE
            } else {
                groupCircleColorView.visibility = View.GONE
            }
            return item.groupItemModel
        } else {
            `$`.id(R.id.winner_group_item).visibility(View.GONE)
        }
        return null
    }

    private lateinit var groupCircleColorView: CircleColorView

    // 倒计时 30 秒，结束后自动结束抢答
    private fun startFinishTimer() {
        LPRxUtils.dispose(finishTimerDisposable)
        finishTimerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val maxDuration = 30
                if (it >= maxDuration) {
                    routerListener.liveRoom?.let { liveRoom -> liveRoom.toolBoxVM.requestAnswerRacerEnd(false) }
                    `$`.id(R.id.responder_finish_btn).text(R.string.base_responder_finish)
                    LPRxUtils.dispose(finishTimerDisposable)
                } else {
                    val text = `$`.contentView().context.getString(R.string.base_responder_finish) + "(${(maxDuration - it)})"
                    `$`.id(R.id.responder_finish_btn).text(text)
                }
            }
        compositeDisposable.add(finishTimerDisposable!!)
    }

    private fun subscribe() {

        routerListener.liveRoom?.let {
            compositeDisposable.addAll(it.toolBoxVM.observableOfAnswerRacerEnd
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { endModel ->
                    if (endModel.isRevoke) {
                        LPRxUtils.dispose(finishTimerDisposable)
                        changeStatus(ResponderStatus.TO_PUBLISH, "")
                    } else {
                        if (endModel.winner != null) {
                            changeStatus(ResponderStatus.PUBLISHED, endModel.winner.name, endModel.winner)
                        } else {
                            changeStatus(ResponderStatus.PUBLISHED, "")
                        }

                    }
                })
        }
    }

    private fun updateCountdownText(increase: Boolean) {
        if (increase) {
            countdownTime++
        } else {
            countdownTime--
        }
        if (countdownTime >= 10) {
            countdownTime = 10
        } else if (countdownTime <= 0) {
            countdownTime = 0
        }
        val data = countdownTime.toString()
        `$`.id(R.id.responder_countdown_time_tv).text(data)
    }

    fun changeStatus(responderStatus: ResponderStatus?, winner: String?) {
        changeStatus(responderStatus, winner, null)
    }

    private fun changeStatus(status: ResponderStatus?, bingoName: String?, lpUserModel: LPUserModel?) {
        changeStatus(status, bingoName, lpUserModel, false)
    }

    private fun changeStatus(status: ResponderStatus?, bingoName: String?, lpUserModel: LPUserModel?, isRecordBack: Boolean) {
        responderStatus = status
        when (status) {
            ResponderStatus.TO_PUBLISH -> {
                `$`.id(R.id.responder_to_publish_ll).visible()
                        .id(R.id.responder_publishing_rl).visibility(View.GONE)
                        .id(R.id.responder_to_publish_content_ll).visible()
                        .id(R.id.responder_publish_success).visibility(View.GONE)
                        .id(R.id.ll_responder_winner_container).visibility(View.GONE)
                        .id(R.id.responder_record_listview).visibility(View.GONE)
            }
            ResponderStatus.PUBLISHING -> {
                `$`.id(R.id.responder_publishing_rl).visible()
                        .id(R.id.responder_to_publish_ll).visibility(View.GONE)
                        .id(R.id.responder_revoke_btn).visible()
                        .id(R.id.responder_finish_btn).visible()
                        .id(R.id.responder_edit_again_btn).visibility(View.GONE)
                `$`.id(R.id.responder_to_publish_content_ll).visibility(View.GONE)
                        .id(R.id.responder_publish_success).visible().text(R.string.base_responder_publish_success)
                        .id(R.id.ll_responder_winner_container).visibility(View.GONE)
                        .id(R.id.rl_layout_group).visibility(View.GONE)
                        .id(R.id.responder_record_listview).visibility(View.GONE)
                startFinishTimer()
            }
            ResponderStatus.PUBLISHED -> {
                `$`.id(R.id.responder_publishing_rl).visible()
                    .id(R.id.responder_to_publish_ll).visibility(View.GONE)
                    .id(R.id.responder_revoke_btn).visibility(View.GONE)
                    .id(R.id.responder_finish_btn).visibility(View.GONE)
                    .id(R.id.responder_edit_again_btn).visible()
                    `$`.id(R.id.responder_to_publish_content_ll).visibility(View.GONE)
                    .id(R.id.responder_publish_success).visibility(View.GONE)
                        .id(R.id.ll_responder_winner_container).visible()
                        .id(R.id.responder_record_listview).visibility(View.GONE)

                LPRxUtils.dispose(finishTimerDisposable)

                if (TextUtils.isEmpty(bingoName)) {
                    `$`.id(R.id.responder_publish_success).visible().text(R.string.base_responder_nobody_rob)
                            .id(R.id.ll_responder_winner_container).visibility(View.GONE)
                } else {
                    (`$`.id(R.id.responder_bingo_user_tv).view() as TextView).text = CommonUtils.getEncodePhoneNumber(bingoName)
                    var groupModel : LPResRoomGroupInfoModel.GroupItem? = null
                    if (lpUserModel != null) {
                        groupModel = showGroupName(lpUserModel)
                    } else {
                        `$`.id(R.id.responder_bingo_group_tv).visibility(View.GONE)
                    }
                    if (!isRecordBack) {
                        val responderRecordList = getResponderRecord() as MutableList<ResponderRecordModel>
                        responderRecordList.add(ResponderRecordModel().apply {
                            this.userName = bingoName
                            val studentCount = routerListener.liveRoom?.onlineUserVM?.studentList?.size ?: 0
                            this.publishCount = studentCount
                            if (groupModel != null) {
                                groupName = groupModel.name
                            }
                        })
                        setResponderRecord(responderRecordList)
                    }
                }
                this.lpUserModel = lpUserModel
            }
            ResponderStatus.RECORD -> {
                `$`.id(R.id.responder_to_publish_content_ll).visibility(View.GONE)
                        .id(R.id.responder_publish_success).visibility(View.GONE)
                        .id(R.id.ll_responder_winner_container).visibility(View.GONE)
                        .id(R.id.responder_record_listview).visible()
                responderAdapter.setNewData(getResponderRecord())
            }
            null -> {}
        }

        `$`.id(R.id.responder_record_tv).text(getString(if (responderStatus == ResponderStatus.RECORD) R.string.base_back else R.string.base_responder_review_record))
        `$`.id(R.id.responder_record_tv).visibility(if (getResponderRecord().isEmpty()) View.GONE else View.VISIBLE)
    }

    override fun onDestroy() {
        super.onDestroy()
        routerListener.liveRoom?.toolBoxVM?.requestComponentDestroy(LPConstants.ComponentType.Responder)
        if (responderStatus == ResponderStatus.PUBLISHING) {
            routerListener.liveRoom?.toolBoxVM?.requestAnswerRacerEnd(true)
        }
    }

    /**
     * 响应器状态枚举
     */
    enum class ResponderStatus {
        /**
         * 未发布
         */
        TO_PUBLISH,

        /**
         * 已发布
         */
        PUBLISHING,

        /**
         * 发布成功
         */
        PUBLISHED,

        /**
         * 记录
         */
        RECORD
    }

    /**
     * 响应器记录 adapter
     */
    internal class ResponderAdapter(context: Context?) : BaseAdapter<ResponderRecordModel>(context, R.layout.uibase_item_responder, null) {
        @SuppressLint("SetTextI18n")
        override fun convert(helper: ViewHolder, item: ResponderRecordModel, position: Int) {
            val tvSerialNumber = helper.getView<TextView>(R.id.tv_serial_number)
            val tvUsername = helper.getView<TextView>(R.id.tv_responder_username)
            val tvGroupName = helper.getView<TextView>(R.id.tv_responder_group_name)
            val tvResponderCount = helper.getView<TextView>(R.id.tv_responder_count)

            tvSerialNumber.text = "${position + 1}"
            tvUsername.text = CommonUtils.getEncodePhoneNumber(item.userName)
            tvResponderCount.text = "${item.publishCount}人"
            if (!TextUtils.isEmpty(item.groupName)) {
                tvGroupName.text = item.groupName
                tvGroupName.visibility = View.VISIBLE
                tvResponderCount.visibility = View.VISIBLE
            } else {
                tvGroupName.visibility = View.GONE
            }


        }
    }

    init {
        initView()
        subscribe()
    }
}
