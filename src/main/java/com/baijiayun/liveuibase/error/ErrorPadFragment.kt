package com.baijiayun.liveuibase.error

import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.databinding.FragmentPadErrorBinding

/** The room's error page (`fragment_pad_error`): [errorModel]; its buttons leave the room or try again. */
class ErrorPadFragment : BasePadFragment() {
    var errorModel: ErrorFragmentModel? = null

    override fun getLayoutId() = R.layout.fragment_pad_error

    override fun observeActions() {
        val binding = FragmentPadErrorBinding.bind(requireView())
        binding.setErrorFragment(this)
        binding.setErrorModel(errorModel)
        binding.setCheckUnique(true)
        binding.executePendingBindings()
    }

    /** Leaves the room: closes its activity. */
    fun onBack() {
        activity?.finish()
    }

    /** An error to acknowledge leaves; on any other the room activity is made anew, and so enters the room again. */
    fun retry() {
        if (errorModel?.showFinish() == true) activity?.finish() else activity?.recreate()
    }
}
