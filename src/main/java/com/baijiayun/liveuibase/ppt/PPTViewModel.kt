package com.baijiayun.liveuibase.ppt

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The PPT panel's menu state (the variable of `bjy_layout_ppt_menu`): how many students have
 * raised a hand, for the teacher's hands-up button.
 */
class PPTViewModel(routerViewModel: RouterViewModel) : ViewModel() {
    private val disposables = CompositeDisposable()

    val handsUpCount = MutableLiveData<Int>()

    init {
        val speakQueueVM = routerViewModel.liveRoom.speakQueueVM
        handsUpCount.value = speakQueueVM.applyList.size
        disposables.add(speakQueueVM.observableOfSpeakApply.mergeWith(speakQueueVM.observableOfSpeakApplyDeny)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { handsUpCount.value = speakQueueVM.applyList.size })
    }

    override fun onCleared() {
        disposables.clear()
    }
}
