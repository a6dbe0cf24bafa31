package com.baijiayun.liveuibase.chat

import android.content.Context
import android.widget.Toast
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.livecore.utils.ToastCompat
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * What the chat page asks of the room.
 */
class ChatViewModel(val routerViewModel: RouterViewModel) {

    /** Reports another user's message for the reasons; a toast says whether the room took it. */
    fun reportMessage(context: Context, reasons: List<String>, message: IMessageModel) {
        routerViewModel.liveRoom.chatVM.reportMessage(reasons, message).subscribe { done ->
            ToastCompat.showToast(context, context.getString(
                    if (done) R.string.uibase_report_done else R.string.uibase_report_failed), Toast.LENGTH_SHORT)
        }
    }
}
