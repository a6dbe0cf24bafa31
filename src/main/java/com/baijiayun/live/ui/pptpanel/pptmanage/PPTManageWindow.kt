/*
 * Courseware management panel that connects the shared course-ware view and presenter to the
 * room's router view model. User actions come in through the view listener or the presenter and go
 * out as router LiveData values or document and cloud-file view model requests, mostly after a
 * confirmation dialog. pageIndexCaches maps document ids to page indexes: the page-index
 * subscription records the page last shown, and playDoc reads it to resume, falling back to a scan
 * of the document list. initChildData must set up the map and routerViewModel before onCreateView
 * subscribes, onDestroyView stops the subscription and onDestroy drops the view model.
 */
package com.baijiayun.live.ui.pptpanel.pptmanage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.live.ui.R
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPUploadDocModel
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel
import com.baijiayun.livecore.models.roomresponse.LPAllowUploadHomeworkModel
import com.baijiayun.livecore.utils.ToastCompat
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareContract
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareView
import com.baijiayun.liveuibase.widgets.courseware.CourseManagePresenter
import com.baijiayun.liveuibase.widgets.courseware.ICourseWareViewListener
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.math.max

class PPTManageWindow : BaseCourseWareView() {

    /**
     * Document id to the page index to reopen at; it is null until initChildData and is read with
     * !!, so no method that uses it may run earlier.
     */
    private var pageIndexCaches: MutableMap<String, Int>? = null
    /**
     * Stays null if the context is not a LiveRoomBaseActivity, and is cleared in onDestroy.
     */
    private var routerViewModel: RouterViewModel? = null
    /**
     * Held so onDestroyView can dispose the page-index subscription.
     */
    private var pageIndexDisposable: Disposable? = null

    /**
     * Resolves the page for a document and posts it to notifyPPTPageCurrent; it returns true in
     * every case, even when the document is unknown and page 0 is posted.
     */
    private fun playDoc(fileId: String): Boolean {
        //如果要播放的课件之前播放过，直接恢复到最后播放的页码
        var pageIndexCache = pageIndexCaches!![fileId]

        //如果没有现在 文档列表 找到要播放的文档，并且取到默认的页码
        if (pageIndexCache == null) {
            pageIndexCache = findDocListFirstPage(fileId)
        }
        //发送播放课件通知
        routerViewModel?.notifyPPTPageCurrent?.value = pageIndexCache
        return true
    }

    /**
     * 在当前的文档列表中找到需要的文档ID,如果能够找到相关文档，并且提前收集过对应的信息，那么尝试取出对应文档的信息的页码
     *
     * @link #pageIndexCaches 中保存的相关信息
     * @param fileId
     * @return 如果文档列表中不包含该文档ID，那么直接返回0
     */
    private fun findDocListFirstPage(fileId: String): Int {

        var pageCount = 0
        val docList = routerViewModel!!.liveRoom.docListVM.docList
        var index = 0
        // Steps by each visited entry's totalPage: if entry 0 has totalPage 3 and entry 3 has
        // totalPage 2, only entries 0 and 3 are visited and the scan ends at 5.
        while (index < docList.size) {
            val model = docList[index]
            pageCount = model.totalPage
            // Every visited document's cached page is replaced with its index field, not only the
            // one for fileId.
            pageIndexCaches!![model.docId] = model.index
            // max(1, ...) keeps the scan moving when totalPage is 0 or negative, so the loop still
            // ends.
            index += max(1, pageCount)
        }

        return pageIndexCaches!![fileId] ?: 0

    }

    /**
     * Returns null once onDestroy has cleared routerViewModel.
     */
    override fun getLiveRoom(): LiveRoom? {
        return routerViewModel?.liveRoom
    }

    /**
     * ViewModelProvider on the activity returns the instance scoped to that activity, not a new
     * one per window.
     */
    override fun initChildData() {
        pageIndexCaches = HashMap()
        (context as? LiveRoomBaseActivity)?.let { routerViewModel = ViewModelProvider(it)[RouterViewModel::class.java] }
    }

    override fun initCourseWareViewListener() = object : ICourseWareViewListener {
        override fun onUploadFile(uploadType: BaseUIConstant.UploadType) {
            // Only forwards the upload type; choosing the files is up to whoever observes
            // actionChooseFiles.
            routerViewModel!!.actionChooseFiles.value = uploadType
        }

        override fun onPlayImg(uploadDocModel: LPUploadDocModel) {
            playDoc(uploadDocModel.fileId.toString())
        }

        override fun onDeleteDoc(fid: String, fromCloudFile: Boolean) {
            // Documents from the cloud file list are removed at once, while all others need the
            // user to confirm in a dialog first.
            if (fromCloudFile) {
                //从文档列表删除
                routerViewModel!!.liveRoom.docListVM.deleteDocument(fid)
            } else {
                val deleteRemind = ThemeMaterialDialogBuilder(context)
                        .content(R.string.base_course_manage_delete_doc_reminder)
                        .positiveText(R.string.base_course_manage_delete_confirm)
                        .positiveColor(ContextCompat.getColor(context, R.color.base_warning_color))
                deleteRemind.onPositive { _, _ -> //删除文档
                    //从文档列表删除
                    routerViewModel!!.liveRoom.docListVM.deleteDocument(fid)
                }.negativeText(R.string.base_cancel).autoDismiss(true).build().show()
            }
        }

        override fun onDeleteCloudFile(cloudFileModel: LPCloudFileModel) {
            val deleteRemind = ThemeMaterialDialogBuilder(context)
                    .content(R.string.base_course_manage_delete_doc_reminder)
                    .positiveText(R.string.base_course_manage_delete_confirm)
                    .positiveColor(ContextCompat.getColor(context, R.color.base_warning_color))
            // Removes the file through the cloud file view model by its file id, unlike
            // onDeleteDoc, which goes through the document list.
            deleteRemind.onPositive { _, _ ->
                //删除文档
                routerViewModel!!.liveRoom.cloudFileVM.deleteCloudFile(cloudFileModel.fileId)
            }.negativeText(R.string.base_cancel).autoDismiss(true).build().show()
        }

        override fun onCancelTransfer(uploadDocModel: UploadDocModel) {
            val deleteRemind = ThemeMaterialDialogBuilder(context)
                    .content(R.string.base_course_manage_cancel_transfer_reminder)
                    .positiveText(R.string.base_course_manage_delete_confirm)
                    .positiveColor(ContextCompat.getColor(context, R.color.base_warning_color))
            // Once confirmed, cancelling the transfer is left to the presenter.
            deleteRemind.onPositive { _, _ -> presenter.deleteTranslating(uploadDocModel) }
                    .negativeText(R.string.base_cancel).autoDismiss(true).build().show()
        }

        override fun onDeleteHomework(homeworkId: String) {
            val deleteRemind = ThemeMaterialDialogBuilder(context)
                    .content(R.string.base_course_manage_delete_homework_reminder)
                    .positiveText(R.string.base_course_manage_delete_confirm)
                    .positiveColor(ContextCompat.getColor(context, R.color.base_warning_color))
            // The current user is passed through LPUploadHomeworkUserModel.copyData along with the
            // homework id.
            deleteRemind.onPositive { _, _ -> presenter.deleteHomework(homeworkId, LPUploadHomeworkUserModel.copyData(routerViewModel!!.liveRoom.currentUser)) }
                    .negativeText(R.string.base_cancel).autoDismiss(true).build().show()
        }

        override fun onUpdateAllowUploadHomework(allowUploadHomework: Boolean) {
            routerViewModel!!.liveRoom.docListVM.requestUpdateAllowUploadHomework(LPAllowUploadHomeworkModel(allowUploadHomework))
        }

        override fun onRemindHomeworkSupport() {
            val deleteRemind = ThemeMaterialDialogBuilder(context)
                    .content(R.string.base_course_manage_homework_support_remind_text)
                    .positiveText(R.string.base_live_i_know)
                    .negativeText(R.string.base_do_not_remind)
            // Only the negative button changes state, setting DoNotRemind; the positive button
            // just closes the dialog.
            deleteRemind.onNegative { _, _ -> homeworkRemindStatus = BaseCourseWareView.HomeworkRemindStatus.DoNotRemind }
                    .autoDismiss(true).build().show()
        }

        override fun onClose() {
            // Closing is requested by posting false to actionShowPPTManager rather than by
            // dismissing the window here.
            routerViewModel!!.actionShowPPTManager.value = false
        }

        override fun requestLoadNextPage(keyword: String) {
            routerViewModel!!.liveRoom.docListVM.requestNextPageHomework(keyword)
        }

        override fun onReminderMsg(msg: String) {
            ToastCompat.showToast(getContext(), msg, Toast.LENGTH_SHORT)
        }

        override fun onDeleteMediaCourseware(mediaId: String?) {}
    }

    /**
     * Adapts the shared presenter to this panel: documents play through this window's playDoc,
     * previews and board items are ignored, and media courseware only shows a not-supported toast.
     */
    override fun initPresenter(): BaseCourseWareContract.BaseCourseWarePresenter = object : CourseManagePresenter(this) {
        override fun playDoc(docModel: LPDocListViewModel.DocModel) = this@PPTManageWindow.playDoc(docModel.docId)

        override fun previewDoc(doc: LPDocListViewModel.DocModel?) {
            //该页面不响应
        }

        override fun playMediaCourseware(doc: LPMediaCoursewareModel?) {
            ToastCompat.showToast(context, context.getString(R.string.base_course_manage_file_type_not_support_play), Toast.LENGTH_LONG)
        }
        override fun playBds(bdsModel: LPDocListViewModel.DocModel) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Needs routerViewModel from initChildData; the presenter starts listening to the room
        // only after the base view has been inflated.
        presenter.subscribe(routerViewModel!!.liveRoom)
        // Each page the room turns to is remembered as its document's last page.
        val docListVM = routerViewModel!!.liveRoom.docListVM
        // Results are delivered on the main thread, so the map is written there; getOrNull drops
        // indexes outside docList, and the page index itself is stored, not the document's first
        // page.
        pageIndexDisposable = docListVM.observableOfDocPageIndex.observeOn(AndroidSchedulers.mainThread()).subscribe { i -> docListVM.docList.getOrNull(i)?.let { pageIndexCaches!![it.docId] = i } }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, getLiveRoom returns null and playDoc posts nothing, while any remaining !!
        // access would throw.
        routerViewModel = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops page tracking when the view goes away; the cached pages themselves are kept.
        pageIndexDisposable?.dispose()
    }
}
