/*
 * Shows the current user the outcome of a lottery as one full-screen panel. Depending on the user,
 * it shows a sorry page, a form for claiming a prize, the winner list, or a final page.
 * setResultModel has to be called before the view is created, because onViewCreated reads the
 * model once to decide whether the user is in the hit list. The status field drives everything:
 * switchStatePage swaps the pages in lotteryContentLayout and sets the header and button images,
 * and both the submit and close buttons branch on status. Winners get edit and list pages that are
 * inflated once and toggled by visibility, while the sorry and done pages replace the whole
 * content area. Submitting sends the name and phone through the live room's toolbox view model and
 * moves to the done page once the reply arrives on the main thread.
 */
package com.baijiayun.liveuibase.toolbox.lottery

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import androidx.core.content.ContextCompat

import com.baijiayun.livecore.models.LPLotteryResultModel
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.isMobileNumber
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder

import kotlinx.android.synthetic.main.bjy_fragment_lottery.*
import kotlinx.android.synthetic.main.bjy_item_lottery.view.*
import kotlinx.android.synthetic.main.bjy_layout_lottery_content_edit.*
import kotlinx.android.synthetic.main.bjy_layout_lottery_content_edit.view.*

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class LotteryFragment : BasePadFragment() {

    /**
     * Page states kept in status. EDIT and LIST are only reached by winners. EMPTY is set only for
     * users who are not in the hit list. DONE is reached from EMPTY through the button or from
     * EDIT after a successful submit.
     */
    private val STATE_EDIT = 1
    private val STATE_LIST = 2
    private val STATE_DONE = 3
    private val STATE_EMPTY = 0
    private var status = STATE_EMPTY
    /**
     * Stays null unless setResultModel was called. With null, the user is treated as not a winner
     * and the done page shows the no-result text.
     */
    private var lpLotteryResultModel: LPLotteryResultModel? = null

    /**
     * Both pages are inflated only for winners. Once the done page runs removeAllViews, these
     * fields still point at the detached pages.
     */
    private var editLayout: View? = null
    private var listLayout: View? = null
    /**
     * Holds only the most recent submit subscription, and that one is disposed in onDestroyView.
     */
    private var submitDisposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.bjy_fragment_lottery
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The calls are null-safe because the form fields exist only on the winner path and may
        // already have been removed by the done page.
        etPhone?.removeTextChangedListener(phoneWatcher)
        etUserName?.removeTextChangedListener(nameWatcher)
        // A reply that comes after the page is closed finds no views, so it is no longer awaited.
        LPRxUtils.dispose(submitDisposable)
    }

    /**
     * A new params object for each page added to the content area, full size and constrained to
     * the parent on all four sides (ConstraintLayout keeps each child's widget in its params).
     */
    private val contentLayoutParams
        get() = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            // Pinning all four sides makes each page fill lotteryContentLayout.
            bottomToBottom = LayoutParams.PARENT_ID
            startToStart = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
        }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Swallow touches so they don't reach views underneath
        view.setOnTouchListener { _, _ -> true }
        // Leaving from the sorry or done page closes at once. From the form or the list, the user
        // is asked to confirm first, because the prize details have not been submitted yet.
        ivClose.setOnClickListener {
            if (status == STATE_EMPTY || status == STATE_DONE) {
                routerViewModel.actionDismissLottery.setValue(Unit)
            } else if (status == STATE_EDIT || status == STATE_LIST) {

                ThemeMaterialDialogBuilder(requireContext())
                        .content(getString(R.string.live_close_not_edit_warn))
                        .positiveText(getString(R.string.live_confirm)).negativeText(getString(R.string.base_cancel))
                        .negativeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                                R.attr.base_theme_dialog_negative_text_color))
                        .onPositive { dialog, _ ->
                            dialog.dismiss()
                            routerViewModel.actionDismissLottery.setValue(Unit)
                        }
                        .onNegative { dialog, _ -> dialog.dismiss() }
                        .canceledOnTouchOutside(true)
                        .build().show()
            }
        }
        // The one button means something different in each state. From the sorry page it reveals
        // the result (the done page). On the form it validates and submits, with status staying
        // EDIT until the reply. From the list it returns to the form. On the done page it closes
        // the panel.
        btnSubmit.setOnClickListener {
            when (status) {
                STATE_EMPTY -> {
                    status = STATE_DONE
                    switchStatePage()
                }
                STATE_EDIT -> {
                    if (checkEditContent()) {
                        submit()
                    }
                }
                STATE_LIST -> {
                    status = STATE_EDIT
                    switchStatePage()
                }
                STATE_DONE -> {
                    routerViewModel.actionDismissLottery.setValue(Unit)
                }
            }
        }
        // The current user has won if their number is in the hit list
        var isWinner = false
        // The user wins if their number matches the number of any entry in hitList. The first
        // match is enough, so the loop stops there.
        lpLotteryResultModel?.let {
            for (result in it.hitList) {
                if (routerViewModel.liveRoom.currentUser?.number == result.number) {
                    isWinner = true
                    break
                }
            }
        }

        if (!isWinner) {
            status = STATE_EMPTY
            switchStatePage()
        } else {
            // The form is added before the list, so the list would sit on top; switchStatePage for
            // EDIT hides the list and brings the form to the front.
            editLayout = LayoutInflater.from(context).inflate(R.layout.bjy_layout_lottery_content_edit, lotteryContentLayout, false)
            lotteryContentLayout.addView(editLayout, contentLayoutParams)
            editLayout?.apply {
                etPhone.addTextChangedListener(phoneWatcher)
                etUserName.addTextChangedListener(nameWatcher)
                tvWinList.setOnClickListener {
                    status = STATE_LIST
                    switchStatePage()
                }
            }
            listLayout = LayoutInflater.from(context).inflate(R.layout.bjy_layout_lottery_content, lotteryContentLayout, false)
            lotteryContentLayout.addView(listLayout, contentLayoutParams)
            // Builds one row per hit, each with the winner's name and the same lotteryName. For
            // example, three hits give three rows that all show one prize name.
            lpLotteryResultModel?.let { resultModel ->
                resultModel.hitList.forEach { result ->
                    val item = View.inflate(context, R.layout.bjy_item_lottery, null)
                    item.tvUserName.text = result.name
                    item.tvGiftName.text = resultModel.lotteryName
                    listLayout?.findViewById<LinearLayout>(R.id.llContainer)?.addView(item)
                }
            }
            // On the list page shown during editing, the tip asks the user to fill in their
            // details. The done page sets a different, finishing tip.
            listLayout?.findViewById<TextView>(R.id.tvLotteryTip)?.text = getString(R.string.live_lottery_bless_edit_tip)
            status = STATE_EDIT
            switchStatePage()
        }
    }


    /**
     * Validity is judged by whether either warning text is non-empty, not by the fields directly.
     * This method only ever sets warnings; the text watchers clear them. For example, with a name
     * filled in and the phone empty, the phone warning is set and the result is false. The click
     * after the user edits the phone field sets no stale warning, because the watcher has cleared
     * it.
     */
    private fun checkEditContent(): Boolean {
        // The views are looked up from the fragment root on each call, and requireView throws if
        // the view is gone.
        val etUserName: EditText = requireView().findViewById(R.id.etUserName)
        val etPhone: EditText = requireView().findViewById(R.id.etPhone)
        val tvUserNameWarn: TextView = requireView().findViewById(R.id.tvUserNameWarn)
        val tvPhoneWarn: TextView = requireView().findViewById(R.id.tvPhoneWarn)
        if (etUserName.text.toString().isEmpty()) {
            tvUserNameWarn.text = getString(R.string.live_name_edit_tip)
        }
        if (etPhone.text.toString().isEmpty()) {
            tvPhoneWarn.text = getString(R.string.live_phone_edit_tip)
        } else if (!etPhone.text.toString().isMobileNumber()) {
            tvPhoneWarn.text = getString(R.string.live_edit_error_tip)
        }

        if (tvPhoneWarn.text.toString().isNotEmpty() || tvUserNameWarn.text.toString().isNotEmpty()) {
            return false
        }
        return true
    }

    private fun submit() {

        val etUserName: EditText = requireView().findViewById(R.id.etUserName)
        val etPhone: EditText = requireView().findViewById(R.id.etPhone)
        // Nothing is sent when the model is null. The lottery is identified to the server by its
        // beginTime, and only a success callback is supplied.
        lpLotteryResultModel?.let { model ->
            submitDisposable = routerViewModel.liveRoom.toolBoxVM.sendLotteryResult(model.beginTime, etUserName.text.toString(), etPhone.text.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        status = STATE_DONE
                        switchStatePage()
                    }
        }
    }

    /**
     * Applies the current status to the content area and to the header and button images. It is
     * called after every status change.
     */
    private fun switchStatePage() {
        when (status) {
            STATE_EMPTY -> {
                ivLotteryHeader.setImageResource(R.drawable.bjy_ic_so_sorry)
                ivSubmit.setImageResource(R.drawable.bjy_ic_text_result)
                // Sorry page only: the container shrinks to 235dp. The header and close-button
                // margins are derived from that same height minus 38dp and 16dp, so both keep
                // fixed offsets from the container.
                val height = DisplayUtils.dip2px(requireContext(), 235f)
                layoutContainer.layoutParams.height = height
                (ivLotteryHeader.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = height - DisplayUtils.dip2px(requireContext(), 38f)
                (ivClose.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = height - DisplayUtils.dip2px(requireContext(), 16f)
                val view = LayoutInflater.from(context).inflate(R.layout.bjy_layout_lottery_empty, lotteryContentLayout, false)
                // Clearing removes everything already in the content area, including the winner's
                // form and list pages if they were added.
                lotteryContentLayout.removeAllViews()
                lotteryContentLayout.addView(view, contentLayoutParams)
            }
            // The form and list are shown or hidden rather than rebuilt, so text typed into the
            // form survives a trip to the list and back.
            STATE_EDIT -> {
                editLayout?.let {
                    it.visibility = View.VISIBLE
                    it.bringToFront()
                }
                listLayout?.visibility = View.GONE
                ivSubmit.setImageResource(R.drawable.bjy_ic_text_submit)
                // The edit page has no header image of its own; the list page's is taken away.
                ivLotteryHeader.setImageDrawable(null)
            }
            STATE_LIST -> {
                listLayout?.let {
                    it.visibility = View.VISIBLE
                    it.bringToFront()
                }
                editLayout?.visibility = View.GONE
                ivSubmit.setImageResource(R.drawable.bjy_ic_text_edit_info)
                ivLotteryHeader.setImageResource(R.drawable.bjy_ic_lottery_result)
            }
            STATE_DONE -> {
                // The count is 0 both for a null model and for an empty hit list, and both lead to
                // the no-result texts below.
                val count = lpLotteryResultModel?.hitList?.size ?: 0
                lotteryContentLayout.removeAllViews()
                if (count > 0) {
                    // A fresh list is built here, because removeAllViews has just detached
                    // listLayout.
                    val doneLayout = LayoutInflater.from(context).inflate(R.layout.bjy_layout_lottery_content, lotteryContentLayout, false)
                    lotteryContentLayout.addView(doneLayout, contentLayoutParams)
                    lpLotteryResultModel?.let { resultModel ->
                        resultModel.hitList.forEach { result ->
                            val item = View.inflate(context, R.layout.bjy_item_lottery, null)
                            item.tvUserName.text = result.name
                            item.tvGiftName.text = resultModel.lotteryName
                            doneLayout.findViewById<LinearLayout>(R.id.llContainer).addView(item)
                        }
                    }
                    doneLayout.findViewById<TextView>(R.id.tvLotteryTip).text = getString(R.string.live_lottery_bless_edit_finish_tip)
                } else {
                    // With no winners, the no-result text is centred in the area, and the
                    // finishing tip is pinned to the top edge with a 16dp margin.
                    val emptyText = TextView(context).apply {
                        this.textSize = 12F
                        text = getString(R.string.live_lottery_no_result)
                        setTextColor(ContextCompat.getColor(requireContext(), R.color.live_lottery_text_color))
                    }
                    lotteryContentLayout.addView(emptyText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                        topToTop = LayoutParams.PARENT_ID
                        bottomToBottom = LayoutParams.PARENT_ID
                        startToStart = LayoutParams.PARENT_ID
                        endToEnd = LayoutParams.PARENT_ID
                    })
                    val tipText = TextView(context).apply {
                        textSize = 12F
                        text = getString(R.string.live_lottery_bless_edit_finish_tip)
                        gravity = Gravity.CENTER
                        setTextColor(ContextCompat.getColor(requireContext(), R.color.live_lottery_text_color))
                    }
                    lotteryContentLayout.addView(tipText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                        topToTop = LayoutParams.PARENT_ID
                        startToStart = LayoutParams.PARENT_ID
                        endToEnd = LayoutParams.PARENT_ID
                        topMargin = DisplayUtils.dip2px(requireContext(), 16f)
                    })
                }
                ivSubmit.setImageResource(R.drawable.bjy_ic_text_finish)
                ivLotteryHeader.setImageResource(R.drawable.bjy_ic_lottery_result)
            }
        }
    }

    /**
     * Only stores the model. Pages built in onViewCreated are not rebuilt by a later call, but the
     * done page reads the model again each time it is shown.
     */
    fun setResultModel(lpLotteryResultModel: LPLotteryResultModel) {
        this.lpLotteryResultModel = lpLotteryResultModel

    }

    /**
     * Clearing the phone warning on any change is what lets checkEditContent pass on the next
     * submit click.
     */
    private val phoneWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            tvPhoneWarn?.text = ""
        }
    }
    /**
     * Does the same for the name warning, so an edited name no longer blocks submission.
     */
    private val nameWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            tvUserNameWarn?.text = ""
        }
    }

}
