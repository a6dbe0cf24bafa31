/*
 * Runs one live room session. onCreate shows the loading window, which checks the device and then
 * enters the room from the intent's "url" extra. On success the loading container is emptied and
 * onRoomEntered wires up the room; on failure the error page takes that container. onRoomEntered
 * stores the room on routerViewModel, which getLiveRoom reads, adds the PPT, main video and chat
 * fragments, and passes room streams into the view model's values. observeActions then turns
 * view-model actions and tool-box streams into windows and fragments in the shared windows
 * container. onDestroy clears the stream subscriptions collected in disposables, destroys the tool
 * windows and quits the room.
 */
package com.baijiayun.live.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.baijiayun.live.ui.pptpanel.PPTFragment
import com.baijiayun.live.ui.pptpanel.pptmanage.PPTManageWindow
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.base.RouterListener
import com.baijiayun.liveuibase.chat.ChatPadFragment
import com.baijiayun.liveuibase.error.ErrorFragmentModel
import com.baijiayun.liveuibase.error.ErrorPadFragment
import com.baijiayun.liveuibase.loading.LoadingWindow
import com.baijiayun.liveuibase.loading.OnLoadingCompleteListener
import com.baijiayun.liveuibase.panel.BaseMainVideoFragment
import com.baijiayun.liveuibase.toolbox.bonuspoints.BonusPointsFragment
import com.baijiayun.liveuibase.toolbox.lottery.LotteryFragment
import com.baijiayun.liveuibase.toolbox.questionanswer.QAInteractiveWindow
import com.baijiayun.liveuibase.toolbox.ToolWindows
import com.baijiayun.liveuibase.widgets.setting.SettingWindow
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.io.File

/**
 * The live room: entered through the loading window with the room URL of the intent's extra
 * "url" (its code and the user's name); then the PPT panel with its menu, the main video panel
 * and the chat. The router view model's actions open the in-room tools over them; a launch error
 * or a kick-out shows the error page.
 */
class LiveRoomActivity : LiveRoomBaseActivity(), RouterListener {
    /**
     * Holds every room-stream subscription. It is cleared in onDestroy.
     */
    private val disposables = CompositeDisposable()
    /** The tool windows over the room, once it is entered. */
    private var tools: ToolWindows? = null
    /**
     * Created on the first show request and afterwards only shown or hidden. The upload in
     * onActivityResult goes through it.
     */
    private var pptManageWindow: PPTManageWindow? = null
    /**
     * The upload type from actionChooseFiles, kept until the picked file comes back in
     * onActivityResult. A result that arrives with no type set is ignored.
     */
    private var chooseType: BaseUIConstant.UploadType? = null
    private var lottery: LotteryFragment? = null
    /**
     * Non-null only while the ranking fragment is on screen. showBonusPoints uses it to keep at
     * most one open.
     */
    private var bonusPoints: BonusPointsFragment? = null

    override fun getLayoutId() = R.layout.bjy_activity_live_room

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val loading = LoadingWindow(this)
        val loadingContainer = findViewById<FrameLayout>(R.id.bjy_live_room_loading)
        loadingContainer.addView(loading.view)
        loading.checkDevice(object : LoadingWindow.EnterRoomListener {
            override fun onEnterRoom() {
                loading.enterRoom(null, intent.getStringExtra("url"), object : OnLoadingCompleteListener {
                    override fun onLoadingSteps(step: Int, total: Int) {}

                    override fun onLoadingComplete(liveRoom: LiveRoom) {
                        // The same container later holds the error page.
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
        // getLiveRoom returns this value, so it is set before the rest of the wiring.
        routerViewModel.liveRoom = liveRoom
        val tools = ToolWindows(findViewById(R.id.bjy_live_room_windows), liveRoom)
        this.tools = tools
        // These start from the room's current values. The class start and end streams below keep
        // isClassStarted up to date.
        routerViewModel.broadcastStatus.value = liveRoom.isBroadcasting
        routerViewModel.isClassStarted.value = liveRoom.isClassStarted
        findViewById<TextView>(R.id.bjy_live_room_title).text = liveRoom.roomInfo.title
        findViewById<View>(R.id.bjy_live_room_setting).setOnClickListener {
            tools.show("settings", SettingWindow(this, supportFragmentManager))
        }
        addFragment(R.id.bjy_live_room_ppt, PPTFragment(), null)
        addFragment(R.id.bjy_live_room_main_video, BaseMainVideoFragment.newInstance(), null)
        addFragment(R.id.bjy_live_room_chat, ChatPadFragment(), null)
        // Runs the three adds at once, so the fragments are attached before actionNavigateToMain
        // is set to true.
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
        observeActions(liveRoom, tools)
    }

    /** The error page over the room: back leaves, retry enters again (a kick-out can only be acknowledged). */
    private fun showError(error: LPError) {
        // The error code is a Long, so the int constant is widened before the comparison.
        val kickedOut = error.code == LPError.CODE_ERROR_LOGIN_KICK_OUT.toLong()
        val page = ErrorPadFragment()
        // The third argument marks a kick-out, and the title changes to match.
        page.errorModel = ErrorFragmentModel(getString(if (kickedOut) R.string.bjy_live_kicked_out else R.string.bjy_live_enter_failed),
                error.message, kickedOut)
        // Clears the loading window or an earlier error page, so only one page shows at a time.
        findViewById<FrameLayout>(R.id.bjy_live_room_loading).removeAllViews()
        addFragment(R.id.bjy_live_room_loading, page, null)
    }

    private fun observeActions(liveRoom: LiveRoom, tools: ToolWindows) {
        // The manager is kept while hidden, so it remembers the documents' last pages.
        routerViewModel.actionShowPPTManager.observe(this) { showManager ->
            val manager = pptManageWindow
            // A hide request before the manager exists does nothing. The first show creates and
            // adds it, and later requests only show or hide it. Any show request also dismisses
            // all tool windows.
            if (manager == null) {
                if (showManager) pptManageWindow = PPTManageWindow().also { addFragment(R.id.bjy_live_room_windows, it, null) }
            } else {
                supportFragmentManager.beginTransaction().apply { if (showManager) show(manager) else hide(manager) }.commitAllowingStateLoss()
            }
            if (showManager) tools.dismissAll()
        }
        routerViewModel.actionChooseFiles.observe(this) {
            chooseType = it
            // Opens the system picker for any openable file. Its result comes back to
            // onActivityResult under REQUEST_CHOOSE_FILE.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_CHOOSE_FILE)
        }
        routerViewModel.actionAutoMainVideo2FullScreen.observe(this) {
            // The side column is hidden while the main video is full screen.
            findViewById<View>(R.id.bjy_live_room_side).visibility = if (it) View.GONE else View.VISIBLE
        }
        routerViewModel.startScreenShare.observe(this) { showToastMessage(R.string.bjy_live_screen_share) }
        routerViewModel.showResponder.observe(this) { tools.showResponder() }
        // Only the second element of the pair is passed on.
        routerViewModel.showRollCall.observe(this) { tools.showRollCall(it.second) }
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
                    // For a teacher or assistant, a new list only refreshes a ranking that is
                    // already open. An empty list never opens one.
                    if (!liveRoom.isTeacherOrAssistant && it.rankList.isNotEmpty()) showBonusPoints()
                    bonusPoints?.setBonusPointsRankList(it)
                })
        routerViewModel.answerStart.observe(this) { tools.showAnswerer(it) }
        // When the pair's first element is false, the timer gets null.
        routerViewModel.showTimer.observe(this) { tools.showTimer(if (it.first) it.second else null) }
        routerViewModel.redPacketPublish.observe(this) {
            // The text says "on" only when enableRedPacket is exactly 1.
            tools.showText("redpacket", getString(R.string.bjy_live_red_packet, getString(
                    if (liveRoom.partnerConfig.enableRedPacket == 1) R.string.bjy_live_red_packet_on else R.string.bjy_live_red_packet_off)))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        val type = chooseType
        // Goes on only with a matching request code, an OK result, a URI and a remembered type.
        if (requestCode != REQUEST_CHOOSE_FILE || resultCode != RESULT_OK || uri == null || type == null) return
        // A picked document is read into a file of its own name, which the upload sends.
        val file = if (uri.scheme == "file") File(uri.path!!) else File(cacheDir, uri.lastPathSegment ?: "upload").also { f ->
            contentResolver.openInputStream(uri)?.use { input -> f.outputStream().use { input.copyTo(it) } }
        }
        // With no manager window or presenter yet, the file is not uploaded.
        pptManageWindow?.presenter?.upload(file.path, type)
    }

    /** The bonus points ranking over the room (the whole for a teacher or assistant), until tapped. */
    fun showBonusPoints() {
        // A second call while a ranking is open does nothing.
        if (bonusPoints != null) return
        // liveRoom must already be set, so this works only after the room is entered.
        val ranking = BonusPointsFragment(liveRoom!!.isTeacherOrAssistant)
        bonusPoints = ranking
        addFragment(R.id.bjy_live_room_windows, ranking, null)
        // requireView below needs the fragment's view, so the add is run now.
        supportFragmentManager.executePendingTransactions()
        // Fills the new page from the next ranking the stream emits; take(1) then ends the
        // subscription.
        disposables.add(liveRoom!!.toolBoxVM.observableOfBonusPointsRankList.take(1).subscribe { ranking.setBonusPointsRankList(it) })
        // A tap anywhere on the ranking removes it and clears the field, so the next call opens a
        // fresh one.
        ranking.requireView().setOnClickListener {
            supportFragmentManager.beginTransaction().remove(ranking).commitAllowingStateLoss()
            bonusPoints = null
        }
    }

    fun showQA() {
        // Does nothing before the room is entered, while tools is null.
        tools?.show("qa", QAInteractiveWindow(this, supportFragmentManager, this).apply { setViewMode(routerViewModel) })
    }

    /**
     * Null until the room is entered.
     */
    override fun getLiveRoom(): LiveRoom? = routerViewModel.liveRoom

    override fun inviteToSpeak(user: IUserModel) {
        // The safe calls make this a no-op before the room is entered.
        liveRoom?.speakQueueVM?.sendSpeakInviteReq(user.number, true)
    }

    override fun onDismissRollCall(isAdmin: Boolean) {
        tools?.dismiss("rollcall")
    }

    /**
     * Closes the window shown under the same "qa" key in showQA.
     */
    override fun onDismissQAInteractive() {
        tools?.dismiss("qa")
    }

    /**
     * Matches the "settings" key used by the setting button.
     */
    override fun onDismissSetting() {
        tools?.dismiss("settings")
    }

    override fun onDestroy() {
        super.onDestroy()
        // If the room was never entered, the safe calls skip the tools and quitRoom, and only the
        // subscriptions are cleared.
        disposables.clear()
        tools?.destroy()
        routerViewModel.liveRoom?.quitRoom()
    }

    companion object {
        /**
         * Ties the picker's result to the upload in onActivityResult.
         */
        private const val REQUEST_CHOOSE_FILE = 1
    }
}
