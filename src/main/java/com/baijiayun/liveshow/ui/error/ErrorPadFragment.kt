package com.baijiayun.liveshow.ui.error

import android.view.View
import com.baijiayun.liveshow.ui.LiveShowActivity
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.BasePadFragment
import com.baijiayun.liveshow.ui.base.LiveRoomBaseActivity
import com.baijiayun.liveshow.ui.databinding.BjlsFragmentPadErrorBinding

/** The room's error page: title and reason of [errorModel]; back leaves the room, retry enters again. */
class ErrorPadFragment : BasePadFragment() {
    var errorModel: ErrorFragmentModel? = null

    override fun getLayoutId() = R.layout.bjls_fragment_pad_error

    override fun init(view: View) {
        val binding = BjlsFragmentPadErrorBinding.bind(view)
        binding.setErrorFragment(this)
        binding.setErrorModel(errorModel)
        binding.setCheckUnique(true)
        binding.executePendingBindings()
    }

    fun showTechSupport(): Boolean = LiveRoomBaseActivity.getShowTechSupport()

    fun onBack() {
        activity?.finish()
    }

    /** An error to acknowledge leaves; any other enters the room again. */
    fun retry() {
        if (errorModel?.showFinish() == true) activity?.finish() else (activity as? LiveShowActivity)?.enterRoom()
    }
}
