package com.baijiayun.liveuibase.toolbox

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPAnswerModel
import com.baijiayun.livecore.models.LPBJTimerModel
import com.baijiayun.livecore.models.LPRoomRollCallResultModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.toolbox.answerer.AnswererWindow
import com.baijiayun.liveuibase.toolbox.responder.ResponderWindow
import com.baijiayun.liveuibase.toolbox.rollcall.AdminRollCallWindow
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.rollCallStatus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * A room's tool windows over its container, one at a time, as its toolbox opens them: the
 * responder (publishing once a racer starts), the roll call (counting down while it goes, then its
 * result cools down before the next), the answerer and the timer's text. The container's context
 * is the room activity, the windows' RouterListener. A window's close takes it away.
 */
class ToolWindows(private val container: FrameLayout, liveRoom: LiveRoom) {
    private val shown = HashMap<String, BaseWindow>()
    private val disposables = CompositeDisposable()
    private var rollCallResult: LPRoomRollCallResultModel? = null
    /** Seconds left of the roll call going, or of its cool-down before the next. */
    private var rollCallCountDown = 0
    private var rollCallTimer: Disposable? = null

    init {
        rollCallStatus = RollCallStatus.None // none of this room's yet, whatever a room before left
        disposables.add(liveRoom.toolBoxVM.observableOfAnswerRacerStart.observeOn(AndroidSchedulers.mainThread())
                .subscribe { (shown["responder"] as? ResponderWindow)?.changeStatus(ResponderWindow.ResponderStatus.PUBLISHING, "") })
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
                    showRollCall(it)
                })
    }

    /** Shows a tool's window over the room, in place of the one shown; width in px, or as its content. */
    fun show(name: String, window: BaseWindow, width: Int = FrameLayout.LayoutParams.WRAP_CONTENT) {
        dismissAll()
        shown[name] = window
        container.addView(window.view, FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun dismiss(name: String) {
        shown.remove(name)?.let {
            container.removeView(it.view)
            it.onDestroy()
        }
    }

    fun dismissAll() = shown.keys.toList().forEach { dismiss(it) }

    /** Its close ends the racer going (the window's onDestroy) as it takes the window away. */
    fun showResponder() {
        val responder = ResponderWindow(container.context)
        show("responder", responder, DisplayUtils.dip2px(container.context, WINDOW_WIDTH_DP))
        responder.view.findViewById<View>(R.id.base_window_title_close).setOnClickListener { dismiss("responder") }
    }

    /** The roll call as it stands: to start, going, or the result given (else the last) cooling down. */
    fun showRollCall(result: LPRoomRollCallResultModel?) {
        if (result != null) rollCallResult = result
        val rollCall = AdminRollCallWindow(container.context)
        rollCall.duration = rollCallCountDown
        rollCall.setRollCallResultModel(rollCallResult)
        show("rollcall", rollCall, DisplayUtils.dip2px(container.context, WINDOW_WIDTH_DP))
        rollCall.init()
    }

    fun showAnswerer(model: LPAnswerModel) = show("answerer", AnswererWindow(container.context).apply { setAnswerModel(model) })

    /** The timer's text; null takes it away. */
    fun showTimer(timer: LPBJTimerModel?) {
        val context = container.context
        showText("timer", timer?.let { context.getString(R.string.bjy_live_timer, it.total,
                context.getString(if (it.isCountDown) R.string.bjy_live_timer_down else R.string.bjy_live_timer_up)) })
    }

    /** The plainest view of a tool: its text over the room until tapped; null closes it. */
    fun showText(tag: String, text: String?) {
        container.findViewWithTag<View>(tag)?.let { container.removeView(it) }
        if (text == null) return
        val view = TextView(container.context)
        view.tag = tag
        view.text = text
        view.setBackgroundColor(Color.WHITE)
        view.setPadding(24, 24, 24, 24)
        view.setOnClickListener { container.removeView(view) }
        container.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    private fun countDownRollCall(seconds: Int, going: Boolean) {
        rollCallTimer?.dispose()
        rollCallCountDown = seconds
        rollCallTimer = Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).repeat(seconds.toLong())
                .subscribe {
                    rollCallCountDown--
                    (shown["rollcall"] as? AdminRollCallWindow)?.setRollCallCountDown(rollCallCountDown, going)
                }
        // the live room's menu marks a roll call going; the toolbox's entry does by rollCallStatus
        container.rootView.findViewById<View>(R.id.viewRollCallGoing)?.visibility = if (going) View.VISIBLE else View.GONE
    }

    fun destroy() {
        disposables.clear()
        rollCallTimer?.dispose()
        dismissAll()
    }

    companion object {
        /** Seconds after a roll call's result before the next may start. */
        private const val ROLL_CALL_COOL_DOWN = 10
        /** The width of the responder's and the roll call's windows, as their layouts give it. */
        private const val WINDOW_WIDTH_DP = 300f
    }
}
