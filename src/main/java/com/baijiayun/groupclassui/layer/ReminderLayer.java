/*
 * Shows short-lived reminder labels, a blackboard page indicator and a start-class button on top
 * of the classroom UI. Router subjects and live-room observables drive all three. init builds the
 * label column and the hidden page indicator. The first in-class room status change runs
 * initListener once, and every in-class change then calls subscribe, which replaces its room
 * subscriptions. Message strings become labels through newLabel, which starts a three-second
 * removal timer; page fractions arrive as floats and show the indicator briefly.
 */
package com.baijiayun.groupclassui.layer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

public class ReminderLayer extends BaseLayer {

    /**
     * Column that holds the reminder labels; new labels go in at or near the top, so index 0 is
     * normally the newest.
     */
    private LinearLayout reminderContainer;
    /**
     * Removal timers of the labels made by newLabel, kept so unSubscribe can cancel them when the
     * layer is destroyed.
     */
    private List<Disposable> disposableOfTimers = new ArrayList<>();
    private boolean isShowWeakNetworkReminder = false;
    /**
     * Set by initListener so the router subjects are subscribed only once, however many times the
     * room enters class.
     */
    private boolean isInit = false;
    private FrameLayout bbPage;
    private TextView pageText;
    private Disposable disposableOfSpeakApplyResResult;
    private Disposable disposableOfUserIn;
    private Disposable disposableOfUserOut;
    private Disposable disposableOfUpdateBlackboardPage;
    private Disposable disposableOfErrorMessage;
    private Disposable disposableOfMessage;
    private Disposable disposableOfClassStart;
    /**
     * Pending one-second hide of the page indicator; each page update replaces it.
     */
    private Disposable BBPageShowTimer;

    private LinearLayout containerClassStart;
    private LinearLayout interactiveClassStartClass;

    /**
     * Text of the reconnect label being tracked; a non-empty value means reconnectLabel is removed
     * before a new reconnect label is added.
     */
    public String preReconnectMessage = null;
    private RelativeLayout reconnectLabel;

    public ReminderLayer(@NonNull Context context) {
        super(context);
    }

    public ReminderLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReminderLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReminderLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void init() {
        super.init();
        // The layout is inflated without a parent and then added to this layer; the label
        // container must exist before any message arrives.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.bjy_group_window_reminder, null);
        reminderContainer = layout.findViewById(R.id.window_reminder_content);
        addView(layout);
        addBlackboardPageView();
    }

    /**
     * The argument is ignored: the filter passes every event when the local user is the teacher
     * and none otherwise, so only a teacher sees enter messages.
     */
    private boolean isTeacherForUserIn(IUserInModel userModel) throws Exception {
        return router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher;
    }

    private void addEnterRoomMessage(IUserInModel userModel) throws Exception {
        addMessage(userModel.getUser().getName() + "  " + getContext().getString(R.string.bjysc_enter_room));
    }

    /**
     * Same rule as isTeacherForUserIn, applied to leave events.
     */
    private boolean isTeacherForUserOut(IUserModel userModel) throws Exception {
        return router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher;
    }

    private void addLeaveRoomMessage(IUserModel userModel) throws Exception {
        addMessage(userModel.getName() + "  " + getContext().getString(R.string.bjysc_leave_room));
    }

    /**
     * Builds the page indicator: a 60x20 dp box pinned top-centre, 24 dp down, hidden until
     * updateBlackboardPage shows it.
     */
    private void addBlackboardPageView() {
        if (bbPage == null) {
            bbPage = new FrameLayout(getContext());
        }
        if (pageText == null) {
            pageText = new TextView(getContext());
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 60), DisplayUtils.dip2px(getContext(), 20));
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        bbPage.setVisibility(GONE);
        layoutParams.topMargin = DisplayUtils.dip2px(getContext(), 24);
        bbPage.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        pageText.setTextSize(12);
        pageText.setTextColor(Color.WHITE);
        bbPage.addView(pageText, params);
        addView(bbPage);
    }


    /**
     * Error labels always go to index 0 with the red background. When three labels are already
     * shown, the bottom one is dropped first, so labels A, B, C plus a new error E give E, A, B.
     */
    private void addErrorMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // 超过3条移除最后一条
        if (reminderContainer.getChildCount() >= 3) {
            reminderContainer.removeViewAt(reminderContainer.getChildCount() - 1);
        }
        reminderContainer.addView(newLabel(message, true), 0);

    }

    /**
     * Plain messages use newLabel with the theme background. Reconnecting messages are handled
     * separately so only one of them is tracked at a time.
     */
    private void addMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // 正在重连..., 只存在一条 如果存在则移除
        if (message.startsWith(getContext().getString(R.string.reconnecting))) {
            if (!TextUtils.isEmpty(preReconnectMessage)) {
                reminderContainer.removeView(reconnectLabel);
            }
            reconnectLabel = newLabel(message, true);
            reminderContainer.addView(reconnectLabel, 0);
            preReconnectMessage = message;
            return;
        }
        // 超过3条移除最后一条
        if (reminderContainer.getChildCount() >= 3) {
            reminderContainer.removeViewAt(reminderContainer.getChildCount() - 1);
        }
        // When the weak-network flag is set, index 0 is left to the label above it and the new
        // message goes just beneath.
        if (isShowWeakNetworkReminder) {
            reminderContainer.addView(newLabel(message, false), 1);
        } else {
            reminderContainer.addView(newLabel(message, false), 0);
        }
    }

    /**
     * Runs only when both the recorder and the player exist; otherwise the click is ignored and
     * the button stays. After requesting class start, it posts true on CheckSyncPreviewDoc and
     * then detaches the button.
     */
    private void requestStartClass(View v) {
        if (router.getLiveRoom().getRecorder() == null || router.getLiveRoom().getPlayer() == null) {
            return;
        }
        router.getLiveRoom().requestClassStart();
        router.getSubjectByKey(EventKey.CheckSyncPreviewDoc).onNext(true);
        if (containerClassStart.getParent() != null && containerClassStart.getParent() instanceof ViewGroup) {
            ((ViewGroup) containerClassStart.getParent()).removeView(containerClassStart);
        }
    }

    /**
     * The start button is for non-study rooms, and only for a teacher, or for an assistant when
     * the partner config sets enableAssistantStartClass.
     */
    private boolean isShowClassStart() {
        return !router.getLiveRoom().getStudyRoomVM().isStudyRoom() && (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher
                || ((router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) && router.getLiveRoom().getPartnerConfig().enableAssistantStartClass));
    }

    private void initListener() {
        isInit = true;
        // The button is built only for users allowed to start class. For everyone else
        // containerClassStart stays null and showStartClassButton does nothing.
        if (isShowClassStart()) {
            containerClassStart = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.bjy_group_item_start_class, null);
            interactiveClassStartClass = containerClassStart.findViewById(R.id.bjysc_start_class);
            Context sContext = interactiveClassStartClass.getContext();
            interactiveClassStartClass.setBackground(new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(sContext, R.attr.base_theme_live_product_color)).cornerRadius(DisplayUtils.dip2px(sContext, 4)).build());
            interactiveClassStartClass.setOnClickListener(this::requestStartClass);
        }
        // The button is shown only if the class has not already started when the listeners are
        // first set up.
        if (isShowClassStart()
                && !router.getLiveRoom().isClassStarted()) {
            showStartClassButton();
        }

        // Message strings are delivered on the main thread because handling them adds views.
        disposableOfMessage = router.getSubjectByKey(EventKey.ReminderMessage)
                .ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addMessage);

        disposableOfErrorMessage = router.getSubjectByKey(EventKey.ReminderErrorMessage)
                .ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addErrorMessage);

        // Each float is a blackboard scroll fraction, passed to updateBlackboardPage.
        disposableOfUpdateBlackboardPage = router.getSubjectByKey(EventKey.ReminderBlackboardPage)
                .ofType(Float.class)
                .subscribe(this::updateBlackboardPage);

    }

    /**
     * Maps a scroll fraction to a page number and shows it until one second after the latest
     * update.
     */
    private void updateBlackboardPage(Float scrollFraction) throws Exception {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(1);
        // The page count comes from the one-on-one setting for one-on-one rooms and from the
        // general setting otherwise.
        int pages = router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE ? router.getLiveRoom().getPartnerConfig().live1v1BlackboardPages : router.getLiveRoom().getPartnerConfig().liveBlackboardPages;
        // With 4 pages and a fraction of 0.5 this gives 1 + 3 × 0.5 = 2.5, shown as "2.5/4"; 0
        // gives "1/4" and 1 gives "4/4". At most one decimal digit is kept, formatted for the
        // default locale.
        String pageStr = nf.format(1.0f + ((pages - 1) * scrollFraction)) + "/" + pages;
        pageText.setText(pageStr);
        bbPage.setBackground(getContext().getResources().getDrawable(R.drawable.bg_view_blackboard_page));
        bbPage.setVisibility(router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE ? GONE : VISIBLE);
        // This sets the final visibility. One-on-one rooms show the indicator only when they have
        // more than one blackboard page; other rooms always show it.
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            bbPage.setVisibility(View.GONE);
            if (router.getLiveRoom().getPartnerConfig().live1v1BlackboardPages > 1) {
                bbPage.setVisibility(View.VISIBLE);
            }
        } else {
            bbPage.setVisibility(View.VISIBLE);
        }

        // Disposing the previous timer restarts the countdown, so continuous scrolling keeps the
        // indicator visible until one second after the last update.
        RxUtil.dispose(BBPageShowTimer);
        BBPageShowTimer = Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::hideBlackboardPage);
    }

    private void hideBlackboardPage(Long aLong) throws Exception {
        bbPage.setVisibility(View.GONE);
    }

    /**
     * Builds a fixed-size label whose text stays on one line and is cut in the middle when too
     * long. Error labels get the red drawable and white text; others get the theme's brand
     * container colour and main text colour.
     */
    private RelativeLayout newLabel(String text, boolean isError) {
        RelativeLayout rl = new RelativeLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_remind_label_width),
                getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_remind_label_height));
        layoutParams.setMargins(0, 0, 0, 8);
        rl.setLayoutParams(layoutParams);
        if (isError) {
            rl.setBackground(getContext().getResources().getDrawable(R.drawable.ic_window_reminder_red_bg));
        } else {
            rl.setBackground(new DrawableBuilder()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_brand_container_color))
                    .cornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .build());
        }
        // Tapping removes the label, except when its text is the network reminder string; that
        // label stays.
        rl.setOnClickListener(v -> removeLabelOnClick(rl, text, v));
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(12);
        textView.setTextColor(isError ? Color.WHITE : ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_window_main_text_color));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(params);
        params.setMarginStart(DisplayUtils.dip2px(getContext(), 10));
        params.setMarginEnd(DisplayUtils.dip2px(getContext(), 10));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        rl.addView(textView);
        // Each label removes itself after three seconds through removeLabelAfterDelay, with the
        // same network-reminder exception. A label already removed is skipped because it has no
        // parent.
        Disposable disposable = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> removeLabelAfterDelay(rl, text, v));
        disposableOfTimers.add(disposable);
        ShadowUtil.setViewBoundShadow(rl);
        return rl;
    }

    private void removeLabelOnClick(RelativeLayout rl, String text, View v) {
        if (rl.getParent() != null && rl.getParent() instanceof ViewGroup) {
            if (!getContext().getString(R.string.bjysc_network_reminder).equals(text)) {
                ((ViewGroup) rl.getParent()).removeView(rl);
            }
        }
    }

    /**
     * Detaches a view from whatever parent holds it, so it can be added again without the error
     * Android raises for a view that already has a parent.
     */
    private void removeSwitchableFromParent(View switchable) {
        if (switchable == null) return;
        ViewParent parent = switchable.getParent();
        if (parent == null) return;
        ((ViewGroup) parent).removeView(switchable);
    }

    private void removeLabelAfterDelay(RelativeLayout rl, String text, Long v) throws Exception {
        if (rl.getParent() != null && rl.getParent() instanceof ViewGroup) {
            if (!getContext().getString(R.string.bjysc_network_reminder).equals(text)) {
                ((ViewGroup) rl.getParent()).removeView(rl);
            }
        }
    }

    /**
     * Called on every in-class status change. Disposing first means repeated calls leave one
     * subscription per stream.
     */
    private void subscribe() {
        // A repeated in-class change replaces the previous subscriptions instead of adding to them.
        RxUtil.dispose(disposableOfSpeakApplyResResult);
        RxUtil.dispose(disposableOfClassStart);
        RxUtil.dispose(disposableOfUserIn);
        RxUtil.dispose(disposableOfUserOut);

        // Only teachers and assistants watch speak-apply results, and only a refusal produces a
        // reminder.
        if (router.getLiveRoom().isTeacherOrAssistant()) {
            disposableOfSpeakApplyResResult = router.getLiveRoom()
                    .getSpeakQueueVM()
                    .getObservableOfSpeakApplyResResult()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onSpeakApplyResult);
        }

        // When the class starts, a teacher or assistant loses the start button, whoever started
        // the class.
        disposableOfClassStart = router.getLiveRoom().getObservableOfClassStart()
                .filter(this::isTeacherOrAssistantForClassStart)
                .subscribe(this::removeStartClassButton);

        disposableOfUserIn = router.getLiveRoom().getObservableOfUserIn()
                .filter(this::isTeacherForUserIn)
                .subscribe(this::addEnterRoomMessage);

        disposableOfUserOut = router.getLiveRoom().getOnlineUserVM().getObservableOfUserOut()
                .filter(this::isTeacherForUserOut)
                .subscribe(this::addLeaveRoomMessage);
    }

    private void onSpeakApplyResult(IMediaControlModel mediaControlModel) throws Exception {
        if (!mediaControlModel.isApplyAgreed()) {
            addMessage(getContext().getString(R.string.bjysc_speak_apply_res_result));
        }
    }

    /**
     * Cancels everything this layer subscribed to, including the per-label removal timers.
     */
    private void unSubscribe() {
        RxUtil.dispose(disposableOfUserIn);
        RxUtil.dispose(disposableOfUserOut);
        RxUtil.dispose(disposableOfMessage);
        RxUtil.dispose(disposableOfErrorMessage);
        RxUtil.dispose(disposableOfUpdateBlackboardPage);
        RxUtil.dispose(BBPageShowTimer);
        RxUtil.dispose(disposableOfClassStart);
        RxUtil.dispose(disposableOfSpeakApplyResResult);
        for (Disposable disposableOfTimer : disposableOfTimers) {
            RxUtil.dispose(disposableOfTimer);
        }
    }

    /**
     * The emitted value is ignored; only the local user's role decides.
     */
    private boolean isTeacherOrAssistantForClassStart(Integer v) throws Exception {
        return router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher || router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant;
    }

    /**
     * Null-checked because users who were never offered the button have no containerClassStart.
     */
    private void removeStartClassButton(Integer d) throws Exception {
        if (containerClassStart != null && containerClassStart.getParent() != null) {
            ((ViewGroup) containerClassStart.getParent()).removeView(containerClassStart);
        }
    }

    /**
     * unSubscribe runs before the views are removed, so the disposed timers and message streams
     * deliver nothing to the views being torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unSubscribe();
        removeAllViews();
        if (bbPage != null) {
            bbPage.removeAllViews();
            bbPage = null;
        }
    }

    /**
     * Listeners start only when the base layer reports the layer is shown and the room is in
     * class. The method returns true in every case.
     */
    @Override
    public boolean onRoomStatusChange(boolean isInClass) {
        boolean show = super.onRoomStatusChange(isInClass);
        if (show && isInClass) {
            if (!isInit) {
                initListener();
            }
            subscribe();
        }
        return true;
    }

    /**
     * Skipped in study rooms and when the button was never built. Detaching it first lets it be
     * added here even if it is still attached elsewhere.
     */
    public void showStartClassButton() {
        if (router.getLiveRoom().getStudyRoomVM().isStudyRoom()) {
            return;
        }
        if (containerClassStart == null) {
            return;
        }
        removeSwitchableFromParent(containerClassStart);
        addView(containerClassStart);
    }
}
