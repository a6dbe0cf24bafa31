/*
 * Builds the waiting screen shown before entering a live room and drives both the local device
 * check and the room launch. checkDevice inflates nothing itself but paints the lazily inflated
 * view: it records network, camera, speaker and microphone results, marks each icon, and either
 * proceeds, or offers retry/exit or leave/enter-anyway buttons, ending in the caller's
 * EnterRoomListener. The caller then uses an enterRoom or reconnect overload, which hands the
 * single shared launchListener to the SDK. That listener animates a percentage on each launch step
 * and forwards steps, errors and success to whichever OnLoadingCompleteListener the most recent
 * enterRoom or reconnect call stored.
 */
package com.baijiayun.liveuibase.loading

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.listener.LPLaunchListener
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel
import com.baijiayun.livecore.models.LPSignEnterRoomModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.NetworkUtils
import com.tencent.mmkv.MMKV

/**
 * 进直播间等待页
 */
class LoadingWindow(private val activity: Activity) {

    /**
     * Default MMKV store, fetched on first use; only the launch-success path reads it, for the
     * stored device-info keys.
     */
    private val mmkv: MMKV by lazy {
        MMKV.defaultMMKV()
    }

    /**
     * Room returned by the latest enterRoom call; reconnect does not update it.
     */
    private var liveRoom: LiveRoom? = null

    /**
     * Inflated once with no parent; every findViewById in this class goes through this same
     * instance, so this is the view the host must display.
     */
    val view: View by lazy {
        LayoutInflater.from(activity).inflate(R.layout.bjy_base_fragment_loading, null)
    }

    /**
     * Four flags in fixed order: 0 network, 1 camera, 2 speaker, 3 microphone; cleared and
     * refilled on every checkDevice call.
     */
    private val deviceCheckResult = ArrayList<Boolean>()

    /**
     * Last percentage shown (0..100); the next step animation starts from it.
     */
    private var loadingProgress = 0

    private var valueAnimator: ValueAnimator? = null

    /**
     * Cancels and resets progress to 0 only when an animation is still running; a finished
     * animation leaves the last value in place.
     */
    private fun cancelAnimator() {
        if (valueAnimator?.isRunning == true) {
            valueAnimator?.cancel()
            loadingProgress = 0
        }
    }

    /**
     * Called once the check passes, or when the user chooses to enter despite a camera or
     * microphone failure.
     */
    interface EnterRoomListener {
        /**
         * 进入直播间
         */
        fun onEnterRoom()
    }

    /**
     * Overwritten by each enterRoom or reconnect call, so only the latest caller receives launch
     * callbacks.
     */
    private var onLoadingCompleteListener: OnLoadingCompleteListener? = null

    /**
     * One instance is passed to every SDK entry and reconnect call made by this class.
     */
    private val launchListener = object : LPLaunchListener {

        override fun onLaunchSuccess(liveRoom: LiveRoom) {
            // Device info is uploaded only when a non-empty "ip" string is stored; the three
            // status flags default to "1" when their keys are absent.
            if (!TextUtils.isEmpty(mmkv.decodeString("ip"))) {
                val map = mutableMapOf<String, String>()
                map["camera_status"] = if ((mmkv.decodeBool("camera_status", true))) "1" else "0"
                map["mic_status"] = if (mmkv.decodeBool("mic_status", true)) "1" else "0"
                map["speaker_status"] = if (mmkv.decodeBool("speaker_status", true)) "1" else "0"
                map["os"] = mmkv.decodeString("os")
                map["client"] = mmkv.decodeString("client")
                map["ip"] = mmkv.decodeString("ip")
                liveRoom.uploadDeviceInfo(map)
            }
            // Forwarded after the optional upload, whether or not the upload branch ran.
            onLoadingCompleteListener?.onLoadingComplete(liveRoom)
        }

        @SuppressLint("ObjectAnimatorBinding")
        override fun onLaunchSteps(currentStep: Int, totalSteps: Int) {
            // Captured before cancelAnimator, which may reset loadingProgress to 0; this keeps the
            // new animation starting from the value on screen.
            val start = loadingProgress
            // Integer percentage, e.g. step 2 of 5 gives 40 and step 1 of 3 gives 33; from a
            // previous 20 the text animates 20 to 40 over 300 ms.
            val end = currentStep * 100 / totalSteps
            cancelAnimator()
            valueAnimator = ValueAnimator.ofInt(start, end)
            valueAnimator?.duration = 300
            valueAnimator?.addUpdateListener {
                loadingProgress = it.animatedValue as Int
                // Rewrites the progress text on every animation frame with the current integer.
                view.findViewById<TextView>(R.id.bjy_base_window_loading_progress_tv).text = activity.getString(R.string.bjy_base_window_loading_progress, loadingProgress)
            }
            valueAnimator?.start()
            // Step is forwarded immediately, not after the animation ends.
            onLoadingCompleteListener?.onLoadingSteps(currentStep, totalSteps)
        }

        override fun onLaunchError(error: LPError) {
            onLoadingCompleteListener?.onLoadingError(error)
        }
    }

    /**
     * Returns the screen to its neutral "checking" state: icons disabled, result marks and buttons
     * hidden, progress text hidden, message in the checking colour.
     */
    private fun prepareWindowView() {
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_net_check_iv).isEnabled = false
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_camera_check_iv).isEnabled = false
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_speaker_check_iv).isEnabled = false
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_mic_check_iv).isEnabled = false

        view.findViewById<ImageView>(R.id.bjy_base_window_loading_net_check_result_iv).visibility = View.INVISIBLE
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_camera_check_result_iv).visibility = View.INVISIBLE
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_speaker_check_result_iv).visibility = View.INVISIBLE
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_mic_check_result_iv).visibility = View.INVISIBLE

        view.findViewById<TextView>(R.id.bjy_base_window_loading_device_check_result_tv).let {
            it.text = activity.getString(R.string.bjy_base_window_loading_device_checking)
            it.setTextColor(ContextCompat.getColor(activity, R.color.bjy_base_window_loading_device_checking_text_color))
        }

        view.findViewById<LinearLayout>(R.id.bjy_base_window_loading_check_fail_button_container).visibility = View.INVISIBLE

        view.findViewById<TextView>(R.id.bjy_base_window_loading_progress_tv).visibility = View.INVISIBLE
    }

    /**
     * Order matters: reset the view, gather all four results, paint them, then branch on network
     * first and camera plus microphone second.
     */
    fun checkDevice(enterRoomListener: EnterRoomListener) {

        prepareWindowView()

        deviceCheckResult.clear()
        // Network passes when a non-empty IP address is found.
        deviceCheckResult.add(!TextUtils.isEmpty(NetworkUtils.getIPAddress(activity)))

        deviceCheckResult.add(ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)

        // Speaker is always recorded as passing; nothing is checked for it.
        deviceCheckResult.add(true)

        deviceCheckResult.add(ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)

        // Each icon's enabled state carries pass or fail for its check; the result mark is made
        // visible only now.
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_net_check_iv).isEnabled = deviceCheckResult[0]
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_net_check_result_iv).let {
            it.visibility = View.VISIBLE
            it.isEnabled = deviceCheckResult[0]
        }

        view.findViewById<ImageView>(R.id.bjy_base_window_loading_camera_check_iv).isEnabled = deviceCheckResult[1]
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_camera_check_result_iv).let {
            it.visibility = View.VISIBLE
            it.isEnabled = deviceCheckResult[1]
        }

        view.findViewById<ImageView>(R.id.bjy_base_window_loading_speaker_check_iv).isEnabled = deviceCheckResult[2]
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_speaker_check_result_iv).let {
            it.visibility = View.VISIBLE
            it.isEnabled = deviceCheckResult[2]
        }

        view.findViewById<ImageView>(R.id.bjy_base_window_loading_mic_check_iv).isEnabled = deviceCheckResult[3]
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_mic_check_result_iv).let {
            it.visibility = View.VISIBLE
            it.isEnabled = deviceCheckResult[3]
        }

        // Network failure takes precedence; the message says network only when camera and
        // microphone both passed, otherwise network and device.
        if (!deviceCheckResult[0]) {
            view.findViewById<TextView>(R.id.bjy_base_window_loading_device_check_result_tv).let {
                it.text = if (deviceCheckResult[1] && deviceCheckResult[3]) activity.getString(R.string.bjy_base_window_loading_net_fail) else activity.getString(R.string.bjy_base_window_loading_net_and_device_fail)
                it.setTextColor(ContextCompat.getColor(activity, R.color.bjy_base_window_loading_device_check_failed_text_color))
            }

            view.findViewById<LinearLayout>(R.id.bjy_base_window_loading_check_fail_button_container).visibility = View.VISIBLE
            view.findViewById<Button>(R.id.bjy_base_window_loading_positive_button).let {
                it.text = activity.getString(R.string.bjy_base_window_loading_retry)
                // Retry reruns the whole check with the same listener, replacing these click
                // handlers on the next pass.
                it.setOnClickListener {
                    prepareWindowView()
                    checkDevice(enterRoomListener)
                }
            }
            view.findViewById<Button>(R.id.bjy_base_window_loading_negative_button).let {
                it.text = activity.getString(R.string.bjy_base_window_loading_exit)
                it.setOnClickListener {
                    activity.finish()
                }
            }

        } else if (deviceCheckResult[1] && deviceCheckResult[3]) {
            // All required checks passed: show the "checking passed" message, set progress to 0
            // and proceed without user input.
            view.findViewById<TextView>(R.id.bjy_base_window_loading_device_check_result_tv).let {
                it.text = activity.getString(R.string.bjy_base_window_loading_device_check_path)
                it.setTextColor(ContextCompat.getColor(activity, R.color.bjy_base_window_loading_device_checking_text_color))
            }

            view.findViewById<TextView>(R.id.bjy_base_window_loading_progress_tv).let {
                it.visibility = View.VISIBLE
                it.text = activity.getString(R.string.bjy_base_window_loading_progress, 0)
            }
            enterRoomListener.onEnterRoom()
        } else {
            // Network is fine but camera or microphone permission is missing; the user may leave
            // or enter anyway.
            view.findViewById<TextView>(R.id.bjy_base_window_loading_device_check_result_tv).let {
                it.text = activity.getString(R.string.bjy_base_window_loading_device_fail)
                it.setTextColor(ContextCompat.getColor(activity, R.color.bjy_base_window_loading_device_check_failed_text_color))
            }

            view.findViewById<LinearLayout>(R.id.bjy_base_window_loading_check_fail_button_container).visibility = View.VISIBLE
            // Button roles are swapped relative to the network-failure branch: here positive
            // leaves and negative enters.
            view.findViewById<Button>(R.id.bjy_base_window_loading_positive_button).let {
                it.text = activity.getString(R.string.base_live_leave_room)
                it.setOnClickListener {
                    activity.finish()
                }
            }

            view.findViewById<Button>(R.id.bjy_base_window_loading_negative_button).let {
                it.text = activity.getString(R.string.bjy_base_window_loading_enter_room)
                it.setOnClickListener {
                    // Clears the message and hides the buttons so only the 0% progress shows while
                    // entering.
                    view.findViewById<TextView>(R.id.bjy_base_window_loading_device_check_result_tv).text = ""
                    view.findViewById<LinearLayout>(R.id.bjy_base_window_loading_check_fail_button_container).visibility = View.INVISIBLE
                    view.findViewById<TextView>(R.id.bjy_base_window_loading_progress_tv).let { progressTv ->
                        progressTv.visibility = View.VISIBLE
                        progressTv.text = activity.getString(R.string.bjy_base_window_loading_progress, 0)
                    }

                    enterRoomListener.onEnterRoom()
                }
            }
        }
    }

    /**
     * With no room, starts a new SDK entry from the url; otherwise stores the given room and
     * reconnects it. Returns the stored room, and the !! throws if it is null.
     */
    fun enterRoom(room: LiveRoom? = null, url: String?, onLoadingCompleteListener: OnLoadingCompleteListener): LiveRoom {
        this.onLoadingCompleteListener = onLoadingCompleteListener
        if (room == null) {
            this.liveRoom = LiveSDK.enterRoom(activity, url, launchListener)
        } else {
            this.liveRoom = room
            this.liveRoom?.reconnect(launchListener)
        }
        return this.liveRoom!!
    }

    /**
     * Only swaps the completion listener and reconnects; the room is not stored, and a null room
     * means no reconnect is started.
     */
    fun reconnect(room: LiveRoom?, onLoadingCompleteListener: OnLoadingCompleteListener) {
        this.onLoadingCompleteListener = onLoadingCompleteListener
        room?.reconnect(launchListener)
    }

    /**
     * Same as the url form but enters with a join-code model; the returned room is stored and
     * returned non-null or throws.
     */
    fun enterRoom(joinCodeEnterRoomModel: LPJoinCodeEnterRoomModel, onLoadingCompleteListener: OnLoadingCompleteListener): LiveRoom {
        this.onLoadingCompleteListener = onLoadingCompleteListener
        this.liveRoom = LiveSDK.enterRoom(activity, joinCodeEnterRoomModel, launchListener)
        return this.liveRoom!!
    }

    /**
     * Same pattern using a signed entry model.
     */
    fun enterRoom(signEnterRoomModel: LPSignEnterRoomModel, onLoadingCompleteListener: OnLoadingCompleteListener): LiveRoom {
        this.onLoadingCompleteListener = onLoadingCompleteListener
        this.liveRoom = LiveSDK.enterRoom(activity, signEnterRoomModel, launchListener)
        return this.liveRoom!!
    }
}
