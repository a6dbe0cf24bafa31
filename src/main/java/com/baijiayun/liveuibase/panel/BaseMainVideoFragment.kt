/*
 * Runs the main video area of a pad live room, with a video container for the main item or PPT and
 * a separate placeholder container, all driven by LiveData on routerViewModel. observeActions
 * subscribes only to the navigate-to-main action. When it fires true, initSuccess wires up the
 * presenter, class-start, class-end, switch, remove and full-screen observers. Once the class has
 * started and the current user is the presenter, the local camera is attached once, guarded by
 * hasInitLocal until class end clears it. The forever observers are detached in onDestroyView.
 */
package com.baijiayun.liveuibase.panel

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.livecore.wrapper.impl.LPCameraView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.speaklist.PlaceholderItem
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent

open class BaseMainVideoFragment : BasePadFragment() {
    private val TAG = "BaseMainVideoFragment"

    /**
     * These lazy views call requireView, so reading them before the view is created or after it is
     * destroyed throws IllegalStateException.
     */
    val videoContainer: FrameLayout by lazy { requireView().findViewById(R.id.videoContainer) }
    protected val placeholderContainer: FrameLayout by lazy { requireView().findViewById(R.id.placeHolderContainer) }
    protected val menuTimeTv: TextView by lazy { requireView().findViewById(R.id.time_tv) }
    private val liveRoom: LiveRoom by lazy { routerViewModel.getLiveRoom() }
    /**
     * Set by whichever of the presenter-in or class-started observers attaches the local camera
     * first, so the camera is attached at most once per class; showClassEnd clears it.
     */
    private var hasInitLocal = false
    /**
     * The first access builds the item and passes it to addSwitchable, which puts its view in
     * placeholderContainer and makes it the main video item if videoContainer is still empty.
     */
    val placeholderItem: PlaceholderItem by lazy {
        PlaceholderItem(placeholderContainer, routerViewModel).also {
            addSwitchable(it)
        }
    }

    private val navigateToMainObserver: Observer<Boolean> by lazy {
        Observer {
            // Only an explicit true starts initialisation; false and null are ignored.
            if (it == true) {
                initSuccess()
            }
        }
    }

    private val removeMainVideoObserver: Observer<Switchable?> by lazy {
        Observer {
            if (it != null) {
                removeSwitchable(it)
            }
        }
    }

    /**
     * Detaches the view from its current parent first, because addView throws if the child already
     * has a parent.
     */
    private val switch2MainVideoObserver: Observer<Switchable?> by lazy {
        Observer {
            if (it != null) {
                removeSwitchableFromParent(it)
                addSwitchable(it)
            }
        }
    }

    private val classEndObserver: Observer<Unit> by lazy {
        Observer { showClassEnd() }
    }

    private val autoSwitch2FullScreen: Observer<Boolean> by lazy {
        Observer {
            if (it) {
                (routerViewModel.getMainVideoItem() ?: placeholderItem).switchToFullScreen(true)
            }
        }
    }


    private fun initSuccess() {
        // Both this observer and the class-started one below test the same presenter condition
        // because either event may arrive first; hasInitLocal stops the second one from attaching
        // again.
        routerViewModel.getActionPresenterIn().observe(this@BaseMainVideoFragment) {
            val presenterIn = routerViewModel.isClassStarted().value == true && isPresenter() && !hasInitLocal
            if (presenterIn) {
                hasInitLocal = true
                attachLocalAVideo()
            }
            if (isPresenter()) {
                showLocalStatus()
            } else {
                // For a non-presenter, a null or empty presenter value shows the teacher-left
                // status, and anything else shows camera closed.
                showRemoteStatus(it.isNullOrEmpty())
            }
        }
        routerViewModel.getShowPresenterIn().observe(this@BaseMainVideoFragment) {
            // Any non-null value shows the presenter as present with the camera closed.
            if (it != null) {
                showRemoteStatus(false)
            }
        }
        routerViewModel.isClassStarted().observe(this@BaseMainVideoFragment) {
            if (it == true && isPresenter() && !hasInitLocal) {
                hasInitLocal = true
                attachLocalAVideo()
            }
        }
        routerViewModel.getClassEnd().observeForever(classEndObserver)
        routerViewModel.getSwitch2MainVideo().observeForever(switch2MainVideoObserver)
        routerViewModel.getRemoveMainVideo().observeForever(removeMainVideoObserver)
        routerViewModel.getActionAutoMainVideo2FullScreen().observeForever(autoSwitch2FullScreen)
    }

    private fun isPresenter() = routerViewModel.getLiveRoom().speakQueueVM.isPresenterUser(routerViewModel.getLiveRoom().currentUser)

    /**
     * The outer test is also true when there is no main item, but then let does nothing, so only a
     * non-placeholder main item is removed and unregistered as a lifecycle observer.
     */
    private fun resetViews() {
        if (routerViewModel.getMainVideoItem()?.isPlaceholderItem() != true) {
            routerViewModel.getMainVideoItem()?.let {
                removeSwitchable(it)
                if (it is LifecycleObserver) {
                    lifecycle.removeObserver(it)
                }
            }
        }
    }

    private fun showClassEnd() {
        // Acts only when the room reports the class as not started; clearing hasInitLocal lets the
        // next class start attach the camera again.
        if (!routerViewModel.getLiveRoom().isClassStarted) {
            showRemoteStatus(false)
            resetViews()
            hasInitLocal = false
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showLocalStatus() {
        placeholderItem.view.findViewById<ImageView>(R.id.item_status_placeholder_iv)
                .setImageResource(R.drawable.base_ic_video_camera_mute)
        placeholderItem.view.findViewById<TextView>(R.id.item_status_placeholder_tv)
                .text = getString(R.string.pad_camera_closed)
        // For a custom label "Tutor" the name line becomes the user's name followed by "(Tutor)";
        // otherwise the default teacher hint string is appended.
        val hint = if (TextUtils.isEmpty(liveRoom.customizeTeacherLabel)) {
            getString(R.string.live_teacher_hint)
        } else {
            "(${liveRoom.customizeTeacherLabel})"
        }
        placeholderItem.view.findViewById<TextView>(R.id.item_local_speaker_name)
                .text = liveRoom.currentUser.name + hint
        placeholderItem.view.visibility = View.VISIBLE
    }

    /**
     * forceLeave only changes the icon and text; clearing the name and resetting the main item
     * happen only when isLeave is true.
     */
    private fun showRemoteStatus(isLeave: Boolean, forceLeave: Boolean? = false) {
        if (isLeave || forceLeave == true) {
            placeholderItem.view.findViewById<ImageView>(R.id.item_status_placeholder_iv)
                    .setImageResource(R.drawable.base_ic_video_leave)
            placeholderItem.view.findViewById<TextView>(R.id.item_status_placeholder_tv)
                    .text = getString(R.string.pad_leave_room_teacher)
        } else {
            placeholderItem.view.findViewById<ImageView>(R.id.item_status_placeholder_iv)
                    .setImageResource(R.drawable.base_ic_video_camera_mute)
            placeholderItem.view.findViewById<TextView>(R.id.item_status_placeholder_tv)
                    .text = getString(R.string.pad_camera_closed)
        }
        // Teachers and assistants get their custom label in parentheses, or the default hint when
        // the label is empty; other user types get no suffix, and no presenter yields an empty
        // name.
        var name = liveRoom.presenterUser?.run {
            var hint: String? = ""
            if (type === LPConstants.LPUserType.Teacher) {
                val tmpHint = liveRoom.customizeTeacherLabel
                if (TextUtils.isEmpty(tmpHint)) {
                    hint = context?.getString(R.string.live_teacher_hint)
                } else {
                    hint = "($tmpHint)"
                }
            }
            if (type === LPConstants.LPUserType.Assistant) {
                val tmpHint = liveRoom.customizeAssistantLabel
                if (TextUtils.isEmpty(tmpHint)) {
                    hint = context?.getString(R.string.live_assistant_hint)
                } else {
                    hint = "($tmpHint)"
                }
            }
            this.name + hint
        } ?: ""
        placeholderItem.view.findViewById<TextView>(R.id.item_local_speaker_name)
                .text = if (liveRoom.getPresenterUser() != null) name else ""
        placeholderItem.view.visibility = View.VISIBLE
        placeholderItem.view.findViewById<TextView>(R.id.item_local_speaker_name).visibility = View.VISIBLE
        if (isLeave) {
            placeholderItem.view.findViewById<TextView>(R.id.item_local_speaker_name).text = ""
            resetViews()
        }
    }

    open fun addSwitchable(switchable: Switchable) {
        // A placeholder becomes the main item only when no video view occupies videoContainer, so
        // it never replaces a live video as the main item.
        if (switchable.isPlaceholderItem()) {
            placeholderContainer.addView(switchable.getView())
            if (videoContainer.childCount == 0) {
                routerViewModel.setMainVideoItem(switchable)
            }
        } else if (switchable.getSwitchableType() === SwitchableType.MainItem || switchable.getSwitchableType() === SwitchableType.PPT) {
            //添加视频的时候必须要先把PPTView放在childAt(0)
            var containsPptView = false
            for (i in 0 until videoContainer.childCount) {
                if (videoContainer.getChildAt(i) is PPTView) {
                    containsPptView = true
                    break
                }
            }
            // The PPT view is re-added from pptViewData rather than kept in place, so it sits at
            // index 0 under the new view: [PPTView, oldVideo] becomes [PPTView, newVideo].
            videoContainer.removeAllViews()
            if (containsPptView) {
                videoContainer.addView(routerViewModel.pptViewData.value as View?)
            }
            videoContainer.addView(switchable.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A PPT switchable fills the container but is not recorded as the main video item.
            if (switchable.getSwitchableType() === SwitchableType.MainItem) {
                routerViewModel.setMainVideoItem(switchable)
            }
        }
    }

    override fun getLayoutId() = R.layout.bjy_base_fragment_pad_main_video

    override fun observeActions() {
        // This first access to placeholderItem also adds it to its container; the teacher-left
        // text stays until a status update overwrites it.
        placeholderItem.view.findViewById<TextView>(R.id.item_status_placeholder_tv).text = getString(R.string.pad_leave_room_teacher)
        routerViewModel.getActionNavigateToMain().observeForever(navigateToMainObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Forever observers are not tied to any lifecycle, so each one must be removed here or it
        // keeps calling into a view that no longer exists.
        placeholderItem.onRemove()
        routerViewModel.getActionNavigateToMain().removeObserver(navigateToMainObserver)
        routerViewModel.getClassEnd().removeObserver(classEndObserver)
        routerViewModel.getRemoveMainVideo().removeObserver(removeMainVideoObserver)
        routerViewModel.getSwitch2MainVideo().removeObserver(switch2MainVideoObserver)
        routerViewModel.getActionAutoMainVideo2FullScreen().removeObserver(autoSwitch2FullScreen)
    }

    /**
     * Does nothing in this class, so resetViews and the remove-main-video observer have a visible
     * effect only where a subclass overrides it.
     */
    open fun removeSwitchable(switchable: Switchable) {
    }

    /** The presenter's own camera and microphone: shown in the video place and published. */
    open fun attachLocalAVideo() {
        // The camera view is added straight to videoContainer on top of any existing child,
        // bypassing addSwitchable, so it is not recorded as the main video item.
        val cameraView = LPCameraView(requireContext())
        videoContainer.addView(cameraView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        liveRoom.recorder.setPreview(cameraView)
        liveRoom.recorder.attachAVideo()
        liveRoom.recorder.publish()
    }

    fun showPresenterLeave() {
        // An empty presenter value forces the teacher-left status; otherwise showClassEnd runs,
        // which does nothing while the class is still started.
        if (TextUtils.isEmpty(routerViewModel.getLiveRoom().speakQueueVM.presenter)) {
            showRemoteStatus(true, true)
        } else {
            showClassEnd()
        }
    }

    companion object {
        fun newInstance() = BaseMainVideoFragment()
    }
}
