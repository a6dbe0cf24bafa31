/*
 * Connects a room to the courseware view: subscribe turns the room's document, cloud-file and
 * homework feeds into show calls on the main thread and asks for the current lists, and
 * unSubscribe stops them. Each upload is an UploadDocModel kept in transfers and shown with its
 * percentage. Homework is done once uploaded, while a document is then followed through its
 * conversion and added to the room at 100. finish is where a transfer leaves the list, with a
 * reminder if it failed.
 */
package com.baijiayun.liveuibase.widgets.courseware

import com.baijiahulian.common.networkv2.BJProgressCallback
import com.baijiahulian.common.networkv2.BJResponse
import com.baijiahulian.common.networkv2.HttpException
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPUploadDocModel
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel
import com.baijiayun.livecore.utils.LPJsonUtils
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Feeds the courseware panel from the room (documents, cloud files, homework, whether homework is
 * allowed) and runs its uploads: a document is uploaded, converted, then added to the room; a
 * piece of homework is uploaded. What playing a document means is the panel's.
 */
abstract class CourseManagePresenter(private val view: BaseCourseWareContract.BaseCourseWareView) : BaseCourseWareContract.BaseCourseWarePresenter {
    private val disposables = CompositeDisposable()
    private var liveRoom: LiveRoom? = null
    private val transfers = ArrayList<UploadDocModel>()
    private val conversions = HashMap<UploadDocModel, Disposable>()

    override fun subscribe(liveRoom: LiveRoom) {
        this.liveRoom = liveRoom
        val docListVM = liveRoom.docListVM
        // startWith sends the current list first, so the view fills at once; only page 0 entries
        // are kept, one row per document, and entries whose docId is "0" are dropped.
        disposables.add(docListVM.observableOfDocListChanged.startWith(docListVM.docList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { list -> view.showDocList(list.filter { it.page == 0 && it.docId != "0" }) })
        disposables.add(liveRoom.cloudFileVM.observableOfCloudListChanged
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.showCloudFiles(it) })
        disposables.add(docListVM.observableOfHomeworkListChanged
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.showHomework(it) })
        disposables.add(docListVM.observableOfAllowUploadHomework
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.showAllowUploadHomework(it.allowUpload) })
        disposables.add(docListVM.observableOfHomeworkSupport
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.showHomeworkSupport(it) })
        // Shown at once from the current value, false when there is none.
        view.showAllowUploadHomework(docListVM.allowUploadHomework?.allowUpload == true)
        // Requested after the subscriptions above exist, so the results reach the view through
        // them.
        liveRoom.cloudFileVM.requestCloudFileAll()
        docListVM.requestHomeworkAllList("")
        docListVM.requestHomeworkSupport()
    }

    override fun unSubscribe() {
        // clear, unlike dispose, leaves the container usable for a later subscribe; conversions
        // are stopped apart because they are not in it.
        disposables.clear()
        conversions.values.forEach { it.dispose() }
        conversions.clear()
        liveRoom = null
    }

    override fun upload(path: String, uploadType: BaseUIConstant.UploadType) {
        // Without a room the upload is ignored and nothing is listed.
        val room = liveRoom ?: return
        val model = UploadDocModel(java.io.File(path))
        transfers.add(model)
        view.showTransfers(transfers)
        val callback = object : BJProgressCallback {
            override fun onProgress(progress: Long, total: Long) {
                // Long arithmetic: 512 of 2048 bytes gives 25, and a total of 0 gives 0 rather
                // than a division by zero.
                model.progress = if (total > 0) (progress * 100 / total).toInt() else 0
                view.showTransfers(transfers)
            }

            override fun onResponse(response: BJResponse) {
                // A homework ends here; a document's response is parsed as an LPUploadDocModel and
                // its conversion followed.
                if (uploadType == BaseUIConstant.UploadType.Homework) {
                    finish(model, null)
                } else {
                    convert(room, model, LPJsonUtils.parseString(response.responseString, LPUploadDocModel::class.java))
                }
            }

            override fun onFailure(e: HttpException) {
                finish(model, e.message)
            }
        }
        if (uploadType == BaseUIConstant.UploadType.Homework) {
            room.docListVM.uploadHomeworkWithProgress(path, LPUploadHomeworkUserModel.copyData(room.currentUser), callback)
        } else {
            room.docListVM.uploadPPTWithProgress(path, uploadType == BaseUIConstant.UploadType.AnimDoc, null, callback)
        }
    }

    /** Follows the conversion of an uploaded document; at 100 % it joins the room's documents. */
    private fun convert(room: LiveRoom, model: UploadDocModel, doc: LPUploadDocModel) {
        // The same row now shows conversion progress, so it starts again from 0.
        model.progress = 0
        view.showTransfers(transfers)
        // Kept by model so that finish can stop this feed when the transfer ends or is cancelled.
        conversions[model] = room.docListVM.requestTransferProgress(doc.fileId.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    model.progress = it.progress
                    // A failed conversion reminds with the file's name; at 100 the page count is
                    // copied in before addDocument, whose error message, if any, becomes the
                    // reminder.
                    if (it.failed) {
                        finish(model, model.file.name)
                    } else if (it.progress >= 100) {
                        doc.totalPages = it.totalPages
                        finish(model, room.docListVM.addDocument(doc)?.message)
                    } else {
                        view.showTransfers(transfers)
                    }
                }, { finish(model, it.message) })
    }

    /**
     * A model already gone changes nothing but a redraw, so a transfer may be finished twice; the
     * reminder appears only with an error.
     */
    private fun finish(model: UploadDocModel, error: String?) {
        conversions.remove(model)?.dispose()
        transfers.remove(model)
        view.showTransfers(transfers)
        error?.let { view.showReminder(it) }
    }

    override fun deleteTranslating(uploadDocModel: UploadDocModel) {
        liveRoom?.docListVM?.cancelUpload(uploadDocModel.file)
        // Finished with no error, so a cancel shows no reminder.
        finish(uploadDocModel, null)
    }

    override fun deleteHomework(homeworkId: String, user: LPUploadHomeworkUserModel) {
        liveRoom?.docListVM?.deleteHomework(homeworkId, user, null)
    }
}
