/*
 * Runs a full-screen, landscape screen that joins a live room from a URL and publishes the device
 * camera into it while the room allows. The URL comes from the intent or from saved state, and a
 * loading view covers the screen while the device check and room entry run. Once entry succeeds,
 * subscribe connects the room's event streams to handlers that close the screen, show errors, or
 * attach and detach the camera, and a one-second timer hides the menu after a period without
 * touches. onStop and onResume pause and restore publishing through attachVideoOnResume and
 * isBackstage. release drops the subscriptions and fragments and can also quit the room, and every
 * finish() goes through roomExitListener when one is set.
 */
package com.baijiayun.liveuibase.ascamera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.baijia.bjydialog.MaterialDialog
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.livecore.wrapper.LPRecorder
import com.baijiayun.livecore.wrapper.impl.LPCameraView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.ascamera.error.ErrorFragment
import com.baijiayun.liveuibase.ascamera.error.ErrorViewModel
import com.baijiayun.liveuibase.base.BaseScreenActivity
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.listeners.LPRoomListener
import com.baijiayun.liveuibase.loading.LoadingWindow
import com.baijiayun.liveuibase.loading.OnLoadingCompleteListener
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.getParentViewGroup
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class AsCameraActivity : BaseScreenActivity(), AsCameraListener {

    companion object {
        /**
         * Static, so every instance shares these hooks. When roomExitListener is set, finish()
         * asks it before closing. enterRoomConflictListener handles login conflicts, and the
         * screen simply finishes when it is null.
         */
        var roomExitListener: LPRoomListener.LPRoomExitListener? = null
        var enterRoomConflictListener: LPRoomListener.RoomEnterConflictListener? = null
    }

    /**
     * Set only at the end of enterRoomSuccess and cleared by release. It gates the media-state
     * updates in onStop and onResume.
     */
    private var enterRoomSuccess: Boolean = false
    /**
     * Seconds since the last touch on the video container. The auto-hide timer increments it and a
     * touch resets it to 0.
     */
    private var noTouchTime: Int = 0
    private var disposeOfAutoHide: Disposable? = null
    private var menuDialog: Dialog? = null
    private var recorder: LPRecorder? = null
    private var disposes: CompositeDisposable? = null
    private var loadingWindow: LoadingWindow? = null
    private var liveRoom: LiveRoom? = null
    /**
     * Tells onResume whether to attach the camera again. onStop sets it from the recorder, and
     * media-control events that arrive while backgrounded also set it.
     */
    private var attachVideoOnResume: Boolean = false
    /**
     * True from onStop until onResume. Media-control events received in that window are stored
     * rather than applied.
     */
    private var isBackstage: Boolean = false
    /**
     * Limits the mobile-network dialog to one showing per activity instance. Later network
     * failures show a toast instead.
     */
    private var mobileNetworkDialogShown: Boolean = false
    private val REQUEST_CODE_PERMISSION_CAMERA = 1
    private var url: String? = null
    /**
     * Measured in seconds, because noTouchTime grows by one on each tick of the one-second
     * interval.
     */
    private val AUTO_HIDE_TIME: Long = 30
    /**
     * Reported through isReconnect(). It is true after a re-entry that reuses the existing room
     * object and false after a full re-entry.
     */
    private var isReconnect: Boolean = false
    private var showTechSupport: Boolean = false
    private var showMenu: Boolean = true
    /**
     * One instance is reused for every error, so showError can check isAdded and avoid stacking a
     * second error view.
     */
    private val errorFragment: ErrorFragment by lazy {
        ErrorFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.uibase_activity_ascamera
    }

    override fun isDefaultOrientation(): Boolean {
        return false
    }

    /**
     * Window features and flags are set before super.onCreate, since requestWindowFeature must run
     * before any content view is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initFullScreen()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        }
        //设置不自动锁屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Removing the saved fragment state stops fragments from a previous instance, such as a
        // stale error view, from being restored.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments")
        }
        setTheme(R.style.BJYBaseLiveTheme)
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val intent = intent
        // Must run before enterRoom, which reads url.
        initRoomData(savedInstanceState, intent)
        changeLayoutParams()
        hideSysUIComponent()
        initEvent()
        enterRoom()
    }

    private fun initEvent() {
        // Any touch shows the menu and restarts the idle count. The listener's result is whatever
        // performClick returns.
        findViewById<View>(R.id.videoContainer).setOnTouchListener { v, _ ->
            showMenu(true)
            noTouchTime = 0
            v.performClick()
        }
    }

    private fun hideSysUIComponent() {
        supportActionBar?.hide()
    }

    private fun changeLayoutParams() {
        val videoLayoutParams = findViewById<ConstraintLayout>(R.id.videoContainer).layoutParams as ConstraintLayout.LayoutParams
        val menuLayoutParams = findViewById<FrameLayout>(R.id.menuContainer).layoutParams
        // With "W,16:9" the width is computed from the height, so on a wide screen the video fills
        // the height and its width is 16/9 of that. "H,16:9" instead computes the height from the
        // width.
        if (DisplayUtils.isAspectRatioLarge(this)) {
            videoLayoutParams.dimensionRatio = "W,16:9"
        } else {
            videoLayoutParams.dimensionRatio = "H,16:9"
        }
        val view: View
        // On a pad the menu is a full-width horizontal bar, and elsewhere it is a full-height
        // vertical strip of the configured size.
        if (DisplayUtils.isPad(this)) {
            menuLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            menuLayoutParams.height = resources.getDimensionPixelSize(R.dimen.bjy_base_ascamera_icon_container_size)
            view = View.inflate(this, R.layout.uibase_layout_ascamera_menu_h, null)
        } else {
            menuLayoutParams.width = resources.getDimensionPixelSize(R.dimen.bjy_base_ascamera_icon_container_size)
            menuLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            view = View.inflate(this, R.layout.uibase_layout_ascamera_menu_v, null)
        }
        // The params just sized are reused when adding, so the inflated menu takes those
        // dimensions.
        findViewById<FrameLayout>(R.id.menuContainer).addView(view, menuLayoutParams)
        view.findViewById<View>(R.id.ivSwitchCamera).setOnClickListener { recorder?.switchCamera() }
        view.findViewById<View>(R.id.ivClose).setOnClickListener { finish() }
        view.findViewById<View>(R.id.tvMenu).setOnClickListener { showDefinitionMenu() }
    }

    /**
     * The flag is stored so the auto-hide timer only acts while the menu is visible.
     */
    private fun showMenu(show: Boolean) {
        showMenu = show
        findViewById<FrameLayout>(R.id.menuContainer).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun initFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun initRoomData(savedInstanceState: Bundle?, intent: Intent) {
        url = if (savedInstanceState == null) {
            intent.getStringExtra("url")
        } else {
            savedInstanceState.getString("url")
        }
    }

    /**
     * A non-null liveRoom is reused, which is the reconnect path, while null lets the loading
     * window create a room. A new LoadingWindow is built on each call. After the device check
     * passes, the room is entered and its listener is registered at once, before loading
     * completes. Completion hides the loading view and runs enterRoomSuccess, and an error hides
     * it and runs showError.
     */
    private fun enterRoom(liveRoom: LiveRoom? = null) {
        loadingWindow = LoadingWindow(this)
        loadingWindow!!.run {
            showLoading()
            checkDevice(object : LoadingWindow.EnterRoomListener {
                override fun onEnterRoom() {
                    // This call resolves to the loading window's three-argument enterRoom, because
                    // the run receiver comes before the activity in scope. The room it returns is
                    // stored in the activity field.
                    this@AsCameraActivity.liveRoom = enterRoom(liveRoom, url, object : OnLoadingCompleteListener {
                        override fun onLoadingComplete(liveRoom: LiveRoom) {
                            hideLoading(this@run.view)
                            enterRoomSuccess()
                        }

                        override fun onLoadingSteps(step: Int, total: Int) {
                        }

                        override fun onLoadingError(error: LPError?) {
                            hideLoading(this@run.view)
                            showError(error)
                        }

                    })
                    initLiveRoom()
                }
            })
        }
    }

    private fun showLoading() {
        // Clears the loading view left by an earlier attempt before the new one is added.
        findViewById<FrameLayout>(R.id.loadingContainer).removeAllViews()
        findViewById<FrameLayout>(R.id.loadingContainer).addView(loadingWindow?.view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    @SuppressLint("CheckResult")
    private fun initLiveRoom() {
        liveRoom?.apply {
            // Routes room errors by code. A unique-login conflict re-enters along the path that
            // keeps the room, using the current LiveSDK.checkTeacherUnique. Codes with empty
            // branches are ignored here, and the remaining codes show their message when it is not
            // empty.
            setOnLiveRoomListener {
                when (it.code.toInt()) {
                    LPError.CODE_ERROR_LOGIN_UNIQUE_CONFLICT -> reEnterRoom(LiveSDK.checkTeacherUnique, false)
                    LPError.CODE_ERROR_LOGIN_CONFLICT -> { } // observableOfLoginConflict handles it
                    LPError.CODE_ERROR_LOGIN_KICK_OUT -> {
                    }
                    -12 -> {
                    }
                    LPError.CODE_ERROR_NETWORK_FAILURE -> {
                        val isAppForeground = CommonUtils.isAppForeground(this@AsCameraActivity)
                        // The dialog appears only the first time and only while the app is in the
                        // foreground. Every other network failure shows the shorter toast.
                        if (!mobileNetworkDialogShown && isAppForeground) {
                            mobileNetworkDialogShown = true
                            try {
                                if (!isFinishing) {
                                    MaterialDialog.Builder(this@AsCameraActivity)
                                        .content(getString(R.string.base_live_mobile_network_hint))
                                        .positiveText(getString(R.string.base_live_mobile_network_confirm))
                                        .positiveColor(ContextCompat.getColor(this@AsCameraActivity, R.color.base_theme_live_product))
                                        .onPositive { dialog, _ ->
                                            dialog.dismiss()
                                        }.canceledOnTouchOutside(true)
                                        .build().show()
                                }
                            } catch (e: WindowManager.BadTokenException) {
                                // BadTokenException is raised when the window has no valid token,
                                // so failing to show the dialog is only logged.
                                e.printStackTrace()
                            }
                        } else {
                            val msg = getString(R.string.base_live_mobile_network_hint_less)
                            showMessage(msg)
                        }
                    }
                    -9, -8 -> {
                        if (!TextUtils.isEmpty(it.message)) {
                            showMessage(it.message)
                        }
                    }
                    LPError.CODE_ERROR_LOGIN_REFUSED -> showMessage(it.message)
                    -34,
                    -33 -> {
                    }
                    else -> {
                        if (!TextUtils.isEmpty(it.message)) {
                            showMessage(it.message)
                        }
                    }
                }
            }
        }
    }

    /**
     * Inside apply, recorder is the room's recorder, and it is copied into the activity field. If
     * the class has not started the screen closes without subscribing. Otherwise the definition
     * label is set, the events are wired, and the success flag is raised.
     */
    private fun enterRoomSuccess() {
        liveRoom?.apply {
            this@AsCameraActivity.recorder = recorder
            if (!isClassStarted) {
                finish()
                return
            }
            setDefinitionText(this@AsCameraActivity.recorder?.videoDefinition)
            subscribe(this)
            enterRoomSuccess = true
        }
    }

    /**
     * Does nothing until camera permission is granted. A denied check fires the request, and a
     * grant then calls this again from onRequestPermissionsResult. The preview view is bound,
     * publishing starts if it is not already running, video is attached, and the placeholder is
     * hidden.
     */
    private fun attachLocalVideo() {
        if (checkCameraPermission()) {
            recorder?.apply {
                findViewById<LPCameraView>(R.id.cameraView).apply {
                    setAspectRatio(LPConstants.LPAspectRatio.Fill)
                    recorder?.setPreview(this)
                }
                if (!isPublishing) {
                    publish()
                }
                attachVideo()
                showPlaceholder(false)
            }
        }
    }

    /**
     * Publishing always stops and the placeholder appears. A true or false argument picks the
     * placeholder label, while null shows the camera-mute icon and hides the label that
     * showPlaceholder(true) had just made visible.
     */
    private fun detachLocalVideo(isScreenShare: Boolean? = null) {
        showPlaceholder(true)
        recorder?.apply {
            stopPublishing()
        }

        if (isScreenShare == true) {
            findViewById<AppCompatImageView>(R.id.ivPlaceholder).setImageResource(R.drawable.base_ic_video_default_head)
            findViewById<TextView>(R.id.tvPlaceholder).text = getString(R.string.base_live_ascamera_screen_share)
        } else if (isScreenShare == false) {
            findViewById<AppCompatImageView>(R.id.ivPlaceholder).setImageResource(R.drawable.base_ic_video_default_head)
            findViewById<TextView>(R.id.tvPlaceholder).text = getString(R.string.base_live_ascamera_media)
        } else {
            findViewById<AppCompatImageView>(R.id.ivPlaceholder).setImageResource(R.drawable.base_ic_video_camera_mute)
            findViewById<TextView>(R.id.tvPlaceholder).visibility = View.GONE
        }
    }

    private fun showPlaceholder(isShow: Boolean) {
        findViewById<AppCompatImageView>(R.id.ivPlaceholder).visibility = if (isShow) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvPlaceholder).visibility = if (isShow) View.VISIBLE else View.GONE
        // The camera view is always shown exactly when the placeholder is hidden, and the reverse.
        findViewById<LPCameraView>(R.id.cameraView).visibility = if (isShow) View.GONE else View.VISIBLE
    }

    /**
     * Returns true only when permission is already held. Otherwise it fires the request with
     * REQUEST_CODE_PERMISSION_CAMERA and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private fun checkCameraPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(this@AsCameraActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        ActivityCompat.requestPermissions(this@AsCameraActivity, arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_PERMISSION_CAMERA)
        return false
    }

    private fun showDefinitionMenu() {
        val items = ArrayList<String>()
        // Options grow with the maximum definition. For example, HIGH gives low, 360p and high.
        // With no recorder the value falls back to LOW, which gives a single item.
        when (recorder?.maxVideoDefinition ?: LPConstants.LPResolutionType.LOW) {
            LPConstants.LPResolutionType._1080, LPConstants.LPResolutionType._720 -> {
                items.add(getString(R.string.base_live_definition_low))
                items.add(getString(R.string.base_live_definition_360p))
                items.add(getString(R.string.base_live_definition_high))
                items.add(getString(R.string.base_live_definition_720p))
            }
            LPConstants.LPResolutionType.HIGH -> {
                items.add(getString(R.string.base_live_definition_low))
                items.add(getString(R.string.base_live_definition_360p))
                items.add(getString(R.string.base_live_definition_high))
            }
            LPConstants.LPResolutionType._360 -> {
                items.add(getString(R.string.base_live_definition_low))
                items.add(getString(R.string.base_live_definition_360p))
            }
            else -> items.add(getString(R.string.base_live_definition_low))
        }
        // In a Multi room 360p is removed, so HIGH leaves low and high.
        if (liveRoom?.roomType == LPConstants.LPRoomType.Multi) {
            items.remove(getString(R.string.base_live_definition_360p))
        }
        // With one option there is nothing to choose, so no dialog is shown.
        if (items.isEmpty() || items.size == 1) {
            return
        }
        menuDialog = MaterialDialog.Builder(this@AsCameraActivity)
            .itemsColorRes(R.color.base_theme_live_product)
            .items(items)
            .itemsCallback { dialog, itemView, position, text ->
                val error = when (text) {
                    getString(R.string.base_live_definition_360p) -> recorder?.setCaptureVideoDefinition(LPConstants.LPResolutionType._360)
                    getString(R.string.base_live_definition_high) -> recorder?.setCaptureVideoDefinition(LPConstants.LPResolutionType.HIGH)
                    getString(R.string.base_live_definition_720p) -> recorder?.setCaptureVideoDefinition(LPConstants.LPResolutionType._720)
                    else -> recorder?.setCaptureVideoDefinition(LPConstants.LPResolutionType.LOW)
                }
                // The label changes only when setCaptureVideoDefinition returns no error.
                if (error == null) {
                    setDefinitionText(recorder?.videoDefinition)
                }
                dialog.dismiss()
            }.build()
        menuDialog?.show()
    }

    /**
     * typeValue 1 maps to high, 2 to 720p and 4 to 360p. Any other value, or a null resolution,
     * shows low.
     */
    private fun setDefinitionText(resolution: LPConstants.LPResolutionType?) {
        findViewById<TextView>(R.id.tvMenu).text = when (resolution?.typeValue) {
            1 -> getString(R.string.base_live_definition_high)
            2 -> getString(R.string.base_live_definition_720p)
            4 -> getString(R.string.base_live_definition_360p)
            else -> getString(R.string.base_live_definition_low)
        }
    }

    private fun showKickOutDlg(error: LPError) {
        // Drops the subscriptions and fragments without quitting the room before the dialog
        // appears.
        release()
        val builder = AlertDialog.Builder(this)
            .setMessage(error.message)
            .setPositiveButton(R.string.base_live_confirm) { dialog, which ->
                dialog.dismiss()
                finish()
            }
        val dialog = builder.create()
        // Not cancelable, so only the confirm button closes the dialog, and it then finishes the
        // screen.
        dialog.setCancelable(false)
        if (!isFinishing) {
            dialog.show()
            // The button is colored after show(), because AlertDialog creates its buttons only
            // when it is shown.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.base_theme_live_product))
        }
    }

    override fun getShowTechSupport(): Boolean {
        return showTechSupport
    }

    override fun dismissErrorDlg() {
        removeFragment(errorFragment)
    }

    private fun showSystemSettingDialog() {
        MaterialDialog.Builder(this)
            .title(getString(R.string.base_live_sweet_hint))
            .content(getString(R.string.base_live_no_camera_permission))
            .positiveText(getString(R.string.base_live_confirm))
            .positiveColor(ContextCompat.getColor(this, R.color.base_theme_live_product))
            .onPositive { dialog, _ ->
                dialog.dismiss()
            }
            .canceledOnTouchOutside(true)
            .build()
            .show()
    }

    /**
     * Called once per successful entry. Each handler observes on the main thread because it
     * touches views or finishes the screen, and disposes is replaced on each call while release
     * disposes the old set.
     */
    private fun subscribe(room: LiveRoom) {
        disposes = CompositeDisposable()
        disposes?.addAll(
            room.observableOfKickOut.observeOn(AndroidSchedulers.mainThread()).subscribe { kickOutEvent ->
                showError(kickOutEvent)
            }
            ,
            room.observableOfClassSwitch
                .skip(1) // the current state, replayed on subscribing, is no switch
                .delay((1L + Random.nextInt(2)), TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    finish()
                }
            ,
            room.observableOfClassEnd.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    showToastMessage(R.string.base_live_class_end_le)
                    finish()
                }
            ,
            room.observableOfLoginConflict.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The conflict listener runs after release. With no listener the safe call
                    // yields null, and the elvis operator finishes the screen, so both exit and
                    // cancel close it.
                    release()
                    enterRoomConflictListener?.onConflict(this, it.conflictEndType, object : LPRoomListener.LPRoomExitCallback {
                        override fun exit() {
                            finish()
                        }

                        override fun cancel() {
                            finish()
                        }

                    }) ?: finish()
                }
            ,
            room.speakQueueVM.observableOfStopAsCamera.observeOn(AndroidSchedulers.mainThread()).subscribe {
                finish()
            }
            ,
            room.speakQueueVM.observableOfMediaControl.observeOn(AndroidSchedulers.mainThread()).subscribe {
                // While backgrounded the requested state is only stored for onResume. In the
                // foreground, video is attached or detached only when its current state differs.
                if (isBackstage) {
                    attachVideoOnResume = it.isVideoOn
                } else {
                    room.recorder.apply {
                        if (it.isVideoOn) {
                            if (!isVideoAttached) {
                                attachLocalVideo()
                            }
                        } else {
                            if (isVideoAttached) {
                                detachLocalVideo()
                            }
                        }
                    }
                }
            }
            ,
            room.speakQueueVM.observableOfActiveUsers.observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Answers the requestActiveUsers call made at the end of subscribe, either
                // attaching the camera or closing the screen.
                if (room.speakQueueVM.enableAsCamera()) {
                    attachLocalVideo()
                } else {
                    showStopAsCamera()
                }
            }
            ,
            room.onlineUserVM.observableOfUserOut.filter { it ->
                TextUtils.equals(room.speakQueueVM.replacedUser?.userId, it.userId)
            }.observeOn(AndroidSchedulers.mainThread()).subscribe {
                finish()
            }
            ,
            room.speakQueueVM.observableOfPresenterChange.observeOn(AndroidSchedulers.mainThread()).subscribe {
                // An empty presenter id closes the screen. Otherwise it closes only when the
                // replaced user is neither the new presenter id nor a presenter according to
                // isPresenterUser, and a null replacedUser does nothing.
                if (TextUtils.isEmpty(it)) {
                    showStopAsCamera()
                } else {
                    val replacedUser = room.speakQueueVM.replacedUser
                    replacedUser?.apply {
                        if (userId != it && !room.speakQueueVM.isPresenterUser(this)) {
                            finish()
                        }
                    }
                }
            }
            ,
            room.speakQueueVM.observableOfMixModePresenterChange
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    //主讲改变时结束连麦
                    finish()
                }
            ,
            room.speakQueueVM.observableOfWebrtcMode.filter {
                // Only true values pass, and muting follows one second later.
                it
            }.delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                //webrtc 模式下静音所有远端音频
                room.player.muteAllRemoteAudio(true)
            }
            ,
            room.recorder.observableOfCameraOn.observeOn(AndroidSchedulers.mainThread()).subscribe {
                //摄像头开关后刷新清晰度显示
                setDefinitionText(recorder?.videoDefinition)
            }
        )
        // Ticks every second without stopping, even while the menu is hidden. With AUTO_HIDE_TIME
        // at 30, the menu hides on the 30th tick after the last touch.
        disposeOfAutoHide = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            noTouchTime += 1
            if (showMenu && noTouchTime >= AUTO_HIDE_TIME) {
                showMenu(false)
            }
        }
        // Requested after the subscriptions exist, so the observableOfActiveUsers handler receives
        // the answer.
        room.speakQueueVM.requestActiveUsers()
    }

    private fun showStopAsCamera() {
        finish()
    }

    /**
     * Every finish() in this class passes through here. With a listener set, closing waits for its
     * exit callback, and cancel leaves the activity open.
     */
    override fun finish() {
        if (roomExitListener == null) {
            super.finish()
        } else {
            roomExitListener?.onRoomExit(this, object : LPRoomListener.LPRoomExitCallback {
                override fun exit() {
                    super@AsCameraActivity.finish()
                }

                override fun cancel() {
                }
            })
        }
    }

    /**
     * The default keeps the room alive for the reconnect path. onDestroy and full re-entry pass
     * true so that the room is quit.
     */
    private fun release(quitRoom: Boolean = false) {
        enterRoomSuccess = false
        LPRxUtils.dispose(disposes)
        LPRxUtils.dispose(disposeOfAutoHide)
        removeAllFragment()
        if (quitRoom) {
            liveRoom?.quitRoom()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        release(true)
        menuDialog?.dismiss()
    }

    override fun isReconnect(): Boolean {
        return isReconnect
    }

    override fun reEnterRoom(checkUnique: Boolean, isReEnter: Boolean) {
        doReEnterRoom(checkUnique, isReEnter)
    }

    /**
     * checkUnique is stored on LiveSDK first. isReEnter true quits the room and enters a new one,
     * while false marks a reconnect, drops only the subscriptions, and re-enters with the same
     * room object.
     */
    private fun doReEnterRoom(checkUnique: Boolean, isReEnter: Boolean = false) {
        LiveSDK.checkTeacherUnique = checkUnique
        if (isReEnter) {
            isReconnect = false
            release(true)
            enterRoom()
        } else {
            isReconnect = true
            release()
            enterRoom(liveRoom)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) {
            // A grant attaches the camera and reports Normal for both states. A denial shows the
            // settings hint and reports PermissionDeny as the second state, and an empty result
            // does nothing.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                attachLocalVideo()
                liveRoom?.onlineUserVM?.updateMediaState(LPConstants.MediaState.Normal, LPConstants.MediaState.Normal)
            } else if (grantResults.isNotEmpty()) {
                //用户拒绝授权
                showSystemSettingDialog()
                liveRoom?.onlineUserVM?.updateMediaState(LPConstants.MediaState.Normal, LPConstants.MediaState.PermissionDeny)
            }
        }
    }

    override fun showError(error: LPError?) {
        error?.apply {
            // Code -21 and the kick-out code open the blocking kick-out dialog. Every other error
            // clears the loading view and shows the error fragment unless it is already on screen,
            // and a null error is ignored.
            if (code == -21L || code == LPError.CODE_ERROR_LOGIN_KICK_OUT.toLong()) {
                showKickOutDlg(error)
            } else {
                hideLoading(loadingWindow?.view)
                if (errorFragment.isAdded) {
                    return
                }
                showErrorDlg(error)
            }
        }
    }

    private fun showErrorDlg(error: LPError?) {
        // The ViewModel comes from the activity's provider, so every call reuses one instance, and
        // init sets it before the fragment is placed.
        val viewModel = ViewModelProvider(this, BaseViewModelFactory {
            ErrorViewModel()
        }).get(ErrorViewModel::class.java)
        // Picks the error type, reason and button text by code. -1 and unlisted codes get the same
        // retry setup.
        when (error?.code?.toInt()) {
            -39 -> viewModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_CONFILICT, getString(R.string.base_live_override_error), getString(R.string.base_live_enter_room))
            -23, -10, -24 -> {
                val reason = getString(R.string.base_live_override_error)
                val handler = getString(R.string.base_live_enter_room)
                viewModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_REENTER, reason, handler)
            }
            -48 ->  {
                val reason = getString(R.string.base_live_host_unknow)
                val handler = getString(R.string.base_live_enter_room)
                viewModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_RECONNECT, reason, handler)
            }
            -66, -52 -> {
                // The !! holds, because error?.code matched a number only when error is non-null.
                val reason = error!!.message
                val handler = getString(R.string.base_live_i_know)
                viewModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_FINISH, reason, handler)
            }
            -1 -> {
                val reason = getString(R.string.base_live_reconnect_tip)
                val handler = getString(R.string.base_live_retry)
                viewModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_RECONNECT, reason, handler)
            }
            else -> {
                val reason = getString(R.string.base_live_reconnect_tip)
                val handler = getString(R.string.base_live_retry)
                viewModel.init(ErrorFragment.ErrorType.ERROR_HANDLE_RECONNECT, reason, handler)
            }
        }
        replaceFragment(findViewById<FrameLayout>(R.id.errorContainer).id, errorFragment)
    }

    /**
     * 获取自定义的默认异常提示语
     */
    override fun getErrorSuggestion(): String? {
        // Null when there is no room or no partner config.
        return liveRoom?.partnerConfig?.customerDefaultExceptionMessage
    }

    override fun setShowTechSupport(showTechSupport: Boolean) {
        this.showTechSupport = showTechSupport
    }

    private fun hideLoading(view: View?) {
        // Detaches the view from whatever parent holds it, and does nothing when view or parent is
        // null.
        view?.getParentViewGroup()?.removeView(view)
    }

    override fun onStop() {
        super.onStop()
        // Set before the isFinishing check, so it holds even while closing.
        isBackstage = true
        if (isFinishing) {
            return
        }
        if (enterRoomSuccess) {
            liveRoom?.onlineUserVM?.updateMediaState()
        }
        // Read before publishing stops, so onResume can restore what was attached. A media-control
        // event during the pause can overwrite it.
        attachVideoOnResume = recorder?.isVideoAttached ?: false
        recorder?.apply {
            if (isPublishing) {
                stopPublishing()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isBackstage = false
        // attachLocalVideo also starts publishing, which reverses what onStop stopped.
        if (attachVideoOnResume) {
            attachLocalVideo()
        }

        if (enterRoomSuccess) {
            liveRoom?.onlineUserVM?.updateMediaState()
        }
    }

    private fun showMessage(msg: String) {
        showToastMessage(msg)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored by initRoomData when the activity is recreated.
        outState.putString("url", url)
    }

}
