/*
 * Passes the reasons submitted in a report dialog for one chat message to the fragment's chat view
 * model, using the list view's context, and then closes that dialog.
 */
package com.baijiayun.liveuibase.chat

import android.widget.ListView
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.liveuibase.widgets.dialog.ReportDialog

class ChatPadFragmentMenuReportListener(private val fragment: ChatPadFragment, private val listView: ListView, private val iMessageModel: IMessageModel, private val reportDialog: ReportDialog) : ReportDialog.IReportSubmitListener{

    override fun onSubmit(reasonList: MutableList<String>) {
        fragment.chatViewModel.reportMessage(listView.context, reasonList, iMessageModel)
        reportDialog.dismiss()
    }

}
