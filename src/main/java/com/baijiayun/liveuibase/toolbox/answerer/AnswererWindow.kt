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
    private lateinit var frame: UibaseAnswererWindowBinding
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
        if (model.options.isEmpty()) model.options.addAll(CHOICES.take(4))
        if (isAdmin) showQuestion() else showStudent()
    }

    private fun page(): ViewGroup = frame.llContainer.apply { removeAllViews() }

    private fun showQuestion() {
        val q = UibaseAnswererWindowQuestionBinding.inflate(inflater, page(), true)
        q.tvOptions.setText(R.string.base_answerer_options)
        q.tvJudgement.setText(R.string.base_answerer_judgement)
        q.tvCountDown.setText(R.string.base_answerer_countdown)
        q.etCountdown.setText((if (model.duration > 0) model.duration else 30).toString())
        q.tvShowAnswer.setText(R.string.base_answerer_show_answer)
        q.tvReset.setText(R.string.base_answerer_reset)
        q.tvPublish.setText(R.string.base_answerer_publish)
        q.ivAdd.setImageResource(android.R.drawable.ic_input_add)
        q.ivSub.setImageResource(android.R.drawable.ic_delete)
        val showOptions = { showOptions(q.llOptionsContainer, false) }
        showOptions()
        q.ivAdd.setOnClickListener { if (model.options.size < CHOICES.size) model.options.add(CHOICES[model.options.size]); showOptions() }
        q.ivSub.setOnClickListener { if (model.options.size > 2) model.options.removeAt(model.options.size - 1); showOptions() }
        q.tvOptions.setOnClickListener { setOptions(CHOICES.take(4)); showOptions() }
        q.tvJudgement.setOnClickListener { setOptions(listOf(getString(R.string.base_answerer_right), getString(R.string.base_answerer_wrong))); showOptions() }
        q.tvReset.setOnClickListener { setOptions(CHOICES.take(4)); q.etRemark.setText(""); showOptions() }
        q.tvPublish.setOnClickListener {
            model.duration = q.etCountdown.text.toString().toIntOrNull() ?: 0
            model.description = q.etRemark.text.toString()
            showAnswering()
        }
    }

    private fun setOptions(options: List<String>) {
        model.options.clear()
        model.options.addAll(options)
        model.checked.clear()
    }

    private fun showAnswering() {
        val a = UibaseAnswererWindowAnsweringBinding.inflate(inflater, page(), true)
        showOptions(a.llOptionsContainer, false)
        a.tvRemark.text = model.description
        a.tvEndtimeTip.text = getString(R.string.base_answerer_time, model.duration)
        a.tvSubmitCount.text = getString(R.string.base_answerer_submitted, model.checked.size)
        a.tvRevoke.setText(R.string.base_answerer_revoke)
        a.tvEnd.setText(R.string.base_answerer_end)
        a.tvRevoke.setOnClickListener { showQuestion() }
        a.tvEnd.setOnClickListener { showResult() }
    }

    private fun showStudent() {
        val s = UibaseAnswererWindowStudentBinding.inflate(inflater, page(), true)
        showOptions(s.llOptionsContainer, true)
        s.tvRemark.text = model.description
        s.tvEndtimeTip.text = getString(R.string.base_answerer_time, model.duration)
        s.tvSubmit.setText(R.string.base_answerer_submit)
        s.tvSubmit.setOnClickListener {
            if (model.checked.isEmpty()) {
                showToastMessage(getString(R.string.base_answerer_choose_first))
            } else {
                s.tvCloseTip.text = getString(R.string.base_answerer_your_answer, model.checked.joinToString())
                s.tvSubmit.isEnabled = false
            }
        }
    }

    private fun showResult() {
        val r = UibaseAnswererWindowResultBinding.inflate(inflater, page(), true)
        r.tvRemark.text = model.description
        r.tvPublishCount.text = getString(R.string.base_answerer_submitted, model.checked.size)
        r.tvUseTime.text = getString(R.string.base_answerer_time, model.duration)
        r.tvDetail.setText(R.string.base_answerer_detail)
        r.tvReedit.setText(R.string.base_answerer_reedit)
        r.tvDetail.setOnClickListener { showDetail() }
        r.tvReedit.setOnClickListener { showQuestion() }
    }

    private fun showDetail() {
        val d = UibaseAnswererWindowDetailBinding.inflate(inflater, page(), true)
        d.tvRightAnswer.text = getString(R.string.base_answerer_options_were, model.options.joinToString())
        d.listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, model.checked)
        d.tvReturn.setText(R.string.base_answerer_return)
        d.tvReedit.setText(R.string.base_answerer_reedit)
        d.tvReturn.setOnClickListener { showResult() }
        d.tvReedit.setOnClickListener { showQuestion() }
    }

    /** The options in a row; on the student's sheet a tap picks or unpicks one. */
    private fun showOptions(container: ViewGroup, pick: Boolean) {
        container.removeAllViews()
        model.options.forEachIndexed { i, option ->
            val v = TextView(context)
            v.text = option
            v.setPadding(24, 12, 24, 12)
            v.isSelected = option in model.checked
            v.setBackgroundColor(if (v.isSelected) 0xFF1795FF.toInt() else 0xFFEEEEEE.toInt())
            v.translationX = i * 96f
            if (pick) v.setOnClickListener {
                if (!model.checked.remove(option)) model.checked.add(option)
                showOptions(container, true)
            }
            container.addView(v)
        }
    }

    companion object {
        private val CHOICES = listOf("A", "B", "C", "D", "E", "F", "G", "H")
    }
}
