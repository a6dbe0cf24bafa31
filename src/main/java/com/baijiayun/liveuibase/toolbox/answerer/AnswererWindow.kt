/*
 * Runs a single answer-question window whose pages replace one another inside frame.llContainer.
 * An admin goes from editing the question to answering, then result and detail, and can return to
 * editing from each; anyone else gets the student sheet. Every page reads and changes the one
 * LPAnswerModel handed to setAnswerModel, so options, picks, remark and countdown set on one page
 * show on the next. onCreateView must run before setAnswerModel, because each page is inflated
 * into the frame it creates.
 */
package com.baijiayun.liveuibase.toolbox.answerer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.baijiayun.livecore.models.LPAnswerModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.databinding.UibaseAnswererWindowAnsweringBinding
import com.baijiayun.liveuibase.databinding.UibaseAnswererWindowBinding
import com.baijiayun.liveuibase.databinding.UibaseAnswererWindowDetailBinding
import com.baijiayun.liveuibase.databinding.UibaseAnswererWindowQuestionBinding
import com.baijiayun.liveuibase.databinding.UibaseAnswererWindowResultBinding
import com.baijiayun.liveuibase.databinding.UibaseAnswererWindowStudentBinding

/**
 * The answerer: a teacher sets the question (choices or true/false, countdown, remark) and
 * publishes it, follows the answering, ends it and reads the result and its detail; a student
 * picks options on the sheet and submits them.
 */
class AnswererWindow(context: Context) : BaseWindow(context) {
    /**
     * Set only in onCreateView; page() reads it, so showing any page before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var frame: UibaseAnswererWindowBinding
    /**
     * Holds the caller's object itself once setAnswerModel runs, so the edits made here change
     * that object too.
     */
    private var model = LPAnswerModel()
    private val inflater = LayoutInflater.from(context)

    override fun onCreateView(context: Context): View {
        frame = UibaseAnswererWindowBinding.inflate(LayoutInflater.from(context))
        frame.tvName.setText(R.string.base_toolbox_answerer)
        frame.ivClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        frame.ivClose.setOnClickListener { onDestroy() }
        return frame.root
    }

    /** Opens the window on this question: the teacher's question page or the student's sheet. */
    fun setAnswerModel(model: LPAnswerModel) {
        this.model = model
        // A question with no options starts with the first four letters, A to D.
        if (model.options.isEmpty()) model.options.addAll(CHOICES.take(4))
        // isAdmin comes from BaseWindow and picks the editing page or the pickable sheet.
        if (isAdmin) showQuestion() else showStudent()
    }

    /**
     * Clears the previous page first, so each show* call leaves exactly one page in the container.
     */
    private fun page(): ViewGroup = frame.llContainer.apply { removeAllViews() }

    private fun showQuestion() {
        val binding = UibaseAnswererWindowQuestionBinding.inflate(inflater, page(), true)
        binding.tvOptions.setText(R.string.base_answerer_options)
        binding.tvJudgement.setText(R.string.base_answerer_judgement)
        binding.tvCountDown.setText(R.string.base_answerer_countdown)
        // A duration of zero or less shows 30 as the default.
        binding.etCountdown.setText((if (model.duration > 0) model.duration else 30).toString())
        binding.tvShowAnswer.setText(R.string.base_answerer_show_answer)
        binding.tvReset.setText(R.string.base_answerer_reset)
        binding.tvPublish.setText(R.string.base_answerer_publish)
        binding.ivAdd.setImageResource(android.R.drawable.ic_input_add)
        binding.ivSub.setImageResource(android.R.drawable.ic_delete)
        // Redraws the row from the model; each button below changes the model first and then calls
        // this.
        val showOptions = { showOptions(binding.llOptionsContainer, false) }
        showOptions()
        // Appends the letter at the index equal to the current count, so A to D gains E; at eight
        // options (H) nothing is added.
        binding.ivAdd.setOnClickListener { if (model.options.size < CHOICES.size) model.options.add(CHOICES[model.options.size]); showOptions() }
        // Never goes below two options.
        binding.ivSub.setOnClickListener { if (model.options.size > 2) model.options.removeAt(model.options.size - 1); showOptions() }
        binding.tvOptions.setOnClickListener { setOptions(CHOICES.take(4)); showOptions() }
        binding.tvJudgement.setOnClickListener { setOptions(listOf(getString(R.string.base_answerer_right), getString(R.string.base_answerer_wrong))); showOptions() }
        binding.tvReset.setOnClickListener { setOptions(CHOICES.take(4)); binding.etRemark.setText(""); showOptions() }
        binding.tvPublish.setOnClickListener {
            // Text that is not a whole number publishes a countdown of 0.
            model.duration = binding.etCountdown.text.toString().toIntOrNull() ?: 0
            model.description = binding.etRemark.text.toString()
            showAnswering()
        }
    }

    /**
     * Replaces the list's contents in place and drops all picks, since a kept pick could name an
     * option that no longer exists.
     */
    private fun setOptions(options: List<String>) {
        model.options.clear()
        model.options.addAll(options)
        model.checked.clear()
    }

    private fun showAnswering() {
        val binding = UibaseAnswererWindowAnsweringBinding.inflate(inflater, page(), true)
        showOptions(binding.llOptionsContainer, false)
        binding.tvRemark.text = model.description
        binding.tvEndtimeTip.text = getString(R.string.base_answerer_time, model.duration)
        // The submitted count is the size of model.checked.
        binding.tvSubmitCount.text = getString(R.string.base_answerer_submitted, model.checked.size)
        binding.tvRevoke.setText(R.string.base_answerer_revoke)
        binding.tvEnd.setText(R.string.base_answerer_end)
        // Revoking keeps the model, so the editing page reopens with the same options and
        // countdown.
        binding.tvRevoke.setOnClickListener { showQuestion() }
        binding.tvEnd.setOnClickListener { showResult() }
    }

    private fun showStudent() {
        val binding = UibaseAnswererWindowStudentBinding.inflate(inflater, page(), true)
        showOptions(binding.llOptionsContainer, true)
        binding.tvRemark.text = model.description
        binding.tvEndtimeTip.text = getString(R.string.base_answerer_time, model.duration)
        binding.tvSubmit.setText(R.string.base_answerer_submit)
        binding.tvSubmit.setOnClickListener {
            // Nothing is submitted without a pick; a toast asks for one first.
            if (model.checked.isEmpty()) {
                showToastMessage(getString(R.string.base_answerer_choose_first))
            } else {
                // Shows the picks in the order they were tapped, joined by ", ", for example C
                // then A gives "C, A". Disabling the button stops a second submit.
                binding.tvCloseTip.text = getString(R.string.base_answerer_your_answer, model.checked.joinToString())
                binding.tvSubmit.isEnabled = false
            }
        }
    }

    private fun showResult() {
        val binding = UibaseAnswererWindowResultBinding.inflate(inflater, page(), true)
        binding.tvRemark.text = model.description
        binding.tvPublishCount.text = getString(R.string.base_answerer_submitted, model.checked.size)
        binding.tvUseTime.text = getString(R.string.base_answerer_time, model.duration)
        binding.tvDetail.setText(R.string.base_answerer_detail)
        binding.tvReedit.setText(R.string.base_answerer_reedit)
        binding.tvDetail.setOnClickListener { showDetail() }
        binding.tvReedit.setOnClickListener { showQuestion() }
    }

    private fun showDetail() {
        val binding = UibaseAnswererWindowDetailBinding.inflate(inflater, page(), true)
        // Lists every option.
        binding.tvRightAnswer.text = getString(R.string.base_answerer_options_were, model.options.joinToString())
        // The list shows the entries of model.checked.
        binding.listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, model.checked)
        binding.tvReturn.setText(R.string.base_answerer_return)
        binding.tvReedit.setText(R.string.base_answerer_reedit)
        binding.tvReturn.setOnClickListener { showResult() }
        binding.tvReedit.setOnClickListener { showQuestion() }
    }

    /** The options in a row; on the student's sheet a tap picks or unpicks one. */
    private fun showOptions(container: ViewGroup, pick: Boolean) {
        // Clears the row before drawing, so repeated calls never stack duplicate options.
        container.removeAllViews()
        model.options.forEachIndexed { i, option ->
            val optionView = TextView(context)
            optionView.text = option
            optionView.setPadding(24, 12, 24, 12)
            // Matches picks by option text.
            optionView.isSelected = option in model.checked
            optionView.setBackgroundColor(if (optionView.isSelected) 0xFF1795FF.toInt() else 0xFFEEEEEE.toInt())
            // Shifts each option 96 px per index from where the container places it; the third
            // option (i = 2) moves 192 px.
            optionView.translationX = i * 96f
            if (pick) optionView.setOnClickListener {
                // Toggles the pick: remove returns false when the option was not picked, and then
                // it is added. Redrawing the whole row refreshes every highlight.
                if (!model.checked.remove(option)) model.checked.add(option)
                showOptions(container, true)
            }
            container.addView(optionView)
        }
    }

    companion object {
        /**
         * Eight letters are the most options the add button allows.
         */
        private val CHOICES = listOf("A", "B", "C", "D", "E", "F", "G", "H")
    }
}
