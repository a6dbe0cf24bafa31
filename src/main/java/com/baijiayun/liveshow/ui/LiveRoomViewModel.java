/*
 * Relays live room events into RouterViewModel's observable values on the main thread, so the UI
 * only has to watch the router. A 500 ms timer starts in the constructor, and subscribe() adds it
 * to the composite disposable together with the room stream subscriptions, so one dispose stops
 * all of them. Gifts from other users wait in a queue that keeps only the newest 20, and each
 * timer tick moves the oldest one out to actionLiveGiftSend. subscribe() also fills the like,
 * gift, user and speak-apply counters from the room's current state and then from each change
 * stream.
 */
package com.baijiayun.liveshow.ui;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.liveshow.ui.base.BaseViewModel;
import com.baijiayun.liveshow.ui.base.RouterViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

public final class LiveRoomViewModel extends BaseViewModel {
    @NotNull
    private final ArrayList<LPLiveGiftModel> waitingToShowGifts = new ArrayList<>();
    @NotNull
    private final RouterViewModel routerViewModel;
    /**
     * The interval runs from construction onward. Adding it to the composite disposable in
     * subscribe() ties its disposal to the other subscriptions.
     */
    private final Disposable giftSendHandler;

    /**
     * Adds up getCount over the map values and ignores the keys. For example, counts 3 and 5 give
     * 8, and an empty map gives 0.
     */
    private int getAllGiftCount(Map<Integer, ? extends LPLiveGiftModel> giftAll) {
        int sum = 0;
        for (LPLiveGiftModel giftModel : giftAll.values()) {
            sum += giftModel.getCount();
        }
        return sum;
    }

    public LiveRoomViewModel(@NotNull RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
        // Hands one queued gift to the UI every 500 ms
        giftSendHandler =
                Observable.interval(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> {
                    // Each tick releases at most one gift, so a burst of 6 gifts reaches the UI
                    // over about 3 seconds. An empty queue makes the tick do nothing.
                    if(waitingToShowGifts.size() > 0) {
                        // Removing index 0 takes the oldest queued gift first, so gifts show in
                        // arrival order.
                        LPLiveGiftModel model = waitingToShowGifts.remove(0);
                        routerViewModel.getActionLiveGiftSend().setValue(model);
                    }
                });
    }

    // Queues the new gifts, keeping only the latest 20
    private void resetGiftSendHandler(List<? extends LPLiveGiftModel> newGiftSendModels) {
        waitingToShowGifts.addAll(newGiftSendModels);
        if(waitingToShowGifts.size() > 20) {
            // With 15 gifts queued and 10 arriving, size is 25 and subList(5, 25) keeps the newest
            // 20, dropping the 5 oldest. The sublist is copied first because it is a view of the
            // list that the next line clears.
            List<LPLiveGiftModel> live20 = new ArrayList<>(waitingToShowGifts.subList(waitingToShowGifts.size() - 20, waitingToShowGifts.size()));
            waitingToShowGifts.clear();
            waitingToShowGifts.addAll(live20);
        }
    }

    @NotNull
    public final RouterViewModel getRouterViewModel() {
        return routerViewModel;
    }

    @Override
    public void subscribe() {
        getCompositeDisposable().add(
                routerViewModel.getLiveRoom().getLiveShowVM().getObservableOfLiveLikeCountChange().observeOn(AndroidSchedulers.mainThread()).subscribe(number -> {
                    routerViewModel.getActionLiveLikeCount().setValue(number);
                })
        );
        getCompositeDisposable().add(
                routerViewModel.getLiveRoom().getLiveShowVM().getObservableOfSendGift().observeOn(AndroidSchedulers.mainThread()).subscribe(newGiftSendModels -> {
                    // A single gift from the current user is shown at once instead of being queued
                    if(newGiftSendModels.size() == 1 && newGiftSendModels.get(0).getUserId()
                            .equals(routerViewModel.getLiveRoom().getCurrentUser().getUserId())) {
                        routerViewModel.getActionLiveGiftSend().setValue(newGiftSendModels.get(0));
                        return;
                    }
                    resetGiftSendHandler(newGiftSendModels);
                })
        );
        getCompositeDisposable().add(
                routerViewModel.getLiveRoom().getLiveShowVM().getObservableOfProductVisible().observeOn(AndroidSchedulers.mainThread()).subscribe(isShow -> {
                    routerViewModel.getActionProductVisible().setValue(isShow);
                })
        );
        // This timer has been running since the constructor. From here on it is disposed with
        // everything else in the composite.
        getCompositeDisposable().add(
                giftSendHandler
        );
        getCompositeDisposable().add(
                routerViewModel.getLiveRoom().getObservableOfKickOut().observeOn(AndroidSchedulers.mainThread()).subscribe(lpError -> {
                    routerViewModel.getActionShowError().setValue(lpError);
                })
        );
        getCompositeDisposable().add(
                routerViewModel.getLiveRoom().getObservableOfClassStart().observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                    // The integer payload is ignored. Start and end only flip this flag.
                    routerViewModel.isClassStarted().setValue(true);
                })
        );
        getCompositeDisposable().add(
                routerViewModel.getLiveRoom().getObservableOfClassEnd().observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                    routerViewModel.isClassStarted().setValue(false);
                })
        );
        getCompositeDisposable().add(
                routerViewModel.getLiveRoom().getObservableOfUserIn()
                        .filter(iUserInModel -> iUserInModel.getUser().getType() == LPConstants.LPUserType.Teacher)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(iUserInModel -> {
                            routerViewModel.isTeacherIn().setValue(iUserInModel.getUser());
                        })
        );
        getCompositeDisposable().add(
                routerViewModel.getLiveRoom().getOnlineUserVM().getObservableOfUserOut()
                        .filter(iUserOutModel -> {
                            // Compares the leaving user's id with the current teacher's id, using
                            // null when there is no teacher. TextUtils.equals treats two nulls as
                            // equal.
                            return TextUtils.equals(iUserOutModel.getUserId(), routerViewModel.getLiveRoom().getTeacherUser() == null ? null : routerViewModel.getLiveRoom().getTeacherUser().getUserId());
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(iUserOutModel -> {
                            routerViewModel.isTeacherIn().setValue(null);
                        })
        );
        getCompositeDisposable().add(
                routerViewModel.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakApply().observeOn(AndroidSchedulers.mainThread()).subscribe(speakQueueItem -> {
                    // An unset value counts as zero, so the first apply sets the count to 1.
                    if (routerViewModel.getSpeakApplyCount().getValue() == null) {
                        routerViewModel.getSpeakApplyCount().setValue(1);
                    } else {
                        routerViewModel.getSpeakApplyCount().setValue(routerViewModel.getSpeakApplyCount().getValue() + 1);
                    }
                    // Every apply and every deny pushes Unit so the teacher's speak button
                    // refreshes, whether or not the count changed.
                    routerViewModel.getUpdateTeacherSpeakButton().setValue(Unit.INSTANCE);
                })
        );
        getCompositeDisposable().add(
                routerViewModel.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakApplyDeny().observeOn(AndroidSchedulers.mainThread()).subscribe(speakQueueItem -> {
                    // Decrements only while the count is above 0. A deny on an unset or zero count
                    // leaves it unchanged, so the count never goes negative.
                    if ((routerViewModel.getSpeakApplyCount().getValue() == null ? 0 : routerViewModel.getSpeakApplyCount().getValue()) > 0) {
                        routerViewModel.getSpeakApplyCount().setValue(routerViewModel.getSpeakApplyCount().getValue() - 1);
                    }
                    routerViewModel.getUpdateTeacherSpeakButton().setValue(Unit.INSTANCE);
                })
        );
        routerViewModel.getLiveRoom().getLiveShowVM().requestLiveLikeCount();

        // Only teacher or assistant roles get the gift total. It is seeded from getGiftAll and
        // recomputed from the whole map on every change.
        if (routerViewModel.getLiveRoom().isTeacherOrAssistant()) {
            getRouterViewModel().getGiftCount().setValue(getAllGiftCount(routerViewModel.getLiveRoom().getLiveShowVM().getGiftAll()));
            getCompositeDisposable().add(
                    routerViewModel.getLiveRoom().getLiveShowVM().getObservableOfGiftChange().observeOn(AndroidSchedulers.mainThread()).subscribe(giftAll -> {
                        getRouterViewModel().getGiftCount().setValue(getAllGiftCount(giftAll));
                    })
            );
        }

        getRouterViewModel().getUserCount().setValue(routerViewModel.getLiveRoom().getOnlineUserVM().getAllCount());
        getCompositeDisposable().add(
                routerViewModel.getLiveRoom().getOnlineUserVM().getObservableOfOnLineUserCount().observeOn(AndroidSchedulers.mainThread()).subscribe(count -> {
                    getRouterViewModel().getUserCount().setValue(count);
                })
        );
        getCompositeDisposable().add(
                routerViewModel.getLiveRoom().getOnlineUserVM().getObservableOfOnlineUser().throttleLast(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
                    getRouterViewModel().getUserCount().setValue(routerViewModel.getLiveRoom().getOnlineUserVM().getAllCount());
                })
        );
    }
}
