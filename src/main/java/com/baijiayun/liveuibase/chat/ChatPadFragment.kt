/*
 * Sets up the chat page from observeActions, so it needs the view that onCreateView inflated. Two
 * subscriptions on the room's chat view model feed the page on the main thread: the message
 * stream, seeded with the current list, goes to showMessages, and the pinned stream goes to
 * showSticky. Each call replaces the shown list as a whole and redraws from it. Pin, unpin and
 * report requests go back to the room from the long-press menu and the pinned items. onDestroyView
 * clears both subscriptions.
 */
package com.baijiayun.liveuibase.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.databinding.BjyMenuChatMessageBinding
import com.baijiayun.liveuibase.databinding.BjyMenuChatOptBinding
import com.baijiayun.liveuibase.databinding.FragmentPadChatListBinding
import com.baijiayun.liveuibase.databinding.ItemPadChatBinding
import com.baijiayun.liveuibase.databinding.ItemPadChatTextBinding
import com.baijiayun.liveuibase.widgets.dialog.ReportDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The room's chat page: the room's messages (`item_pad_chat`, whose items read the sender's name,
 * role, device and the time through it), the input row, the pinned messages (packed up to the first,
 * or all of them; a teacher or assistant unpins) and a message's long-press menu (copy, pin or unpin
 * for a teacher or assistant, report another's message).
 */
class ChatPadFragment : BasePadFragment() {

    override fun getLayoutId() = R.layout.fragment_pad_chat_list

    val chatViewModel by lazy { ChatViewModel(routerViewModel) }

    /**
     * Holds both stream subscriptions. onDestroyView clears them rather than disposing, so the
     * container can still take the subscriptions made for a later view.
     */
    private val disposables = CompositeDisposable()
    private lateinit var binding: FragmentPadChatListBinding
    /**
     * The list last shown, which the adapter reads. It is replaced whole and never changed in
     * place, so showMessages can compare lists by identity.
     */
    private var messages: List<IMessageModel> = emptyList()
    /**
     * The pinned list last received. Pin and unpin requests build a new list from it, so they act
     * on the latest state rather than on a copy taken when the item was built.
     */
    private var stickyMessages: List<IMessageModel> = emptyList()
    private var stickyExpanded = false
    /** Messages come while the list was not at its end. */
    private var newMessages = 0

    /**
     * Each row has the item layout plus a text layout inflated into its chatContainer once, when
     * the holder is made, and reused on every rebind.
     */
    private class Holder(val item: ItemPadChatBinding, val text: ItemPadChatTextBinding) : RecyclerView.ViewHolder(item.root)

    private val adapter = object : RecyclerView.Adapter<Holder>() {
        override fun getItemCount() = messages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val item = ItemPadChatBinding.inflate(layoutInflater, parent, false)
            return Holder(item, ItemPadChatTextBinding.inflate(layoutInflater, item.chatContainer))
        }

        /**
         * The layout's binding expressions read the message and call this fragment's getters
         * (time, role, device icon). executePendingBindings applies them now, so a recycled row
         * does not show the old message for a frame.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val message = messages[position]
            holder.item.setMessage(message)
            holder.item.setChatFragment(this@ChatPadFragment)
            holder.item.executePendingBindings()
            holder.text.chatMessageContent.text = message.content
            holder.itemView.setOnLongClickListener {
                showMenu(it, message)
                true
            }
        }
    }

    override fun observeActions() {
        val chatVM = routerViewModel.liveRoom.chatVM
        binding = FragmentPadChatListBinding.bind(requireView())
        binding.chatRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.chatRecyclerView.adapter = adapter
        binding.refreshLayout.isEnabled = false // the list holds every message the room has
        // startWith fills the page at once with the messages the room already holds; later changes
        // then follow from the stream.
        disposables.add(chatVM.observableOfNotifyDataChange.startWith(chatVM.messageList)
                .observeOn(AndroidSchedulers.mainThread()).subscribe { showMessages(it) })
        // Passes the same list object back, so showMessages treats it as being at the end: the
        // count resets and the list scrolls to the last message.
        binding.activityLiveRoomNewMessageReminderContainer.setOnClickListener { showMessages(messages) } // to the end
        binding.sendMessageBtnBack.setOnClickListener {
            // Blank input is not sent, but the field is cleared either way.
            val text = binding.sendMessageBtn.text.toString().trim()
            if (text.isNotEmpty()) chatVM.sendMessage(text)
            binding.sendMessageBtn.text = ""
        }
        disposables.add(chatVM.observableOfMsgStickyList.observeOn(AndroidSchedulers.mainThread()).subscribe { showSticky(it) })
        binding.fragmentChatStickyPackUp.setOnClickListener {
            stickyExpanded = !stickyExpanded
            showSticky(stickyMessages)
        }
    }

    private fun showMessages(list: List<IMessageModel>) {
        // Checked before the new list is applied, so it reflects where the user was. Example: the
        // user has scrolled up with 10 shown and newMessages at 0; a list of 13 gives 3; a later
        // list of 15 gives 3 + 15 - 13 = 5. maxOf keeps the count at 0 or above if the list
        // shrinks.
        val atEnd = !binding.chatRecyclerView.canScrollVertically(1) || list === messages
        newMessages = if (atEnd) 0 else maxOf(0, newMessages + list.size - messages.size)
        messages = list
        adapter.notifyDataSetChanged()
        if (atEnd && list.isNotEmpty()) binding.chatRecyclerView.scrollToPosition(list.size - 1)
        binding.chatNoMessageTv.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        // The reminder text is updated even while the reminder is hidden.
        binding.tv.text = getString(R.string.live_room_new_chat_message, newMessages)
        binding.activityLiveRoomNewMessageReminderContainer.visibility = if (newMessages > 0) View.VISIBLE else View.GONE
    }

    /**
     * Rebuilds every pinned item view on each call, whether the call comes from the stream or from
     * the pack-up toggle.
     */
    private fun showSticky(list: List<IMessageModel>) {
        stickyMessages = list
        binding.fragmentChatStickyContainer.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        binding.fragmentChatStickyItemContainer.removeAllViews()
        list.forEachIndexed { index, message ->
            val item = StickyItemLinearLayout(requireContext(), index).initListener(object : StickyItemLinearLayout.StickyItemListener {
                // Mixed and reward text are shown as plain copies, with no extra styling.
                override fun onGetMixText(stringBuilder: CharSequence, textView: TextView) = SpannableStringBuilder(stringBuilder)

                override fun onGetRewardText(message: IMessageModel, textView: TextView) = SpannableStringBuilder(message.content ?: "")

                // Tapping a pinned item's content toggles expand and collapse, the same as the
                // pack-up button.
                override fun onContentClick() {
                    binding.fragmentChatStickyPackUp.performClick()
                }

                // Unpinning sends the whole pinned list without this message's id, read from
                // stickyMessages at tap time.
                override fun onCancelSticky() {
                    routerViewModel.liveRoom.chatVM.requestMsgStickyList(stickyMessages.filter { it.id != message.id })
                }
            }).initValue(getNameFromMessage(message), message, message.messageType == LPConstants.MessageType.Image)
                    .setCancelStickyVisibility(routerViewModel.liveRoom.isTeacherOrAssistant)
            item.setStickyCount(list.size)
            binding.fragmentChatStickyItemContainer.addView(item.contentView)
            item.updateLayoutForDetail(stickyExpanded)
        }
        binding.fragmentChatStickyOutOf3.text = getString(R.string.uibase_chat_sticky_out_of_3, list.size)
        binding.fragmentChatStickyOutOf3.visibility = if (stickyExpanded) View.VISIBLE else View.GONE
        binding.fragmentChatStickyPackUp.isSelected = stickyExpanded
    }

    /** The long-press menu of a message: the message, then what the user may do with it. */
    private fun showMenu(anchor: View, message: IMessageModel) {
        val liveRoom = routerViewModel.liveRoom
        // A message counts as pinned when any pinned message has the same id.
        val pinned = stickyMessages.any { it.id == message.id }
        val listView = ListView(requireContext())
        // linkedMapOf keeps the options in order: copy, pin or unpin, then report. The labels are
        // the keys, and a tap looks its action up by the tapped label, so the labels must be
        // distinct.
        val options = linkedMapOf<String, () -> Unit>(getString(R.string.uibase_chat_copy) to {
            (requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, message.content))
        })
        if (liveRoom.isTeacherOrAssistant) {
            // Pinning appends the message to the current pinned list; unpinning filters it out by
            // id.
            options[getString(if (pinned) R.string.uibase_sticky_cancel else R.string.uibase_chat_pin)] = {
                liveRoom.chatVM.requestMsgStickyList(if (pinned) stickyMessages.filter { it.id != message.id } else stickyMessages + message)
            }
        }
        // Report is offered only when the sender's number differs from the current user's, so a
        // user never reports their own message.
        if (message.from?.number != liveRoom.currentUser.number) {
            options[getString(R.string.uibase_report_submit)] = {
                val dialog = ReportDialog(requireContext())
                dialog.setOnReportSubmitListener(ChatPadFragmentMenuReportListener(this, listView, message, dialog))
                dialog.show()
            }
        }
        // The menu is as wide as the long-pressed row.
        val popup = PopupWindow(listView, anchor.width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // The header shows the message text and cannot be selected, so option positions start
        // after it.
        listView.addHeaderView(BjyMenuChatMessageBinding.inflate(layoutInflater).root.apply { text = message.content }, null, false)
        // Resource 0 is never inflated, because getView is overridden to build each option itself.
        listView.adapter = object : ArrayAdapter<String>(requireContext(), 0, options.keys.toList()) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val option = BjyMenuChatOptBinding.inflate(layoutInflater, parent, false).textView
                option.text = getItem(position)
                option.setOnClickListener {
                    // The popup closes before the chosen action runs.
                    popup.dismiss()
                    options.getValue(option.text.toString())()
                }
                return option
            }
        }
        popup.showAsDropDown(anchor)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    /** When the message was sent, as HH:mm; empty without a message. */
    fun getMessageTime(message: IMessageModel?): String =
            message?.time?.let { simpleDataFormat.format(it) } ?: ""

    /** The icon of the sender's device: a computer or a phone; null when it is not known. */
    fun getClientTypeRes(message: IMessageModel?): Drawable? {
        val context = context ?: return null
        // PC clients get the computer icon, iOS and Android the phone icon; any other or missing
        // end type returns null.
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
        // Returns empty when the fragment has no context, as well as for roles other than teacher
        // and assistant.
        return context?.getString(res) ?: ""
    }

    /** The sender's name, a phone number in it masked. */
    fun getNameFromMessage(message: IMessageModel?): String =
            CommonUtils.getEncodePhoneNumber(message?.from?.name)
}
