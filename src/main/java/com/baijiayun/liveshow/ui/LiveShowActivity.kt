/*
 * Runs the room screen for its whole life: it shows the loading fragment while entering, switches
 * to the main view once the router view model signals navigation, and shows the error fragment
 * when the router view model reports an error. The router view model is the hub: its LiveData
 * fields drive the info line, the shop button, the message dialog and incoming gifts. Speaker
 * tiles are kept in a map by user id, with "" for the user's own camera, and rebuilt from each
 * speak-queue update. The gift, marquee and time-out runnables share one main-thread handler,
 * which is cleared when the activity is destroyed.
 */
package com.baijiayun.liveshow.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPLiveGiftModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.liveshow.ui.base.BaseViewModelFactory
import com.baijiayun.liveshow.ui.base.LiveRoomBaseActivity
import com.baijiayun.liveshow.ui.base.RouterListener
import com.baijiayun.liveshow.ui.base.RouterViewModel
import com.baijiayun.liveshow.ui.chat.ChatPadFragment
import com.baijiayun.liveshow.ui.chat.MessageSendFragment
import com.baijiayun.liveshow.ui.mainvideopanel.VideoContainer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The live-show room, started by [LiveShowSDKWithUI.enterRoom] with the extra "code" or "sign":
 * the loading page while it enters, then the main video, the chat, likes, gifts and the shop; the
 * error page on a launch error or kick-out.
 */
class LiveShowActivity : LiveRoomBaseActivity(), RouterListener {

    /**
     * Created through the activity's ViewModelProvider, so the same instance and its liveRoom
     * outlive a configuration change.
     */
    private val routerViewModel: RouterViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory(NewRouterViewModel))[RouterViewModel::class.java]
    }
    /**
     * Lazy, so the same fragment instance is reused by enterRoom, navigateToMain and showError,
     * and their add and remove calls act on it.
     */
    private val loadingFragment by lazy(NewLoadingPadFragment)
    private val errorFragment by lazy(NewErrorPadFragment)
    private val disposables = CompositeDisposable()
    private val handler = Handler(Looper.getMainLooper())
    private val videos = HashMap<String, VideoContainer>()
    private var entered = false
    private var pendingGift: LPLiveGiftModel? = null
    /**
     * Runs giftSendTimeOut milliseconds after a send unless showGift cancels it first. Clearing
     * pendingGift here means a late echo of the gift is no longer reported as a success. The
     * host's listener then gets a network-failure error with the gift's own count.
     */
    private val giftTimeout = Runnable {
        val gift = pendingGift ?: return@Runnable
        pendingGift = null
        showToastMessage(R.string.live_show_gift_send_timeout)
        lpRoomGiftClickListener?.onClick(findViewById(R.id.bjls_gift_btn), getLiveRoom(),
                LPError(LPError.CODE_ERROR_NETWORK_FAILURE.toLong(), getString(R.string.live_show_gift_send_timeout)), gift, gift.count)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bjls_activity_live_show)
        routerViewModel.shouldShowTecSupport.observe(this, Observer { shouldShowTechSupport = it == true })
        routerViewModel.actionNavigateToMain.observe(this, Observer { if (it == true) navigateToMain() })
        routerViewModel.actionShowError.observe(this, Observer { it?.let { error -> showError(error) } })
        routerViewModel.actionShowSendMessageFragment.observe(this, Observer {
            if (it == true) {
                // LiveData hands its latest value to each new observer, so resetting the flag
                // keeps the dialog from opening again after the activity is recreated.
                routerViewModel.actionShowSendMessageFragment.value = false
                showDialogFragment(MessageSendFragment())
            }
        })
        // One observer shared by six sources: a change to any of them rebuilds the whole info
        // line.
        val info = Observer<Any?> { showRoomInfo() }
        routerViewModel.isClassStarted.observe(this, info)
        routerViewModel.isTeacherIn.observe(this, info)
        routerViewModel.userCount.observe(this, info)
        routerViewModel.giftCount.observe(this, info)
        routerViewModel.speakApplyCount.observe(this, info)
        routerViewModel.actionLiveLikeCount.observe(this, info)
        routerViewModel.actionProductVisible.observe(this, Observer {
            // Teachers and assistants always see the shop button; other users see it only while
            // products are visible.
            findViewById<View>(R.id.bjls_shop_btn).visibility = if (it == true || getLiveRoom().isTeacherOrAssistant) View.VISIBLE else View.GONE
        })
        routerViewModel.actionLiveGiftSend.observe(this, Observer { it?.let { gift -> showGift(gift) } })
        addFragment(R.id.bjls_chat_container, ChatPadFragment.newInstance())
        // Each tap sends a single like.
        findViewById<View>(R.id.bjls_like_btn).setOnClickListener { getLiveRoom().liveShowVM.requestSendLiveLike(1) }
        findViewById<View>(R.id.bjls_gift_btn).setOnClickListener { toggle(R.id.bjls_gift_panel) }
        findViewById<View>(R.id.bjls_shop_btn).setOnClickListener { openShop() }
        findViewById<View>(R.id.bjls_exit_btn).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.bjls_share_btn).apply {
            // The share button is hidden when the host gave no share listener.
            visibility = if (lpRoomShareClickListener == null) View.GONE else View.VISIBLE
            setOnClickListener { lpRoomShareClickListener?.onShareClick(this@LiveShowActivity, getLiveRoom().roomInfo?.title) }
        }
        val panel = findViewById<LinearLayout>(R.id.bjls_gift_panel)
        // One 40dp icon per gift model; tapping it sends that gift and closes the panel.
        for (gift in giftModels) {
            val icon = ImageView(this)
            icon.setImageResource(gift.icon)
            icon.setOnClickListener { sendGift(it, gift) }
            panel.addView(icon, LinearLayout.LayoutParams(dp(40), dp(40)))
        }
        showMarquee()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the activity comes back to the foreground, and this flag makes
        // the room entry happen once per instance.
        if (!entered) {
            entered = true
            enterRoom()
        }
    }

    /** Enters the room of the intent's (or saved) model behind the loading page. */
    fun enterRoom() {
        removeFragment(errorFragment)
        replaceFragment(R.id.bjls_loading_container, loadingFragment)
        // Commits the replace at once rather than on a later turn of the loop, so the loading
        // fragment is attached before its listener is handed to the SDK.
        supportFragmentManager.executePendingTransactions()
        val listener = loadingFragment.launchListener
        // A join-code model wins over a sign model when both are set.
        routerViewModel.liveRoom = if (joinCodeEnterRoomModel != null) LiveSDK.enterRoom(this, joinCodeEnterRoomModel, listener)
        else LiveSDK.enterRoom(this, signEnterRoomModel, listener)
    }

    private fun navigateToMain() {
        removeFragment(loadingFragment)
        // Starts the room view model, which feeds the router's LiveData fields that the observers
        // in onCreate read.
        ViewModelProvider(this, BaseViewModelFactory { LiveRoomViewModel(routerViewModel) })[LiveRoomViewModel::class.java].subscribe()
        disposables.add(getLiveRoom().observableOfLoginConflict.observeOn(AndroidSchedulers.mainThread()).subscribe {
            val listener = enterRoomConflictListener
            // Without a conflict listener the activity just finishes. Otherwise the listener
            // decides, and both of its choices finish the activity.
            if (listener == null) finish() else listener.onConflict(this, it.conflictEndType, FinishingExitCallback(this))
        })
        disposables.add(getLiveRoom().speakQueueVM.observableOfActiveUsers.observeOn(AndroidSchedulers.mainThread()).subscribe { showVideos(it) })
        // A publish event carries no list, so the current active-user list is read again and the
        // tiles are redrawn.
        disposables.add(getLiveRoom().speakQueueVM.observableOfMediaPublish.observeOn(AndroidSchedulers.mainThread()).subscribe {
            showVideos(getLiveRoom().speakQueueVM.activeUserList)
        })
        // the actions the chat bar leaves room for: likes for all when the partner allows, gifts for students
        val config = getLiveRoom().partnerConfig
        findViewById<View>(R.id.bjls_like_btn).visibility = if (getLiveRoom().isTeacherOrAssistant || config.enableLiveSellInteractionLike) View.VISIBLE else View.GONE
        findViewById<View>(R.id.bjls_gift_btn).visibility = if (config.enableLiveSellInteractionGift && !getLiveRoom().isTeacherOrAssistant) View.VISIBLE else View.GONE
        // Seeding this value fires the observer in onCreate, which sets the shop button for this
        // user.
        routerViewModel.actionProductVisible.value = getLiveRoom().liveShowVM.isProductVisible
        showVideos(getLiveRoom().speakQueueVM.activeUserList)
        showRoomInfo()
    }

    /** A tile per speaker with video or audio on; the user's own camera first when teaching or speaking. */
    private fun showVideos(media: List<IMediaModel>) {
        val container = findViewById<LinearLayout>(R.id.bjls_video_container)
        val keep = HashSet<String>()
        // The "" key stands for the user's own camera. It is kept for a teacher, or for anyone
        // whose own id is in the speaker list.
        if (getLiveRoom().isTeacher || media.any { it.user?.userId == getLiveRoom().currentUser.userId }) {
            keep.add("")
            if (videos[""] == null) {
                val local = VideoContainer(this, routerViewModel)
                videos[""] = local
                // Index 0 puts the own-camera tile first. Width 0 with weight 1 gives every tile
                // an equal share of the row, so three tiles each take a third.
                container.addView(local, 0, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
                // The local camera starts only when the tile is created, not on every update.
                local.startLocalVideo(true)
            }
        }
        for (model in media) {
            // This skips entries with no user, the user's own entry (the "" tile covers it), and
            // speakers with both video and audio off.
            if (model.user == null || model.user.userId == getLiveRoom().currentUser.userId || !(model.isVideoOn || model.isAudioOn)) continue
            keep.add(model.user.userId)
            // A speaker's existing tile is reused; a new one is appended after the others.
            val tile = videos.getOrPut(model.user.userId) {
                VideoContainer(this, routerViewModel).also {
                    container.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
                }
            }
            // This is called on every update, for existing tiles as well as new ones.
            tile.setMediaModelAndPlay(model)
            tile.showUserName(true)
        }
        // The filter copies the keys first, so removing from the map does not disturb the loop.
        // The own-camera tile has its capture stopped before its view is removed.
        for (key in videos.keys.filter { it !in keep }) {
            val tile = videos.remove(key)
            if (key.isEmpty()) tile?.stopLocalAVideo()
            container.removeView(tile)
        }
    }

    private fun showRoomInfo() {
        // Returns when no room has been set yet, since the observers can fire before entry.
        val room = routerViewModel.liveRoom ?: return
        val text = StringBuilder(room.roomInfo?.title ?: "")
        // A value from the router wins; until one arrives, the room's own state is used.
        text.append(" · ").append(getString(if (routerViewModel.isClassStarted.value ?: room.isClassStarted) R.string.live_show_class_started else R.string.live_show_class_not_started))
        text.append(" · ").append(getString(if (routerViewModel.isTeacherIn.value != null || room.teacherUser != null) R.string.live_show_teacher_in_room else R.string.live_show_teacher_away))
        // Counts not yet reported show as 0.
        text.append(" · ").append(getString(R.string.live_show_user_count, routerViewModel.userCount.value ?: 0))
        text.append(" · ").append(getString(R.string.live_show_like_count, routerViewModel.actionLiveLikeCount.value ?: 0))
        // Gift and speak-request counts are shown only to teachers and assistants.
        if (room.isTeacherOrAssistant) {
            text.append(" · ").append(getString(R.string.live_show_gift_count, routerViewModel.giftCount.value ?: 0))
            text.append(" · ").append(getString(R.string.live_show_speak_apply_count, routerViewModel.speakApplyCount.value ?: 0))
        }
        findViewById<TextView>(R.id.bjls_info_tv).text = text
    }

    private fun showGift(gift: LPLiveGiftModel) {
        findViewById<TextView>(R.id.bjls_gift_tv).apply {
            visibility = View.VISIBLE
            text = getString(R.string.live_show_gift_from, gift.userName ?: "", gift.giftId, gift.count)
            // The big icon is shown when the gift has the big animation.
            setCompoundDrawablesWithIntrinsicBounds(if (gift.bigAnimation) gift.bigIcon else gift.icon, 0, 0, 0)
        }
        val pending = pendingGift
        // An echo counts only if it matches the pending gift's id and comes from the current user.
        // Such an echo cancels the time-out and reports success with no error and the echoed
        // count.
        if (pending != null && gift.giftId == pending.giftId && gift.userId == getLiveRoom().currentUser.userId) {
            pendingGift = null
            handler.removeCallbacks(giftTimeout)
            lpRoomGiftClickListener?.onClick(findViewById(R.id.bjls_gift_btn), getLiveRoom(), null, pending, gift.count)
        }
    }

    /** Sends the gift; the host's gift listener hears of it when it comes back or at the time-out. */
    private fun sendGift(view: View, gift: LPLiveGiftModel) {
        findViewById<View>(R.id.bjls_gift_panel).visibility = View.GONE
        // Only one gift is pending at a time: a new send replaces the old one and restarts the
        // timer, so the earlier gift is never reported.
        pendingGift = gift
        handler.removeCallbacks(giftTimeout)
        handler.postDelayed(giftTimeout, giftSendTimeOut)
        getLiveRoom().liveShowVM.requestSendGift(gift)
    }

    private fun openShop() {
        val shop = shopFragment
        if (shop == null) {
            showToastMessage(R.string.live_show_no_shop)
        } else if (!shop.isAdded) {
            // isAdded keeps a second tap from adding the same fragment twice.
            addFragment(R.id.bjls_shop_container, shop)
        }
    }

    private fun showError(error: LPError) {
        removeFragment(loadingFragment)
        // A kick-out gets its own title and sets finish on the model; any other error is shown as
        // a failed entry.
        val kickedOut = error.code == LPError.CODE_ERROR_LOGIN_KICK_OUT.toLong()
        val model = NewErrorFragmentModel()
        model.title = getString(if (kickedOut) R.string.live_show_kicked_out else R.string.live_show_enter_failed)
        model.content = error.message
        model.finish = kickedOut
        errorFragment.errorModel = model
        // The one error fragment is reused; only its model is replaced.
        if (!errorFragment.isAdded) addFragment(R.id.bjls_error_container, errorFragment)
    }

    private fun showMarquee() {
        val marquee = findViewById<TextView>(R.id.bjls_marquee_tv)
        val tape = liveHorseLamp
        // With no marquee text, the text stays hidden and no timer is posted.
        if (tape.isNullOrEmpty()) return
        marquee.visibility = View.VISIBLE
        marquee.text = tape
        marquee.isSelected = true
        // the tape moves between the top and the bottom of the screen every interval
        handler.postDelayed(object : Runnable {
            override fun run() {
                val params = marquee.layoutParams as FrameLayout.LayoutParams
                // A gravity other than TOP, such as the layout's own, moves the text to the bottom
                // first.
                params.gravity = if (params.gravity == Gravity.TOP) Gravity.BOTTOM else Gravity.TOP
                marquee.layoutParams = params
                // The runnable posts itself again. The interval is in seconds, so 5 becomes 5000
                // ms, and onDestroy's removeCallbacksAndMessages ends the loop.
                handler.postDelayed(this, liveHorseLampInterval * 1000L)
            }
        }, liveHorseLampInterval * 1000L)
    }

    private fun toggle(id: Int) {
        val view = findViewById<View>(id)
        view.visibility = if (view.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Converts dp to pixels by the display density, rounding down: 40 at density 2.75 gives 110.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    override fun onBackPressed() {
        val listener = exitListener
        // Without an exit listener, back finishes at once; otherwise the listener decides, and
        // both of its choices finish the activity.
        if (listener == null) finish() else listener.onRoomExit(this, FinishingExitCallback(this))
    }

    override fun onDestroy() {
        // Drops any pending gift time-out and the marquee loop before the views go away.
        handler.removeCallbacksAndMessages(null)
        disposables.dispose()
        // The room is quit only when the activity is really finishing, not when it is destroyed
        // for a configuration change, since the router view model keeps the room across that.
        if (isFinishing) routerViewModel.liveRoom?.quitRoom()
        super.onDestroy()
    }

    override fun getLiveRoom(): LiveRoom = routerViewModel.liveRoom

    override fun getContext() = this

    /**
     * The RouterListener hook for removing the shop page that openShop added.
     */
    override fun removeShopFragment() {
        removeFragment(shopFragment)
    }
}
