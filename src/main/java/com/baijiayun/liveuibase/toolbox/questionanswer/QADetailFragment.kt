/*
 * Shows one Q&A tab: it subscribes to the room's question list and keeps only the questions this
 * tab's status selects. The AllStatus tab selects the questions the current user sent, whatever
 * their status. Each emission replaces the adapter's whole list, and the empty hint shows while
 * nothing is left. The subscription is started in observeActions and disposed in onDestroyView.
 */
package com.baijiayun.liveuibase.toolbox.questionanswer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livecore.models.LPQuestionModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.databinding.FragmentQaDetailBinding
import com.baijiayun.liveuibase.databinding.ItemPadQaBinding
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One tab of the Q&A window: the room's questions of its status ([RouterViewModel.QATabStatus];
 * `AllStatus` is the current user's own questions), with an empty hint while there are none.
 */
class QADetailFragment : BasePadFragment() {

    /**
     * Read from the arguments that only newInstance sets; a fragment created without them throws
     * on first access.
     */
    private val tabStatus by lazy { requireArguments().getSerializable(KEY_STATUS) as RouterViewModel.QATabStatus }
    private val adapter = QuestionAdapter()
    private var disposable: Disposable? = null

    override fun getLayoutId() = R.layout.fragment_qa_detail

    override fun observeActions() {
        val binding = FragmentQaDetailBinding.bind(requireView())
        binding.qaRecyclerview.layoutManager = LinearLayoutManager(context)
        binding.qaRecyclerview.adapter = adapter
        // Pull-to-refresh is turned off; the list changes only when the question list emits.
        binding.refreshLayout.isEnabled = false
        binding.qaEmptyTv.text = getString(R.string.qa_empty)
        // Delivered on the main thread because the handler touches views. Every emission refilters
        // the full list and redraws all rows.
        disposable = routerViewModel.liveRoom.toolBoxVM.observableOfQuestionList
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { list ->
                    adapter.questions = list.filter { belongsHere(it) }
                    adapter.notifyDataSetChanged()
                    binding.qaEmptyContainer.visibility = if (adapter.questions.isEmpty()) View.VISIBLE else View.GONE
                }
    }

    /**
     * A question with no sender gives null, which matches only when the current user's number is
     * also null.
     */
    private fun isMine(question: LPQuestionModel) =
            question.from?.number == routerViewModel.liveRoom.currentUser.number

    /**
     * Used as an expression, so the when must cover every tab; a new QATabStatus value will not
     * compile until it gets a branch here.
     */
    private fun belongsHere(question: LPQuestionModel) = when (tabStatus) {
        RouterViewModel.QATabStatus.AllStatus -> isMine(question)
        RouterViewModel.QATabStatus.ToAnswer -> question.status == LPQuestionModel.STATUS_TO_ANSWER
        RouterViewModel.QATabStatus.ToPublish -> question.status == LPQuestionModel.STATUS_TO_PUBLISH
        RouterViewModel.QATabStatus.Published -> question.status == LPQuestionModel.STATUS_PUBLISHED
    }

    override fun onDestroyView() {
        // Disposed before the view goes, so no later emission writes to the binding of a destroyed
        // view.
        disposable?.dispose()
        super.onDestroyView()
    }

    private inner class QuestionAdapter : RecyclerView.Adapter<QuestionHolder>() {
        var questions: List<LPQuestionModel> = emptyList()
        /**
         * Formats question.time as epoch milliseconds into hours and minutes in the device's
         * locale.
         */
        private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                QuestionHolder(ItemPadQaBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = questions.size

        override fun onBindViewHolder(holder: QuestionHolder, position: Int) {
            val question = questions[position]
            holder.binding.qaAskFromName.text = question.from?.name ?: ""
            // Empty text, not hidden, for other users' questions.
            holder.binding.qaAskFromMe.text = if (isMine(question)) getString(R.string.qa_from_me) else ""
            holder.binding.qaAskTime.text = timeFormat.format(Date(question.time))
            holder.content.text = question.content
        }
    }

    private class QuestionHolder(val binding: ItemPadQaBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Created once per holder and added to the container there; binding only sets its text, so
         * recycled rows never collect extra views.
         */
        val content = TextView(binding.root.context).also { binding.qaContentContainer.addView(it) }
    }

    companion object {
        private const val KEY_STATUS = "status"

        fun newInstance(status: RouterViewModel.QATabStatus) = QADetailFragment().apply {
            arguments = Bundle().apply { putSerializable(KEY_STATUS, status) }
        }
    }
}
