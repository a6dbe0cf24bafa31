/*
 * A fragment that lists, under three tabs, the room's documents with the uploads still in progress
 * above them, the cloud files, and the homework with a row to load more. The subclass supplies the
 * room, the listener and the presenter in onCreate. The presenter pushes data through the show
 * methods, which store it and rebuild the list. Clicks on rows and upload buttons go to the
 * listener, except that playing a document goes to the presenter. The uploads block is shown only
 * to a teacher or assistant.
 */
package com.baijiayun.liveuibase.widgets.courseware

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel

/**
 * The courseware panel: the room's documents (with the files on their way), the cloud files and
 * the homework, by tab; uploads by type and whether students may upload homework. What the user
 * asks goes to the [ICourseWareViewListener] and the presenter that the subclass makes.
 */
abstract class BaseCourseWareView : Fragment(), BaseCourseWareContract.BaseCourseWareView {

    /**
     * Remind makes a homework upload in a room without homework support ask the listener to warn
     * first; DoNotRemind lets the upload go ahead.
     */
    enum class HomeworkRemindStatus { Remind, DoNotRemind }

    /** Whether to tell again, on a homework upload, that the room does not support homework. */
    var homeworkRemindStatus = HomeworkRemindStatus.Remind
    /**
     * Set once in onCreate and unsubscribed in onDestroyView, so a view that is destroyed and made
     * again keeps the same presenter.
     */
    lateinit var presenter: BaseCourseWareContract.BaseCourseWarePresenter
    private lateinit var listener: ICourseWareViewListener
    private var list: LinearLayout? = null
    private var allowHomework: CheckBox? = null
    /**
     * 0 is documents, 1 cloud files and anything else homework, matching the order of the tab ids
     * in onCreateView.
     */
    private var tab = 0
    private var docs: List<LPDocListViewModel.DocModel> = emptyList()
    private var transfers: List<UploadDocModel> = emptyList()
    private var cloudFiles: List<LPCloudFileModel> = emptyList()
    private var homework: LPResHomeworkAllModel? = null
    private var homeworkSupport = false

    abstract fun getLiveRoom(): LiveRoom?

    /** The panel's dialogs and toasts are made while it is attached. */
    override fun getContext(): Context = super.getContext() ?: throw IllegalStateException("$this is not attached")

    protected abstract fun initChildData()

    protected abstract fun initCourseWareViewListener(): ICourseWareViewListener

    protected abstract fun initPresenter(): BaseCourseWareContract.BaseCourseWarePresenter

    /**
     * The subclass's own data is set up before it builds the listener and presenter; the listener
     * has to be set here because the click handlers in onCreateView call it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initChildData()
        listener = initCourseWareViewListener()
        presenter = initPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.uibase_course_manage, container, false)
        list = view.findViewById(R.id.base_course_manage_list)
        allowHomework = view.findViewById(R.id.base_course_manage_allow_homework)
        view.findViewById<View>(R.id.base_course_manage_close).setOnClickListener { listener.onClose() }
        // A tab's index in this list is the value stored in tab, and a tab click redraws the list
        // for it.
        listOf(R.id.base_course_manage_tab_docs, R.id.base_course_manage_tab_cloud, R.id.base_course_manage_tab_homework)
                .forEachIndexed { i, id -> view.findViewById<View>(id).setOnClickListener { tab = i; showList() } }
        view.findViewById<View>(R.id.base_course_manage_upload_static).setOnClickListener { listener.onUploadFile(BaseUIConstant.UploadType.StaticDoc) }
        view.findViewById<View>(R.id.base_course_manage_upload_anim).setOnClickListener { listener.onUploadFile(BaseUIConstant.UploadType.AnimDoc) }
        view.findViewById<View>(R.id.base_course_manage_upload_homework).setOnClickListener {
            // Without homework support a tap only asks the listener to remind the user, until
            // homeworkRemindStatus becomes DoNotRemind; with support it uploads at once.
            if (!homeworkSupport && homeworkRemindStatus != HomeworkRemindStatus.DoNotRemind) {
                listener.onRemindHomeworkSupport()
            } else {
                listener.onUploadFile(BaseUIConstant.UploadType.Homework)
            }
        }
        // isChecked is read after the box has toggled, so the listener receives the new state.
        allowHomework!!.setOnClickListener { listener.onUpdateAllowUploadHomework(allowHomework!!.isChecked) }
        // Documents come and go by the teacher's hand only.
        view.findViewById<View>(R.id.base_course_manage_uploads).visibility =
                if (getLiveRoom()?.isTeacherOrAssistant == true) View.VISIBLE else View.GONE
        return view
    }

    /**
     * With the view references cleared, later show calls only store their data; showList then
     * returns at once.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.unSubscribe()
        list = null
        allowHomework = null
    }

    override fun showDocList(docs: List<LPDocListViewModel.DocModel>) {
        this.docs = docs
        showList()
    }

    override fun showTransfers(transfers: List<UploadDocModel>) {
        // The copy fixes which transfers are listed until the next call, while each one's progress
        // is still read from the shared model when rows are drawn.
        this.transfers = ArrayList(transfers)
        showList()
    }

    override fun showCloudFiles(files: List<LPCloudFileModel>) {
        cloudFiles = files
        showList()
    }

    override fun showHomework(homework: LPResHomeworkAllModel) {
        this.homework = homework
        showList()
    }

    override fun showAllowUploadHomework(allow: Boolean) {
        allowHomework?.isChecked = allow
    }

    override fun showHomeworkSupport(support: Boolean) {
        // Not drawn; it is read only when the homework upload button is tapped.
        homeworkSupport = support
    }

    override fun showReminder(msg: String) {
        listener.onReminderMsg(msg)
    }

    /**
     * Rebuilds every row of the current tab from the stored data.
     */
    private fun showList() {
        val list = list ?: return
        list.removeAllViews()
        when (tab) {
            0 -> {
                // Transfers come first, each with its file name and percentage and a cancel action
                // for the listener.
                transfers.forEach { t ->
                    addRow(list, getString(R.string.base_course_manage_transferring, t.file.name, t.progress), null,
                            getString(R.string.base_course_manage_cancel)) { listener.onCancelTransfer(t) }
                }
                // Tapping a document's name plays it through the presenter; its delete action goes
                // to the listener with the document's id.
                docs.forEach { d ->
                    addRow(list, getString(R.string.base_course_manage_pages, d.name, d.totalPage), { presenter.playDoc(d) },
                            getString(R.string.base_course_manage_delete)) { listener.onDeleteDoc(d.docId, false) }
                }
            }
            1 -> cloudFiles.forEach { f ->
                addRow(list, f.name, null, getString(R.string.base_course_manage_delete)) { listener.onDeleteCloudFile(f) }
            }
            else -> {
                // Each homework shows its name and its uploader's name; while hasMore is true a
                // last row asks the listener for the next page.
                homework?.homeworkList?.forEach { h ->
                    addRow(list, h.name + " (" + h.userName + ")", null, getString(R.string.base_course_manage_delete)) { listener.onDeleteHomework(h.homeworkId) }
                }
                if (homework?.hasMore == true) {
                    addRow(list, getString(R.string.base_course_manage_more), { listener.requestLoadNextPage("") }, null, null)
                }
            }
        }
    }

    /**
     * The name has weight 1 on zero width, so it fills whatever the action leaves; the action is
     * added only when it has a label, and a null onAction makes its click do nothing. Paddings are
     * raw pixels.
     */
    private fun addRow(list: LinearLayout, text: String?, onClick: (() -> Unit)?, action: String?, onAction: (() -> Unit)?) {
        val row = LinearLayout(list.context)
        row.gravity = Gravity.CENTER_VERTICAL
        val name = TextView(list.context)
        name.text = text
        name.setTextColor(Color.DKGRAY)
        name.setPadding(16, 16, 16, 16)
        onClick?.let { c -> name.setOnClickListener { c() } }
        row.addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        if (action != null) {
            val button = TextView(list.context)
            button.text = action
            button.setTextColor(Color.rgb(0xFF, 0x5B, 0x5B))
            button.setPadding(16, 16, 16, 16)
            button.setOnClickListener { onAction?.invoke() }
            row.addView(button)
        }
        list.addView(row)
    }
}
