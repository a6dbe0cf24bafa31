package com.baijiayun.liveuibase.chat

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment

/**
 * The room's chat page; its message items (`item_pad_chat`) read the sender's name, role, device
 * and the time through it.
 */
class ChatPadFragment : BasePadFragment() {

    override fun getLayoutId() = R.layout.fragment_pad_chat_list

    val chatViewModel by lazy { ChatViewModel(routerViewModel) }

    /** When the message was sent, as HH:mm; empty without a message. */
    fun getMessageTime(message: IMessageModel?): String =
            message?.time?.let { simpleDataFormat.format(it) } ?: ""

    /** The icon of the sender's device: a computer or a phone; null when it is not known. */
    fun getClientTypeRes(message: IMessageModel?): Drawable? {
        val context = context ?: return null
        val res = when (message?.from?.endType) {
            LPConstants.LPEndType.PC_Client, LPConstants.LPEndType.PC_H5, LPConstants.LPEndType.PC_HTML ->
                R.drawable.uibase_named_client_pc
            LPConstants.LPEndType.iOS, LPConstants.LPEndType.Android -> R.drawable.uibase_named_client_phone
            else -> return null
        }
        return ContextCompat.getDrawable(context, res)
    }

    /** The sender's role label: teacher or assistant; empty for the others. */
    fun getRoleFromMessage(message: IMessageModel?): String {
        val res = when (message?.from?.type) {
            LPConstants.LPUserType.Teacher -> R.string.uibase_named_role_teacher
            LPConstants.LPUserType.Assistant -> R.string.uibase_named_role_assistant
            else -> return ""
        }
        return context?.getString(res) ?: ""
    }

    /** The sender's name, a phone number in it masked. */
    fun getNameFromMessage(message: IMessageModel?): String =
            CommonUtils.getEncodePhoneNumber(message?.from?.name)
}
