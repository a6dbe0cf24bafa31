/*
 * Declares the courseware panel's two sides: the view shows the lists, flags and reminder texts it
 * is handed, and the presenter, bound to a room by subscribe and released by unSubscribe, acts on
 * what the user asks.
 */
package com.baijiayun.liveuibase.widgets.courseware

import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel

/** The courseware panel (documents, cloud files, homework, transfers) and its presenter. */
interface BaseCourseWareContract {

    interface BaseCourseWareView {
        /** The room's documents: the first page of each. */
        fun showDocList(docs: List<LPDocListViewModel.DocModel>)
        fun showCloudFiles(files: List<LPCloudFileModel>)
        fun showHomework(homework: LPResHomeworkAllModel)
        fun showTransfers(transfers: List<UploadDocModel>)
        fun showAllowUploadHomework(allow: Boolean)
        /**
         * Whether the room supports homework at all, apart from whether students may upload it.
         */
        fun showHomeworkSupport(support: Boolean)
        /**
         * A text for the user, such as why an upload failed.
         */
        fun showReminder(msg: String)
    }

    interface BaseCourseWarePresenter {
        fun subscribe(liveRoom: LiveRoom)
        fun unSubscribe()
        fun playDoc(docModel: LPDocListViewModel.DocModel): Boolean
        fun previewDoc(doc: LPDocListViewModel.DocModel?)
        fun playMediaCourseware(doc: LPMediaCoursewareModel?)
        fun playBds(bdsModel: LPDocListViewModel.DocModel)
        /** Uploads a picked file as a document (static or animated) or as homework. */
        fun upload(path: String, uploadType: BaseUIConstant.UploadType)
        /**
         * Stops a file that is still uploading or converting and takes it off the transfers.
         */
        fun deleteTranslating(uploadDocModel: UploadDocModel)
        fun deleteHomework(homeworkId: String, user: LPUploadHomeworkUserModel)
    }
}
