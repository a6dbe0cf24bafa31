/*
 * Shows the live room's chat list in a rounded panel, with a "new messages" reminder and a tap
 * target that asks the router to open the send-message screen. Setup runs in two stages: init
 * binds an activity-scoped ChatViewModel, and initSuccess binds the views once
 * routerViewModel.actionNavigateToMain reports true. After that, the view model's notify LiveData
 * drive MessageAdapter refreshes and the auto-scroll choice. The shared fields currentPosition and
 * isInit carry state between binding and those observers. Each row is one SpannableStringBuilder:
 * the sender's name, then either reward text or chat text with emoji images.
 */
package com.baijiayun.liveshow.ui.chat

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.liveshow.ui.R
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.liveshow.ui.base.BasePadFragment
import com.baijiayun.liveshow.ui.base.BaseViewModelFactory
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.videoplayer.ui.playback.viewsupport.LinearLayoutWrapManager
import com.baijiayun.liveuibase.widgets.chat.CenterImageSpan
import com.baijiayun.liveuibase.widgets.chat.URLImageParser
import java.util.regex.Pattern

class ChatPadFragment : BasePadFragment() {

    /**
     * Set in init from the activity's ViewModelProvider, so it keeps its messages and
     * subscriptions across recreations of this fragment; it must be set before initSuccess or any
     * binding runs.
     */
    private lateinit var chatViewModel: ChatViewModel
    /**
     * Last position handed to onBindViewHolder, which the list observer reads as roughly how far
     * down the user has scrolled.
     */
    private var currentPosition = 0
    /**
     * Stays true until the first non-empty list refresh, so the first batch of messages always
     * scrolls to the end.
     */
    private var isInit = true
    /**
     * Matches a bracketed token of one or more ASCII letters, digits or CJK ideographs, such as an
     * emoji key in square brackets.
     */
    private val pattern = Pattern.compile("\\[[a-zA-Z0-9\u4e00-\u9fa5]+]")


    companion object {
        fun newInstance() = ChatPadFragment()
    }

    /**
     * Held as one lazy instance so that observeActions and onDestroyView add and remove the same
     * observer object.
     */
    private val navigateToMainObserver by lazy {
        Observer<Boolean?> {
            if (it == true) {
                initSuccess()
            }
        }
    }


    private val messageAdapter by lazy {
        MessageAdapter()
    }

    /**
     * Finds every bracketed token in text and, where the token is a key in
     * chatViewModel.expressions, lays an image span over those characters. The text itself is
     * unchanged, and tokens with no matching key stay as plain text.
     */
    private fun getMixText(text: String, view: TextView, holder: ViewHolder? = null): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text)
        val matcher = pattern.matcher(text)
        while (matcher.find()) {
            val key = matcher.group()
            if (chatViewModel.expressions.containsKey(key)) {
                //匹配表情图片
                val parser = URLImageParser(view, view.textSize)
                val drawable = parser.getDrawable(chatViewModel.expressions[key])
                builder.setSpan(CenterImageSpan(drawable, 1), matcher.start(), matcher.end(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                builder.removeSpan(key)
            }
        }
        return builder
    }

    /**
     * Builds a reward line, or returns an empty builder when the fragment has no context. With no
     * gift name it shows cash: prefix, space, one fixed sign character, price, space, suffix.
     * Otherwise it shows the gift: prefix, bold gift name, space, then the suffix characters drawn
     * as the gift image.
     */
    private fun getRewardText(model: IMessageModel, view: TextView): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        if (context != null) {
            val giftPrefix = context!!.resources.getString(R.string.live_show_reward_gift_prefix)
            val cashPrefix = context!!.resources.getString(R.string.live_show_reward_cash_prefix)
            val cashSuffix = context!!.resources.getString(R.string.live_show_reward_cash_suffix)
            if (TextUtils.isEmpty(model.data.giftName)) {
                builder.append(cashPrefix)
                builder.append(" ")
                builder.append("\uffe5")
                builder.append(model.data.price)
                builder.append(" ")
                builder.append(cashSuffix)
                // Bold covers the sign and the price. For example, with a 2-character prefix and
                // price "10", the sign sits at index 3 and the price at 4–5, so the span runs from
                // 3 to 2+2+2=6.
                builder.setSpan(StyleSpan(Typeface.BOLD), cashPrefix.length + 1,
                        cashPrefix.length + model.data.price.length + 2,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            } else {
                builder.append(giftPrefix)
                builder.append(model.data.giftName)
                builder.setSpan(StyleSpan(Typeface.BOLD), giftPrefix.length,
                        giftPrefix.length + model.data.giftName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                builder.append(" ")
                builder.append(cashSuffix)
                val parser = URLImageParser(view, view.textSize)
                val drawable = parser.getDrawable(model.data.giftImg)
                // The span starts after the name and its separating space and covers exactly the
                // suffix characters, so the gift image is drawn in place of the suffix text.
                builder.setSpan(CenterImageSpan(drawable, 1),
                        giftPrefix.length + model.data.giftName.length + 1,
                        giftPrefix.length + model.data.giftName.length + cashSuffix.length + 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                builder.removeSpan(cashSuffix)
            }
        }
        return builder
    }

    /**
     * Runs each time the router signals navigation to main. It styles the containers and sizes the
     * input area, then wires the adapter, the LiveData observers and the view model subscription
     * only once.
     */
    private fun initSuccess() {
        requireView().findViewById<LinearLayout>(R.id.llChatContainer).background = DrawableBuilder()
                .cornerRadius(DisplayUtils.dip2px(context, 20f))
                .solidColor(ContextCompat.getColor(requireContext(), R.color.bjy_live_show_item_bg_color))
                .build()
        requireView().findViewById<LinearLayout>(R.id.reminderContainer).background = DrawableBuilder()
                .cornerRadius(DisplayUtils.dip2px(context, 5f))
                .solidColor(ContextCompat.getColor(requireContext(), R.color.bjy_live_reminder_message_bg_color))
                .build()


        requireView().findViewById<LinearLayout>(R.id.llChatContainer).setOnClickListener {
            routerViewModel.actionShowSendMessageFragment.value = true
        }
        val params: ConstraintLayout.LayoutParams = requireView().findViewById<LinearLayout>(R.id.llChatContainer).layoutParams as ConstraintLayout.LayoutParams
        // Two buttons always sit beside the chat input. The checks below add one each for like,
        // gift and student speak, and the right margin reserves 40dp per button plus 16dp.
        var buttonCount = 2
        // For example, a teacher gets the like button here but neither of the next two, so
        // buttonCount is 3 and marginEnd is 136dp.
        if (routerViewModel.liveRoom.isTeacherOrAssistant || routerViewModel.liveRoom.partnerConfig.enableLiveSellInteractionLike) {
            buttonCount++
        }

        if (routerViewModel.liveRoom.partnerConfig.enableLiveSellInteractionGift && !routerViewModel.liveRoom.isTeacherOrAssistant) {
            buttonCount++
        }

        if (routerViewModel.liveRoom.partnerConfig.enableSellLiveStudentSpeak && !routerViewModel.liveRoom.isTeacher
                && routerViewModel.liveRoom.roomInfo.webRTCType != 1) {
            buttonCount++
        }
        params.marginEnd = DisplayUtils.dip2px(context, buttonCount * 40f + 16f)
        requireView().findViewById<LinearLayout>(R.id.llChatContainer).layoutParams = params

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutWrapManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = messageAdapter
        // A later run only binds the view again: the observers of an earlier one stay.
        if (chatViewModel.notifyItemInsert.hasObservers()) return
        // Decides after each full refresh whether to scroll to the newest message. Own messages
        // always do. Others do only when the last bound row is within the last two items and new
        // messages are counted. Otherwise the reminder is offered instead of scrolling.
        chatViewModel.notifyDataSetChange.observe(this, Observer {
            var isToEnd = false
            if (chatViewModel.receiveMsgType == ChatViewModel.MsgType.Me) {
                isToEnd = true
            } else {
                if (currentPosition >= chatViewModel.count - 2) {
                    isToEnd = chatViewModel.receivedNewMsgNum > 0
                }
            }
            // Reset so the next refresh is judged from its own message source, not from this one.
            chatViewModel.receiveMsgType = ChatViewModel.MsgType.None
            messageAdapter.notifyDataSetChanged()
            if (!isToEnd) {
                showMessageReminder(true)
            }
            if (isInit || isToEnd) {
                if (messageAdapter.itemCount > 0) {
                    isInit = false
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(messageAdapter.itemCount - 1)
                }
            }
        })
        // Null payloads are ignored; otherwise the value is taken as the inserted adapter
        // position.
        chatViewModel.notifyItemInsert.observe(this, Observer {
            it?.run {
                messageAdapter.notifyItemInserted(it)
            }
        })
        // The view model outlives the fragment and keeps its subscriptions.
        if (chatViewModel.compositeDisposable.size() == 0) {
            chatViewModel.subscribe()
        }
    }

    /**
     * With show true and a positive count, shows the reminder and its count text, and a tap on it
     * scrolls to the last message and clears the count. Every other call hides the reminder and
     * sets the count to 0.
     */
    private fun showMessageReminder(show: Boolean) {
        if (show) {
            if (chatViewModel.receivedNewMsgNum > 0) {
                requireView().findViewById<LinearLayout>(R.id.reminderContainer).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.reminderContainer)
                        .findViewById<TextView>(R.id.activity_live_room_new_message_reminder).text = getString(R.string.live_room_new_chat_message, chatViewModel.receivedNewMsgNum)
                requireView().findViewById<LinearLayout>(R.id.reminderContainer).setOnClickListener {
                    if (messageAdapter.itemCount > 0) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(chatViewModel.count - 1)
                    }
                    chatViewModel.receivedNewMsgNum = 0
                }
                return
            }
        }
        requireView().findViewById<LinearLayout>(R.id.reminderContainer).visibility = View.GONE
        chatViewModel.receivedNewMsgNum = 0
    }


    inner class MessageAdapter : RecyclerView.Adapter<ViewHolder>() {
        /**
         * Items come straight from the view model, so the count changes only through the view
         * model and the notify calls above.
         */
        override fun getItemCount(): Int = chatViewModel.count

        @SuppressLint("RecyclerView", "SetTextI18n")
        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            // Records the bound position for the scroll decision in the list observer.
            currentPosition = position
            // Binding the last row means the newest message is on screen, so the reminder is
            // hidden and the count cleared.
            if (position == chatViewModel.count - 1) {
                showMessageReminder(false)
            }
            val message = chatViewModel.getMessage(position)
            var itemBg: Int
            // Teacher and assistant rows get an avatar and their own background color. Every other
            // sender type hides the avatar and uses a shared color.
            when (message.from.type) {
                LPConstants.LPUserType.Teacher -> {
                    viewHolder.ivChatAvatar.visibility = View.VISIBLE
                    viewHolder.ivChatAvatar.setImageResource(R.drawable.live_show_default_avatar)
                    itemBg = R.color.bjy_show_chat_message_teacher_bg
                }
                LPConstants.LPUserType.Assistant -> {
                    viewHolder.ivChatAvatar.visibility = View.VISIBLE
                    viewHolder.ivChatAvatar.setImageResource(R.drawable.bjy_show_ic_assistant_avatar)
                    itemBg = R.color.bjy_show_chat_message_assistant_bg
                }
                else -> {
                    viewHolder.ivChatAvatar.visibility = View.GONE
                    itemBg = R.color.bjy_show_chat_message_other_bg
                }
            }
            viewHolder.itemView.background = DrawableBuilder().cornerRadius(DisplayUtils.dip2px(viewHolder.itemView.context, 12f))
                    .solidColor(ContextCompat.getColor(viewHolder.itemView.context, itemBg))
                    .build()
            var messageName = CommonUtils.getEncodePhoneNumber(message.from.name)
            // Rows from the current user, matched by number, show a fixed self label instead of
            // the name.
            if (message.from.getNumber() == routerViewModel.liveRoom.currentUser.getNumber()) {
                messageName = "我"
            }
            // Names longer than 16 characters are cut to 16 and get "..." appended, so a
            // 20-character name becomes 19 characters.
            if (messageName.length > 16) {
                messageName = "${messageName.substring(0, 16)}..."
            }
            val builder = SpannableStringBuilder(messageName)
            // Only the name is colored; the exclusive bounds keep the appended text from
            // inheriting the color.
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(viewHolder.itemView.context, R.color.bjy_live_message_name_text_color_student)), 0, messageName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(" ")
            if (message.messageType == LPConstants.MessageType.Reward) {
                builder.append(getRewardText(message, viewHolder.tvChatContent))
            } else {
                builder.append(getMixText(message.content, viewHolder.tvChatContent))
            }
            viewHolder.tvChatContent.text = builder
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bjls_item_chat, parent, false))
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvChatContent = itemView.findViewById<TextView>(R.id.tvChatContent)
        val ivChatAvatar = itemView.findViewById<AppCompatImageView>(R.id.ivChatAvatar)
    }


    override fun getLayoutId(): Int {
        return R.layout.bjls_fragment_chat
    }

    /**
     * The view model is stored on the activity, not the fragment, so a recreated fragment gets the
     * same instance. When activity is null, nothing is assigned here.
     */
    override fun init(view: View) {
        activity?.let { act ->
            chatViewModel = ViewModelProvider(act, BaseViewModelFactory {
                ChatViewModel(routerViewModel)
            }).get(ChatViewModel::class.java)
        }
    }

    override fun observeActions() {
        // observeForever does not follow the fragment lifecycle, so onDestroyView has to remove
        // this observer to stop calls against a destroyed view.
        routerViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        routerViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
    }
}
