/*
 * Holds the chat screen's view state on top of the live room's chat data. The live room is looked
 * up lazily through the router view model, and message count and message lookups read it directly.
 * subscribe() must run before anything is observed: it fills the expression lookup table and then
 * wires two chat streams into LiveData. A list refresh is signalled through notifyDataSetChange.
 * Each received message first updates the unread counter and sender type, then notifyItemInsert is
 * set on the main thread.
 */
package com.baijiayun.liveshow.ui.chat;

import androidx.lifecycle.MutableLiveData;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.liveshow.ui.base.BaseViewModel;
import com.baijiayun.liveshow.ui.base.RouterViewModel;

import java.util.HashMap;
import java.util.Objects;

import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class ChatViewModel extends BaseViewModel {

    /**
     * Source of the live room; it is read only the first time the lazy value is needed.
     */
    private final RouterViewModel routerViewModel;
    private final MutableLiveData<Integer> notifyItemInsert = new MutableLiveData<>();
    private final MutableLiveData<Unit> notifyDataSetChange = new MutableLiveData<>();
    private final HashMap<String, String> expressions = new HashMap<>();
    /**
     * Counts messages from users other than the current one; only the setter resets it.
     */
    private int receivedNewMsgNum;
    private MsgType receiveMsgType = MsgType.None;
    /**
     * The LiveRoom is resolved on first access and the same instance is reused afterwards.
     */
    private final Lazy<LiveRoom> liveRoomLazy = LazyKt.lazy(new Function0<LiveRoom>() {
        @Override
        public final LiveRoom invoke() {
            return getRouterViewModel().getLiveRoom();
        }
    });

    private final LiveRoom getLiveRoom() {
        return liveRoomLazy.getValue();
    }

    public ChatViewModel(@NotNull RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    @NotNull
    public final RouterViewModel getRouterViewModel() {
        return routerViewModel;
    }

    @NotNull
    public final MutableLiveData<Integer> getNotifyItemInsert() {
        return notifyItemInsert;
    }

    @NotNull
    public final MutableLiveData<Unit> getNotifyDataSetChange() {
        return notifyDataSetChange;
    }

    public final int getReceivedNewMsgNum() {
        return receivedNewMsgNum;
    }

    public final void setReceivedNewMsgNum(int receivedNewMsgNum) {
        this.receivedNewMsgNum = receivedNewMsgNum;
    }

    @NotNull
    public final MsgType getReceiveMsgType() {
        return receiveMsgType;
    }

    public final void setReceiveMsgType(@NotNull MsgType msgType) {
        receiveMsgType = msgType;
    }

    public final int getCount() {
        // Count and message reads go straight to the live room's chat data, so positions match the
        // list that notifyItemInsert refers to.
        return getLiveRoom().getChatVM().getMessageCount();
    }

    public final IMessageModel getMessage(int position) {
        return getLiveRoom().getChatVM().getMessage(position);
    }

    @NotNull
    public final HashMap<String, String> getExpressions() {
        return expressions;
    }

    @Override
    public void subscribe() {
        // Each expression is reachable by its bracketed name, key and English name
        for (IExpressionModel expression : getLiveRoom().getChatVM().getExpressions()) {
            // Every form maps to the same URL; a later put with an equal key replaces an earlier
            // entry.
            expressions.put("[" + expression.getName() + "]", expression.getUrl());
            expressions.put("[" + expression.getKey() + "]", expression.getUrl());
            expressions.put("[" + expression.getNameEn() + "]", expression.getUrl());
        }
        // Resubscribes up to 1000 times on error, then delivers only an empty signal on the main
        // thread.
        getCompositeDisposable().add(getLiveRoom().getChatVM().getObservableOfNotifyDataChange()
                .retry(1000).observeOn(AndroidSchedulers.mainThread()).subscribe(messages -> {
                    notifyDataSetChange.setValue(Unit.INSTANCE);
                })
        );

        // retry() without a limit resubscribes after every error.
        getCompositeDisposable().add(getLiveRoom().getChatVM().getObservableOfReceiveMessage()
                .retry()
                .doOnNext(message -> {
                    // doOnNext runs before observeOn, so the counter and type change on the
                    // upstream thread before the main-thread insert signal.
                    if (!Objects.equals(message.getFrom().getUserId(), getLiveRoom().getCurrentUser().getUserId())) {
                        receiveMsgType = MsgType.Other;
                        receivedNewMsgNum++;
                    } else receiveMsgType = MsgType.Me;
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(message -> {
                    // Signals the last index, for example 4 when five messages exist, assuming the
                    // new message was appended; with an empty list this would be -1.
                    notifyItemInsert.setValue(getCount() - 1);
                })
        );
    }

    /**
     * Sender of the most recent received message; None until one arrives.
     */
    public enum MsgType {
        None,
        Me,
        Other
    }

}
