package com.baijiayun.liveuibase.toolbox.questionanswer

import android.os.Bundle
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.base.getRouterViewModel
import com.baijiayun.liveuibase.databinding.FragmentPadQuestionSendBinding
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * The dialog where a question is written and sent to the room; after a send the Q&A window is
 * asked to show the user's own questions.
 */
class QuestionSendFragment : BaseDialogFragment() {

    override fun getLayoutId() = R.layout.fragment_pad_question_send

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        val binding = FragmentPadQuestionSendBinding.bind(contentView)
        binding.qaInputText.text = getString(R.string.qa_input_title)
        binding.qaCancelBtn.text = getString(R.string.base_cancel)
        binding.qaSendEt.setText(arguments?.getString(KEY_CONTENT))
        binding.qaCancelBtn.setOnClickListener { dismissAllowingStateLoss() }
        binding.qaSendBtn.setImageResource(R.drawable.bjy_ic_qa_send)
        binding.qaSendBtn.setOnClickListener {
            val content = binding.qaSendEt.text.toString().trim()
            if (content.isEmpty()) {
                showToast(getString(R.string.qa_input_empty))
                return@setOnClickListener
            }
            val routerViewModel = getRouterViewModel() ?: return@setOnClickListener
            routerViewModel.liveRoom.toolBoxVM.sendQuestion(content)
            binding.qaSendEt.setText("")
            routerViewModel.action2MyQAList.value = true
            dismissAllowingStateLoss()
        }
    }

    companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_CONTENT = "content"
        private const val KEY_STATUS = "status"

        /**
         * type is the kind of send ("generateQuestion": a new question), content the text to
         * start from, status the tab the window was on.
         */
        fun newInstance(type: String, content: String, status: RouterViewModel.QATabStatus) = QuestionSendFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_TYPE, type)
                putString(KEY_CONTENT, content)
                putSerializable(KEY_STATUS, status)
            }
        }
    }
}
