/*
 * Sends one chat line from the send-message dialog. A tap on send trims the typed text, passes it
 * to the room's chat view model, which it reaches through the activity as a RouterListener, and
 * closes the dialog.
 */
package com.baijiayun.liveshow.ui.chat

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.BaseDialogFragment
import com.baijiayun.liveshow.ui.base.RouterListener

/** The send-message page the chat bar opens: a line to type and a send button. */
class MessageSendFragment : BaseDialogFragment() {

    override fun getLayoutId() = R.layout.bjls_fragment_message_send

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        val input = contentView.findViewById<EditText>(R.id.bjls_message_et)
        contentView.findViewById<View>(R.id.bjls_message_send_btn).setOnClickListener {
            val text = input.text.toString().trim()
            // Blank input is ignored and the dialog stays open; for example, "  " trims to empty.
            if (text.isEmpty()) return@setOnClickListener
            (activity as? RouterListener)?.liveRoom?.chatVM?.sendMessage(text)
            // If the activity is not a RouterListener or has no room, nothing is sent, but the
            // dialog still closes.
            dismissAllowingStateLoss()
        }
    }
}
