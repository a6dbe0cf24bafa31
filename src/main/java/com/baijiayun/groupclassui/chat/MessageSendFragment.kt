/*
 * A bottom-anchored dialog for writing a chat message. It has a length-limited input box, an emoji
 * button, a send button that sends a picture instead when the box is empty, and a row of
 * quick-reply chips. The draft travels through messageText: setMessage fills it, init and onResume
 * copy it into the box, and onDetach reads it back and reports it through onMessageEdited. Quick
 * replies join the list from setQuickReplyList with click counts kept in SharedPreferences:
 * combineListAndMap reconciles them, updateChatQuickReplyArea draws them most-clicked first, and
 * onDestroy saves the counts. setMessageCallBack must run before any button, send action or
 * detach, because callBack is lateinit.
 */
package com.baijiayun.groupclassui.chat

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.baijiayun.groupclassui.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.utils.BaseUIUtils
import com.baijiayun.liveuibase.utils.DisplayUtils

class MessageSendFragment : BaseDialogFragment() {
    /**
     * 用于记录快速回复文案及相关选中次数
     */
    private var chatQuickReplyList: List<String>? = null
    /**
     * Maps each quick-reply text to its click count. It starts as a LinkedHashMap created here, or
     * as the map from SharedPreferences.getAll once init has run.
     */
    private var chatQuickReplyMap: MutableMap<String, Int>? = null

    /**
     * Makes the map's keys match the list, so counts survive only for replies still offered. For
     * example, list [a, b] with map {b=3, c=1} becomes {b=3, a=0}. A null list is treated as
     * empty, which empties the map.
     */
    private fun combineListAndMap() {
        if (chatQuickReplyMap == null) {
            chatQuickReplyMap = LinkedHashMap()
        }
        if (chatQuickReplyList == null) {
            chatQuickReplyList = ArrayList()
        }
        chatQuickReplyList!!.forEach {
            if (!chatQuickReplyMap!!.containsKey(it)) {
                chatQuickReplyMap!![it] = 0
            }
        }
        //移除 map 中 list 没有的数据
        val needRemoveList = ArrayList<String>()
        chatQuickReplyMap!!.keys.forEach {
            if (!chatQuickReplyList!!.contains(it)) {
                needRemoveList.add(it)
            }
        }
        needRemoveList.forEach {
            chatQuickReplyMap!!.remove(it)
        }
    }

    /**
     * Returns early on a null or empty map and leaves the container's existing views in place.
     */
    private fun updateChatQuickReplyArea() {
        if (chatQuickReplyMap == null || chatQuickReplyMap!!.isEmpty()) {
            return
        }
        val chatQuickReplyList: MutableList<Map.Entry<String, Int>> = ArrayList()
        chatQuickReplyMap!!.entries.forEach {
            chatQuickReplyList.add(it)
        }
        // Sorts by count, highest first. Kotlin's sortWith is stable, so ties keep map order:
        // {a=0, b=3, c=3} draws as b, c, a.
        chatQuickReplyList.sortWith { e1, e2 -> e2.value.compareTo(e1.value) }
        contentView!!.findViewById<LinearLayout>(R.id.bjy_group_dialog_quick_reply_container).removeAllViews()
        for (entry in chatQuickReplyList) {
            val tv = TextView(context)
            tv.maxLines = 1
            tv.maxEms = 20
            tv.ellipsize = TextUtils.TruncateAt.END
            tv.setTextColor(Color.parseColor("#FF999999"))
            tv.text = entry.key
            tv.background = ContextCompat.getDrawable(tv.context, R.drawable.bjy_group_bg_chat_quick_reply)
            tv.setPadding(11, 4, 11, 4)
            // A chip click puts its text in the box with the cursor at the end, then adds one to
            // its count. The new count only changes the order at the next redraw, in onResume or
            // init.
            tv.setOnClickListener {
                contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).post {
                    contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).setText(tv.text)
                    contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).setSelection(tv.text.length)
                }
                chatQuickReplyMap!![tv.text as String] = chatQuickReplyMap!![tv.text as String]!! + 1
            }
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(20, 0, 20, 0)
            contentView!!.findViewById<LinearLayout>(R.id.bjy_group_dialog_quick_reply_container).addView(tv, layoutParams)
        }
    }

    /**
     * Caps the box at mMax characters and counts the text being replaced as freed room.
     */
    inner class LengthFilter(val mMax: Int) : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {

            // Room left after the edit. For example, with mMax 400, a 398-character box and 5
            // characters pasted at the cursor, keep is 2, so only the first 2 characters are
            // inserted.
            val keep = mMax - (dest.length - (dend - dstart))
            // With no room left, a toast formatted with MAX_MESSAGE_LENGTH appears and the input
            // is rejected by returning an empty string. A partial cut shows no toast.
            return if (keep <= 0) {
                showToast(context?.getString(R.string.chat_input_text_beyond_tips, MAX_MESSAGE_LENGTH))
                ""
            } else if (keep >= end - start) {
                null // keep original
            } else {
                // If the last kept char is a high surrogate, it is dropped so a surrogate pair is
                // never split in half.
                var keeper = keep + start
                // 判断切断点的char是否HighSurrogate
                // 如果是保留它会造成乱码
                val c = source[keeper - 1]
                if (Character.isHighSurrogate(c)) {
                    keeper--
                }
                source.subSequence(start, keeper)
            }
        }

        fun getMax(): Int {
            return mMax
        }
    }

    /**
     * onSendMessage receives non-empty text, onSendEmoji fires from the emoji button,
     * onSendPicture fires from the send button on an empty box, and onMessageEdited receives the
     * draft on detach.
     */
    interface MessageSendCallBack {
        fun onSendMessage(message: String)
        fun onSendEmoji()
        fun onSendPicture()
        fun onMessageEdited(message: String)
    }

    /**
     * SharedPreferences file whose entries are quick-reply texts mapped to Int click counts.
     */
    private val QUICK_REPLY_FILE_NAME = "group_class_quick_reply"


    override fun getLayoutId() = R.layout.bjy_group_layout_message_send_fragment
    private val MAX_MESSAGE_LENGTH = 400
    /**
     * Draft text kept across detach and resume, and handed back to the host in onDetach.
     */
    private var messageText = ""
    private lateinit var callBack: MessageSendCallBack
    private var haveTextToSend = false
    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideTitleBar()
        //监听输入框
        contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).hint = context?.getString(R.string.chat_enter_editText_hint, MAX_MESSAGE_LENGTH)
        // The keyboard is requested 100 ms later. The null check covers a fragment that was
        // detached in the meantime.
        contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).postDelayed({
            if (activity == null) {
                return@postDelayed
            }
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText), InputMethodManager.SHOW_IMPLICIT)
        }, 100)

        contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).setOnClickListener {
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is requested again only when InputMethodManager reports it is not
            // active.
            if (!imm.isActive) {
                imm.showSoftInput(contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText), InputMethodManager.SHOW_IMPLICIT)
            }
        }
        // The keyboard send action sends only non-empty text and does not dismiss the dialog,
        // unlike the send button. It returns false, so the event is not reported as consumed.
        contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                messageText = contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).text.toString()
                if (!TextUtils.isEmpty(messageText)) {
                    callBack.onSendMessage(messageText)
                    contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).text.clear()
                    BaseUIUtils.hideSoftInput(contentView!!.findViewById(R.id.bjy_group_chat_editText), context)
                }
            }
            false
        }
        contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Any text shows the send icon with no padding. An empty box shows the picture
            // selector with 2 dp padding.
            override fun afterTextChanged(edt: Editable?) {
                edt?.run {
                    haveTextToSend = if (length > 0) {
                        contentView!!.findViewById<AppCompatImageView>(R.id.bjy_group_text_send_iv).setImageResource(R.drawable.ic_chat_send)
                        contentView!!.findViewById<AppCompatImageView>(R.id.bjy_group_text_send_iv).setPadding(0, 0, 0, 0)
                        true
                    } else {
                        contentView!!.findViewById<AppCompatImageView>(R.id.bjy_group_text_send_iv).run {
                            this.setImageResource(R.drawable.bg_chat_send_img_selector)
                            val padding = DisplayUtils.dip2px(this@MessageSendFragment.context!!, 2f)
                            setPadding(padding, padding, padding, padding)
                        }
                        false
                    }
                }
            }
        })
        // Replaces every filter on the box with LengthFilter alone, so the draft restored below is
        // also held to the cap.
        contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).filters = arrayOf<InputFilter>(LengthFilter(
                MAX_MESSAGE_LENGTH))
        //编辑框有内容时,不设置位空
        contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).editableText.clear()
        // Clears the box, appends the stored draft and sets that same text back, so the box shows
        // exactly messageText.
        contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).setText(contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).editableText.append(messageText))
        contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).requestFocus()

        // Notifies the host so it can switch to the emoji panel, hides the keyboard and closes the
        // dialog.
        contentView!!.findViewById<AppCompatImageView>(R.id.bjy_group_dialog_message_emoji).setOnClickListener {
            callBack.onSendEmoji()//点击笑脸要切换表情面板
            BaseUIUtils.hideSoftInput(contentView!!.findViewById(R.id.bjy_group_chat_editText), context)
            this.dismissAllowingStateLoss()
        }
        // Sends a picture when the box is empty, otherwise sends the text and clears the box. The
        // dialog closes in both cases.
        contentView!!.findViewById<AppCompatImageView>(R.id.bjy_group_text_send_iv).setOnClickListener {
            messageText = contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).text.toString()
            if (TextUtils.isEmpty(messageText)) {
                callBack.onSendPicture()//输入框为空时,点击发送图片
            } else {
                callBack.onSendMessage(messageText)
                contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).text.clear()
                BaseUIUtils.hideSoftInput(contentView!!.findViewById(R.id.bjy_group_chat_editText), context)
            }
            this.dismissAllowingStateLoss()
        }

        //读取历史快速回复内容
        val sp = context?.getSharedPreferences(QUICK_REPLY_FILE_NAME, Context.MODE_PRIVATE)
        if (sp != null) {
            // Stored counts replace any map that existed before. The cast relies on onDestroy
            // writing only Int values into this file.
            chatQuickReplyMap = sp.all as MutableMap<String, Int>
        }
        // Reconciles the stored counts with the current list before deciding whether to show the
        // chip row.
        combineListAndMap()
        if (chatQuickReplyMap == null || chatQuickReplyMap!!.isEmpty()) {
            contentView!!.findViewById<HorizontalScrollView>(R.id.bjy_group_dialog_quick_reply_sclv).visibility = View.GONE
        } else {
            contentView!!.findViewById<HorizontalScrollView>(R.id.bjy_group_dialog_quick_reply_sclv).visibility = View.VISIBLE
            updateChatQuickReplyArea()
        }
    }

    /**
     * Clears the file before writing, so replies dropped by combineListAndMap disappear from
     * storage. An empty map leaves the file unchanged.
     */
    override fun onDestroy() {
        super.onDestroy()
        val sp = context?.getSharedPreferences(QUICK_REPLY_FILE_NAME, Context.MODE_PRIVATE)

        //存储快速回复内容
        if (sp != null && chatQuickReplyMap != null && chatQuickReplyMap!!.isNotEmpty()) {
            val editor = sp.edit()
            editor.clear()
            chatQuickReplyMap!!.entries.forEach {
                editor.putInt(it.key, it.value)
            }
            editor.apply()
        }
    }

    /**
     * Reports the current draft to the host. This reads the view, so contentView must still exist
     * at detach.
     */
    override fun onDetach() {
        super.onDetach()
        messageText = contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).text.toString()
        callBack.onMessageEdited(messageText)
    }

    /**
     * Refills the box from messageText, moves the cursor to the end and redraws the chips, so
     * counts from clicks take effect in the order.
     */
    override fun onResume() {
        super.onResume()
        contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).editableText.clear()
        contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).setText(contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).editableText.append(messageText))
        contentView!!.findViewById<EditText>(R.id.bjy_group_chat_editText).setSelection(messageText.length)
        updateChatQuickReplyArea()
    }

    fun setMessage(message: String) {
        messageText = message
    }

    fun setMessageCallBack(messageSendCallBack: MessageSendCallBack) {
        callBack = messageSendCallBack
    }

    /**
     * Full-width window with height wrapped to content, anchored to the bottom.
     */
    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.BOTTOM or Gravity.END
        windowParams.windowAnimations = R.style.BJYGroupLiveBaseSendMsgDialogAnim
    }

    /**
     * Reconciles immediately, but the chips are redrawn only in init or onResume.
     */
    fun setQuickReplyList(list: List<String>?) {
        chatQuickReplyList = list
        combineListAndMap()
    }
}
