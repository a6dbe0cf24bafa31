package com.baijiayun.live.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.baijiayun.live.ui.pptpanel.PPTFragment
import com.baijiayun.live.ui.pptpanel.pptmanage.PPTManageWindow
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPRoomRollCallResultModel
import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.base.RouterListener
import com.baijiayun.liveuibase.chat.ChatPadFragment
import com.baijiayun.liveuibase.error.ErrorFragmentModel
import com.baijiayun.liveuibase.error.ErrorPadFragment
import com.baijiayun.liveuibase.loading.LoadingWindow
import com.baijiayun.liveuibase.loading.OnLoadingCompleteListener
import com.baijiayun.liveuibase.panel.BaseMainVideoFragment
import com.baijiayun.liveuibase.toolbox.answerer.AnswererWindow
import com.baijiayun.liveuibase.toolbox.bonuspoints.BonusPointsFragment
import com.baijiayun.liveuibase.toolbox.lottery.LotteryFragment
import com.baijiayun.liveuibase.toolbox.questionanswer.QAInteractiveWindow
import com.baijiayun.liveuibase.toolbox.responder.ResponderWindow
import com.baijiayun.liveuibase.toolbox.rollcall.AdminRollCallWindow
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus
import com.baijiayun.liveuibase.utils.rollCallStatus
import com.baijiayun.liveuibase.widgets.setting.SettingWindow
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The live room: entered through the loading window with the room URL of the intent's extra
 * "url" (its code and the user's name); then the PPT panel with its menu, the main video panel
 * and the chat. The router view model's actions open the in-room tools over them; a launch error
 * or a kick-out shows the error page.
 */
class LiveRoomActivity : LiveRoomBaseActivity(), RouterListener {
    private val disposables = CompositeDisposable()
    private lateinit var windows: FrameLayout
    private val shown = HashMap<String, BaseWindow>()
    private var pptManageWindow: PPTManageWindow? = null
    private var chooseType: BaseUIConstant.UploadType? = null
    private var rollCallResult: LPRoomRollCallResultModel? = null
    /** Seconds left of the roll call going, or of its cool-down before the next. */
    private var rollCallCountDown = 0
    private var rollCallTimer: Disposable? = null
    private var lottery: LotteryFragment? = null
    private var bonusPoints: BonusPointsFragment? = null

    override fun getLayoutId() = R.layout.bjy_activity_live_room

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        windows = findViewById(R.id.bjy_live_room_windows)
        val loading = LoadingWindow(this)
        val loadingContainer = findViewById<FrameLayout>(R.id.bjy_live_room_loading)
        loadingContainer.addView(loading.view)
        loading.checkDevice(object : LoadingWindow.EnterRoomListener {
            override fun onEnterRoom() {
                loading.enterRoom(null, intent.getStringExtra("url"), object : OnLoadingCompleteListener {
                    override fun onLoadingSteps(step: Int, total: Int) {}

                    override fun onLoadingComplete(liveRoom: LiveRoom) {
                        loadingContainer.removeAllViews()
                        onRoomEntered(liveRoom)
                    }

                    override fun onLoadingError(error: LPError) {
                        showError(error)
                    }
                })
            }
        })
    }

    private fun onRoomEntered(liveRoom: LiveRoom) {
        routerViewModel.liveRoom = liveRoom
        routerViewModel.broadcastStatus.value = liveRoom.isBroadcasting
        routerViewModel.isClassStarted.value = liveRoom.isClassStarted
        findViewById<TextView>(R.id.bjy_live_room_title).text = liveRoom.roomInfo.title
        findViewById<View>(R.id.bjy_live_room_setting).setOnClickListener {
            show("settings", SettingWindow(this, supportFragmentManager))
        }
        addFragment(R.id.bjy_live_room_ppt, PPTFragment(), null)
        addFragment(R.id.bjy_live_room_main_video, BaseMainVideoFragment.newInstance(), null)
        addFragment(R.id.bjy_live_room_chat, ChatPadFragment(), null)
        supportFragmentManager.executePendingTransactions()
        routerViewModel.actionNavigateToMain.value = true
        disposables.add(liveRoom.observableOfClassStart.observeOn(AndroidSchedulers.mainThread())
                .subscribe { routerViewModel.isClassStarted.value = true })
        disposables.add(liveRoom.observableOfClassEnd.observeOn(AndroidSchedulers.mainThread())
                .subscribe { routerViewModel.isClassStarted.value = false })
        // the main video panel shows the presenter from this
        routerViewModel.actionPresenterIn.value = liveRoom.speakQueueVM.presenter
        disposables.add(liveRoom.speakQueueVM.observableOfPresenterChange.observeOn(AndroidSchedulers.mainThread())
                .subscribe { routerViewModel.actionPresenterIn.value = it })
        disposables.add(liveRoom.observableOfKickOut.observeOn(AndroidSchedulers.mainThread()).subscribe { showError(it) })
        observeActions(liveRoom)
    }

    /** The error page over the room: back leaves, retry enters again (a kick-out can only be acknowledged). */
    private fun showError(error: LPError) {
        val kickedOut = error.code == LPError.CODE_ERROR_LOGIN_KICK_OUT.toLong()
        val page = ErrorPadFragment()
        page.errorModel = ErrorFragmentModel(getString(if (kickedOut) R.string.bjy_live_kicked_out else R.string.bjy_live_enter_failed),
                error.message, kickedOut)
        findViewById<FrameLayout>(R.id.bjy_live_room_loading).removeAllViews()
        addFragment(R.id.bjy_live_room_loading, page, null)
    }

    private fun observeActions(liveRoom: LiveRoom) {
        // The manager is kept while hidden, so it remembers the documents' last pages.
        routerViewModel.actionShowPPTManager.observe(this) { showManager ->
            val manager = pptManageWindow
            if (manager == null) {
                if (showManager) pptManageWindow = PPTManageWindow().also { addFragment(R.id.bjy_live_room_windows, it, null) }
            } else {
                supportFragmentManager.beginTransaction().apply { if (showManager) show(manager) else hide(manager) }.commitAllowingStateLoss()
            }
            if (showManager) shown.keys.toList().forEach { dismiss(it) }
        }
        routerViewModel.actionChooseFiles.observe(this) {
            chooseType = it
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_CHOOSE_FILE)
        }
        routerViewModel.actionAutoMainVideo2FullScreen.observe(this) {
            findViewById<View>(R.id.bjy_live_room_side).visibility = if (it) View.GONE else View.VISIBLE
        }
        routerViewModel.startScreenShare.observe(this) { showToastMessage(R.string.bjy_live_screen_share) }
        routerViewModel.showResponder.observe(this) {
            val responder = ResponderWindow(this)
            show("responder", responder)
            disposables.add(liveRoom.toolBoxVM.observableOfAnswerRacerStart.observeOn(AndroidSchedulers.mainThread())
                    .subscribe { responder.changeStatus(ResponderWindow.ResponderStatus.PUBLISHING, "") })
        }
        routerViewModel.showRollCall.observe(this) {
            if (it.second != null) rollCallResult = it.second
            val rollCall = AdminRollCallWindow(this)
            rollCall.duration = rollCallCountDown
            rollCall.setRollCallResultModel(rollCallResult)
            show("rollcall", rollCall)
            rollCall.init()
        }
        // The roll call goes for its duration, then its result cools down before the next one.
        disposables.add(liveRoom.toolBoxVM.observableOfRollCallStart.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    rollCallStatus = RollCallStatus.Going
                    countDownRollCall(it, true)
                    (shown["rollcall"] as? AdminRollCallWindow)?.showRollCallState(RollCallStatus.Going, it)
                })
        disposables.add(liveRoom.toolBoxVM.observableOfRollCallResult.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    rollCallStatus = RollCallStatus.CoolDown
                    countDownRollCall(ROLL_CALL_COOL_DOWN, false)
                    routerViewModel.showRollCall.value = ROLL_CALL_COOL_DOWN to it
                })
        disposables.add(liveRoom.toolBoxVM.observableOfLottery.observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    lottery?.let { supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
                    val page = LotteryFragment().also { it.setResultModel(result) }
                    lottery = page
                    addFragment(R.id.bjy_live_room_windows, page, null)
                })
        routerViewModel.actionDismissLottery.observe(this) {
            lottery?.let { supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
            lottery = null
        }
        // A student's own place shows whenever it changes; a teacher opens the whole ranking.
        disposables.add(liveRoom.toolBoxVM.observableOfBonusPointsRankList.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (!liveRoom.isTeacherOrAssistant && it.rankList.isNotEmpty()) showBonusPoints()
                    bonusPoints?.setBonusPointsRankList(it)
                })
        routerViewModel.answerStart.observe(this) { show("answerer", AnswererWindow(this).apply { setAnswerModel(it) }) }
        routerViewModel.showTimer.observe(this) {
            showText("timer", if (!it.first) null else getString(R.string.bjy_live_timer, it.second.total,
                    getString(if (it.second.isCountDown) R.string.bjy_live_timer_down else R.string.bjy_live_timer_up)))
        }
        routerViewModel.redPacketPublish.observe(this) {
            showText("redpacket", getString(R.string.bjy_live_red_packet, getString(
                    if (liveRoom.partnerConfig.enableRedPacket == 1) R.string.bjy_live_red_packet_on else R.string.bjy_live_red_packet_off)))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        val type = chooseType
        if (requestCode != REQUEST_CHOOSE_FILE || resultCode != RESULT_OK || uri == null || type == null) return
        // A picked document is read into a file of its own name, which the upload sends.
        val file = if (uri.scheme == "file") File(uri.path!!) else File(cacheDir, uri.lastPathSegment ?: "upload").also { f ->
            contentResolver.openInputStream(uri)?.use { input -> f.outputStream().use { input.copyTo(it) } }
        }
        pptManageWindow?.presenter?.upload(file.path, type)
    }

    /** Shows a tool's window over the room; one tool window at a time (opening the manager closes it). */
    private fun show(name: String, window: BaseWindow) {
        shown.keys.toList().forEach { dismiss(it) }
        shown[name] = window
        windows.addView(window.view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    private fun dismiss(name: String) {
        shown.remove(name)?.let {
            windows.removeView(it.view)
            it.onDestroy()
        }
    }

    /** The plainest view of a tool: its text over the room until tapped; null closes it. */
    private fun showText(tag: String, text: String?) {
        windows.findViewWithTag<View>(tag)?.let { windows.removeView(it) }
        if (text == null) return
        val view = TextView(this)
        view.tag = tag
        view.text = text
        view.setBackgroundColor(0xFFFFFFFF.toInt())
        view.setPadding(24, 24, 24, 24)
        view.setOnClickListener { windows.removeView(view) }
        windows.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    private fun countDownRollCall(seconds: Int, going: Boolean) {
        rollCallTimer?.dispose()
        rollCallCountDown = seconds
        rollCallTimer = Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).repeat(seconds.toLong())
                .subscribe {
                    rollCallCountDown--
                    (shown["rollcall"] as? AdminRollCallWindow)?.setRollCallCountDown(rollCallCountDown, going)
                }
        findViewById<View>(R.id.viewRollCallGoing)?.visibility = if (going) View.VISIBLE else View.GONE
    }

    /** The bonus points ranking over the room (the whole for a teacher or assistant), until tapped. */
    fun showBonusPoints() {
        if (bonusPoints != null) return
        val ranking = BonusPointsFragment(liveRoom!!.isTeacherOrAssistant)
        bonusPoints = ranking
        addFragment(R.id.bjy_live_room_windows, ranking, null)
        supportFragmentManager.executePendingTransactions()
        disposables.add(liveRoom!!.toolBoxVM.observableOfBonusPointsRankList.take(1).subscribe { ranking.setBonusPointsRankList(it) })
        ranking.requireView().setOnClickListener {
            supportFragmentManager.beginTransaction().remove(ranking).commitAllowingStateLoss()
            bonusPoints = null
        }
    }

    fun showQA() {
        show("qa", QAInteractiveWindow(this, supportFragmentManager, this).apply { setViewMode(routerViewModel) })
    }

    override fun getLiveRoom(): LiveRoom? = routerViewModel.liveRoom

    override fun inviteToSpeak(user: IUserModel) {
        liveRoom?.speakQueueVM?.sendSpeakInviteReq(user.number, true)
    }

    override fun onDismissRollCall(isAdmin: Boolean) {
        dismiss("rollcall")
    }

    override fun onDismissQAInteractive() {
        dismiss("qa")
    }

    override fun onDismissSetting() {
        dismiss("settings")
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
        rollCallTimer?.dispose()
        shown.keys.toList().forEach { dismiss(it) }
        routerViewModel.liveRoom?.quitRoom()
    }

    companion object {
        private const val REQUEST_CHOOSE_FILE = 1
        /** Seconds after a roll call's result before the next may start. */
        private const val ROLL_CALL_COOL_DOWN = 10
    }
}
