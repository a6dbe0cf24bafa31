/*
 * Puts a PPTView under the menu views and keeps it on the page the room's document list points to,
 * turning pages on a horizontal fling or on an index pushed through routerViewModel. Everything is
 * wired once in observeActions, which sets the lateinit binding and pptView and so must run before
 * any click or turnTo caller. There, controls are shown by role, and each button opens a popup or
 * dialog or sets a router value. Full screen is held as floatingChat being non-null, and RxJava
 * subscriptions in disposables are cleared with the view, while LiveData observers end with
 * viewLifecycleOwner.
 */
package com.baijiayun.live.ui.pptpanel

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.baijiayun.live.ui.LiveRoomActivity
import com.baijiayun.live.ui.R
import com.baijiayun.live.ui.chat.FloatingChatFullScreenAdapter
import com.baijiayun.live.ui.databinding.BjyLayoutPptMenuBinding
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.base.getViewModel
import com.baijiayun.liveuibase.ppt.PPTViewModel
import com.baijiayun.liveuibase.ppt.popupwindow.DrawGraphPopupWindow
import com.baijiayun.liveuibase.ppt.popupwindow.DrawWidthPopupWindow
import com.baijiayun.liveuibase.ppt.popupwindow.DrawWordPopupWindow
import com.baijiayun.liveuibase.toolbox.ToolboxWindow
import com.baijiayun.liveuibase.toolbox.bonuspoints.BonusPointsPopupWindow
import com.baijiayun.liveuibase.widgets.dialog.CDNSwitchDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The PPT panel: the room's page (a teacher turns it with a swipe, the others follow) under its
 * menu (`bjy_layout_ppt_menu`), whose buttons open the in-room tools; in full screen the chat
 * floats over it.
 */
class PPTFragment : BasePadFragment() {
    /**
     * clear() in onDestroyView disposes the subscriptions but keeps the container usable, so a
     * recreated view can add new ones.
     */
    private val disposables = CompositeDisposable()
    private lateinit var binding: BjyLayoutPptMenuBinding
    private lateinit var pptView: PPTView
    /**
     * Non-null exactly while full screen is on; setFullScreen reads and resets it.
     */
    private var floatingChat: FloatingChatFullScreenAdapter? = null

    override fun getLayoutId() = R.layout.bjy_layout_ppt_menu

    /** True once class has started; else the user is told and false. */
    fun checkClassStart(): Boolean {
        if (routerViewModel.liveRoom.isClassStarted) return true
        showToastMessage(getString(R.string.bjy_live_class_not_start))
        return false
    }

    override fun observeActions() {
        val liveRoom = routerViewModel.liveRoom
        // Binds the view already inflated from getLayoutId; requireView throws if the fragment has
        // no view yet.
        binding = BjyLayoutPptMenuBinding.bind(requireView())
        binding.pptviewmodel = getViewModel { PPTViewModel(routerViewModel) }
        pptView = PPTView(requireContext())
        (binding.root as ViewGroup).addView(pptView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // LiveData's value setter must run on the main thread, as it does here.
        routerViewModel.pptViewData.value = pptView
        val docListVM = liveRoom.docListVM
        // Either a list change or a page-index change becomes one Unit tick, and startWith shows
        // the current page at once. Each tick rebuilds page infos for the whole list and passes
        // the current index; for example three pages at index 1 give showPage(three infos, 1).
        // observeOn keeps the PPTView calls on the main thread.
        disposables.add(docListVM.observableOfDocListChanged.map { Unit }.mergeWith(docListVM.observableOfDocPageIndex.map { Unit })
                .startWith(Unit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    pptView.showPage(docListVM.docList.map { WhiteboardView.DocPageInfo(it.docId, it.page, it.width, it.height) }, docListVM.docPageIndex)
                })
        routerViewModel.notifyPPTPageCurrent.observe(viewLifecycleOwner) { turnTo(it) }
        val swipe = GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
            // Returning true for the down makes the detector report it handled, so the touch
            // listener gets the rest of the gesture and a fling can be seen.
            override fun onDown(e: MotionEvent) = true

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // A negative velocityX (moving left) goes to the next page, and any other value
                // goes back one. For example, index 2 with a left fling asks for 3; past either
                // end, turnTo ignores it.
                turnTo(docListVM.docPageIndex + if (velocityX < 0) 1 else -1)
                return true
            }
        })
        // Whenever the detector returns true, the PPTView's own onTouchEvent is skipped for that
        // event.
        pptView.setOnTouchListener { _, event -> swipe.onTouchEvent(event) }

        val admin = liveRoom.isTeacherOrAssistant
        // Teachers and assistants see these controls; for anyone else GONE removes them from the
        // layout, while the speak-apply wrapper is shown only to them.
        val adminOnly = if (admin) View.VISIBLE else View.GONE
        binding.ivToolBox.visibility = adminOnly
        binding.tvPPTFiles.visibility = adminOnly
        binding.bonusPointsIv.visibility = adminOnly
        binding.llPenMenu.visibility = adminOnly
        binding.ivHandsUpImg.visibility = adminOnly
        binding.tvHandsUpCount.visibility = adminOnly
        binding.rlSpeakWrapper.visibility = if (admin) View.GONE else View.VISIBLE

        binding.ivToolBox.setOnClickListener {
            ToolboxWindow(requireContext()).apply { setClickListener(ToolboxClickListener(this@PPTFragment)) }.show(it)
        }
        binding.tvPPTFiles.setOnClickListener { routerViewModel.actionShowPPTManager.value = true }
        binding.switchCdnIv.setOnClickListener {
            val dialog = CDNSwitchDialog()
            dialog.count = liveRoom.roomInfo.cdnCount
            dialog.itemClickListener = CDNSwitchItemClickListener(this)
            (requireActivity() as LiveRoomBaseActivity).showDialogFragment(dialog)
        }
        // The ranking opens with the "+1", which goes to each student speaking.
        binding.bonusPointsIv.setOnClickListener {
            val popup = BonusPointsPopupWindow(requireContext(), 1)
            popup.setClickListener {
                popup.dismiss()
                // Only active speakers of student type get points, with the amount chosen in the
                // popup. For example a teacher and two students speaking send two users, and with
                // no student speaking an empty list is sent.
                liveRoom.toolBoxVM.requestAddBonusPoints(liveRoom.speakQueueVM.activeUserList.map { m -> m.user }
                        .filter { u -> u.type == LPConstants.LPUserType.Student }, popup.count)
            }
            popup.show(it)
            (requireActivity() as LiveRoomActivity).showBonusPoints()
        }
        binding.ivQa.setOnClickListener { (requireActivity() as LiveRoomActivity).showQA() }
        binding.ivHandsUpImg.setOnClickListener {
            (requireActivity() as LiveRoomBaseActivity).showDialogFragment(HandsUpListFragmentProvider())
        }
        binding.tvSpeakApply.setOnClickListener {
            // The labelled return leaves only this click handler, so the check state stays as it
            // was.
            if (!checkClassStart()) return@setOnClickListener
            // Checked means an application is pending, so it is cancelled; otherwise one is
            // requested. The box is then flipped locally without waiting for an answer.
            if (binding.tvSpeakApply.isChecked) liveRoom.speakQueueVM.cancelSpeakApply() else liveRoom.speakQueueVM.requestSpeakApply()
            binding.tvSpeakApply.isChecked = !binding.tvSpeakApply.isChecked
        }
        // An answered application (agreed or not) ends the hand-raise.
        disposables.add(liveRoom.speakQueueVM.observableOfSpeakResponse.observeOn(AndroidSchedulers.mainThread())
                .subscribe { binding.tvSpeakApply.isChecked = false })
        binding.pptviewmodel!!.handsUpCount.observe(viewLifecycleOwner) { binding.tvHandsUpCount.text = it.toString() }

        binding.ciPen.setOnClickListener { DrawWidthPopupWindow(false, requireContext(), routerViewModel).show(it) }
        binding.ciMark.setOnClickListener { DrawWidthPopupWindow(true, requireContext(), routerViewModel).show(it) }
        binding.ciGraph.setOnClickListener { DrawGraphPopupWindow(requireContext(), routerViewModel).show(it) }
        binding.ciWord.setOnClickListener { DrawWordPopupWindow(requireContext(), routerViewModel).show(it) }
        // All four tool previews share one colour, so each is repainted with the new one.
        routerViewModel.drawColorChange.observe(viewLifecycleOwner) {
            listOf(binding.ciPenPreview, binding.ciMarkPreview, binding.ciGraphPreview, binding.ciWordPreview).forEach { v -> v.setBackgroundColor(it.color) }
        }

        // No floating chat means not full screen yet, so the click enters it; otherwise it leaves.
        binding.ivFullScreen.setOnClickListener { setFullScreen(floatingChat == null) }
    }

    /** Turns the room's PPT to the page at index of the document list (a teacher's turn leads the room). */
    private fun turnTo(index: Int) {
        val docList = routerViewModel.liveRoom.docListVM.docList
        // Out-of-range indexes are dropped; with five pages, index 5 or -1 does nothing.
        if (index < 0 || index >= docList.size) return
        val page = docList[index]
        routerViewModel.liveRoom.docListVM.setWhiteboardPageInfo(WhiteboardView.DocPageInfo(page.docId, page.page, page.width, page.height))
    }

    /** In full screen the room's chat floats over the PPT. */
    private fun setFullScreen(fullScreen: Boolean) {
        binding.ivFullScreen.isSelected = fullScreen
        routerViewModel.actionAutoMainVideo2FullScreen.value = fullScreen
        // The old adapter is unsubscribed before being replaced, so toggling never leaves two chat
        // adapters subscribed.
        floatingChat?.unSubscribe()
        floatingChat = null
        if (fullScreen) {
            floatingChat = FloatingChatFullScreenAdapter(requireContext(), routerViewModel.liveRoom).also { it.subscribe() }
            binding.floatingRecycler.layoutManager = LinearLayoutManager(context)
        }
        // On leaving, floatingChat is null here, which detaches the adapter from the list.
        binding.floatingRecycler.adapter = floatingChat
        binding.floatingRecycler.visibility = if (fullScreen) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the floating chat's subscription together with the view.
        floatingChat?.unSubscribe()
        disposables.clear()
    }
}
