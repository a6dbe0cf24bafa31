/*
 * Declarations only: each method hands the host one request with the key it needs, such as a
 * document id with a cloud-file flag, a homework id, a nullable media id or the search keyword for
 * the next page.
 */
package com.baijiayun.liveuibase.widgets.courseware

import com.baijiayun.livecore.models.LPUploadDocModel
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel

/** What the courseware panel's user asks for; the screen that hosts the panel answers it. */
interface ICourseWareViewListener {
    fun onUploadFile(uploadType: BaseUIConstant.UploadType)
    fun onPlayImg(uploadDocModel: LPUploadDocModel)
    fun onDeleteDoc(fid: String, fromCloudFile: Boolean)
    fun onDeleteCloudFile(cloudFileModel: LPCloudFileModel)
    /**
     * Takes the panel's own upload model, not the core library's.
     */
    fun onCancelTransfer(uploadDocModel: UploadDocModel)
    fun onDeleteHomework(homeworkId: String)
    fun onUpdateAllowUploadHomework(allowUploadHomework: Boolean)
    fun onRemindHomeworkSupport()
    fun onClose()
    fun requestLoadNextPage(keyword: String)
    fun onReminderMsg(msg: String)
    fun onDeleteMediaCourseware(mediaId: String?)
}
