package com.baijiayun.liveuibase.handsuplist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.imodels.IUserModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The room's hands-up list (the speak queue's applications) for the teacher's list page: it
 * follows the apply notices and answers an application by the applicant's user id.
 */
class HandsUpViewModel(private val liveRoom: LiveRoom) : ViewModel() {
    private val disposables = CompositeDisposable()

    /** The applicants, in the order they applied. */
    val handsupList = MutableLiveData<List<IUserModel>>().apply { value = ArrayList(liveRoom.speakQueueVM.applyList) }

    init {
        val speakQueueVM = liveRoom.speakQueueVM
        // A new application and one leaving the list (answered, withdrawn, timed out) both
        // change the list.
        disposables.add(speakQueueVM.observableOfSpeakApply
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { handsupList.value = ArrayList(speakQueueVM.applyList) })
        disposables.add(speakQueueVM.observableOfSpeakApplyDeny
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { handsupList.value = ArrayList(speakQueueVM.applyList) })
    }

    /** Lets the applicant with [userId] speak. */
    fun agree(userId: String?) {
        numberOf(userId)?.let { liveRoom.speakQueueVM.agreeSpeakApply(it) }
    }

    /** Turns down the applicant with [userId]. */
    fun disagree(userId: String?) {
        numberOf(userId)?.let { liveRoom.speakQueueVM.disagreeSpeakApply(it) }
    }

    /** The speak queue answers applicants by their number; the list items know their user id. */
    private fun numberOf(userId: String?): String? =
            liveRoom.speakQueueVM.applyList.firstOrNull { it.userId == userId }?.number

    override fun onCleared() {
        disposables.clear()
    }
}
