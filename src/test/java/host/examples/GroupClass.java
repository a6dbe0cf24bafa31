package host.examples;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.os.*;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.*;

import androidx.fragment.app.*;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.chat.MessageSendFragment;
import com.baijiayun.groupclassui.dialog.*;
import com.baijiayun.groupclassui.window.group.GroupAwardWindow;
import com.baijiayun.groupclassui.window.study.StudyModeWindow;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SbbStudentSelectView;
import com.baijiayun.livecore.models.*;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.google.gson.JsonParser;

import java.util.*;

import com.baijiayun.groupclassui.GroupClassActivity;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.Example;
import host.Host;
import standin.livecore.LiveRoomServer;

/**
 * Entry: {@code ./start GroupClass teacher|student [steps]}. The group-class room
 * ({@code GroupClassActivity}, started by {@code GroupClassActivity.enterRoom}) on the room server
 * stand-in, as Tina (teacher) or Sam (student); a second client plays the other: Sam enters after
 * Tina (her enter notice), Tina enters first and starts class for Sam. Room steps: {@code startclass}
 * (the start button), {@code groups} (the menu's group setup), {@code count:N} (N groups, next: the
 * manage window), {@code dissolve} (dissolve all, confirmed), {@code full} (the document full screen
 * or back), {@code hand} (the hand button of a full-screen document: the countdown ring),
 * {@code reminders} (four notices: three shown, gone after 3 s), {@code more} (the video menu of
 * the other user's seat), {@code leave} (the other client
 * leaves). Each step prints what the room shows and writes target/GroupClass-STEP.png.
 */
public class GroupClass implements Example {
    private static final long ROOM_ID = 1601;
    private LiveRoomServer server;
    private LiveRoom other;
    private ActivityController<GroupClassActivity> room;

    @Override
    public void start(Host host) throws Exception {
        RuntimeEnvironment.setQualifiers("w800dp-h450dp-land");
        server = new LiveRoomServer().startAndWait();
        LiveRoomServer.Room info = server.addRoom(ROOM_ID, "Group class", "NewSmallGroup");
        info.partnerConfig.addProperty("liveBlackboardPages", 3);
        server.addCode("T1601", ROOM_ID, "t1", "Teacher");
        server.addCode("S1601", ROOM_ID, "s1", "Student");
        System.setProperty(LiveSDK.HOST_PROPERTY, server.url());
    }

    @Override
    public boolean step(Host host, String step) throws Exception {
        if (roomStep(host, step) || toolStep(host, step)) {
            host.waitMs(200);
            host.say("room shows: " + texts(room.get().getWindow().getDecorView()));
            host.writePng(new File("target", "GroupClass-" + step.replace(':', '-') + ".png"));
            return true;
        }
        return false;
    }

    /** The room's own steps: entering, class, groups, full screen, raised hand, reminders. */
    private boolean roomStep(Host host, String step) throws Exception {
        switch (step.replaceAll(":.*", "")) {
            case "teacher":
                open(host, "T1601", "Tina");
                other = RoomTools.enter(host, "S1601", "Sam");
                host.waitMs(300);
                host.show("Tina's room; Sam entered as the second client");
                return true;
            case "student":
                other = RoomTools.enter(host, "T1601", "Tina");
                other.requestClassStart();
                open(host, "S1601", "Sam");
                host.show("Sam's room; Tina started class");
                return true;
            case "startclass":
                host.play("click:bjysc_start_class");
                RoomTools.await(host, () -> room.get().getRouter().getLiveRoom().isClassStarted());
                host.show("class started: " + room.get().getRouter().getLiveRoom().isClassStarted());
                return true;
            case "groups":
                host.play("click:window_menu_group");
                return true;
            case "count":
                host.play("type:window_set_group_count_input=" + step.substring("count:".length()));
                host.play("click:window_set_group_count_next");
                return true;
            case "dissolve":
                host.play("click:window_group_manage_dissolve");
                host.play("click:android:button1");
                host.waitMs(200);
                host.show("server got: " + server.received.subList(Math.max(0, server.received.size() - 3), server.received.size()));
                return true;
            case "full":
                host.play("click:window_titled_max_full");
                return true;
            case "hand":
                ProgressCircleView ring = find(room.get().getWindow().getDecorView(), ProgressCircleView.class);
                ((ViewGroup) ring.getParent()).getChildAt(0).performClick();
                host.waitMs(6000);
                host.show("hand raised: countdown ring " + (ring.isShown() ? "shown" : "hidden") + ", Tina sees applications "
                        + other.getSpeakQueueVM().getApplyList().size());
                return true;
            case "reminders":
                for (int i = 1; i <= 4; i++) {
                    room.get().getRouter().getSubjectByKey(EventKey.ReminderMessage).onNext("Notice " + i);
                }
                host.waitMs(100);
                host.show("reminders after four notices: " + texts(room.get().findViewById(com.baijiayun.groupclassui.R.id.window_reminder_content)));
                host.writePng(new File("target", "GroupClass-reminders-shown.png"));
                host.waitMs(3100);
                host.show("reminders 3 s later: " + texts(room.get().findViewById(com.baijiayun.groupclassui.R.id.window_reminder_content)));
                return true;
            case "more":
                ViewGroup seats = find(room.get().findViewById(com.baijiayun.groupclassui.R.id.activity_group_class_seat_container), android.widget.LinearLayout.class);
                seats.getChildAt(1).findViewById(com.baijiayun.groupclassui.R.id.window_video_more).performClick();
                return true;
            case "leave":
                other.quitRoom();
                host.waitMs(500);
                return true;
            default:
                return false;
        }
    }

    // ---- The room's tools ----
    private View pageClose;

    /** Tool steps: webpage, takeback, qrcode, chat:REPLY, study, trophy (student), sbb (teacher); see README. */
    private boolean toolStep(Host host, String step) throws Exception {
        if (!step.matches("(webpage|takeback|qrcode|chat|study|trophy|sbb)(:.*)?")) return false;
        GroupClassActivity a = room.get();
        LiveRoom me = a.getRouter().getLiveRoom(), tina = me.isTeacherOrAssistant() ? me : other, sam = me == tina ? other : me;
        ViewGroup sync = a.findViewById(R.id.activity_group_class_sync_container);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) { // the last step's dialog goes
            if (f instanceof DialogFragment) ((DialogFragment) f).dismissAllowingStateLoss();
        }
        if (pageClose != null && !step.equals("takeback")) {
            pageClose.performClick();
            pageClose = null;
        }
        switch (step.replaceAll(":.*", "")) {
            case "webpage":
            case "takeback":
                if (me == tina) {
                    if (pageClose == null) openPage(host);
                    host.play("type:window_publish_browser_et_url=example.org/class");
                    ((TextView) host.view("window_publish_browser_et_url")).onEditorAction(EditorInfo.IME_ACTION_GO);
                    host.play("click:window_publish_browser_btn_publish");
                } else {
                    LPWebPageInfoModel model = new LPWebPageInfoModel();
                    model.url = "https://example.org/class";
                    model.status = step.equals("webpage") ? 1 : 0;
                    tina.getToolBoxVM().requestOpenWebPage(model);
                    host.waitMs(300);
                }
                host.waitMs(300);
                host.show("Sam's web page open: " + sam.getToolBoxVM().getWebPageInfo().isOpenStatus());
                if (step.equals("webpage")) {
                    host.show("it loads " + shadowOf((WebView) ((ViewGroup) host.view("window_publish_browser_web_view")).getChildAt(0)).getLastLoadedUrl());
                }
                return true;
            case "qrcode":
                QRcodeDialog qr = new QRcodeDialog();
                qr.setArguments(new Bundle());
                qr.getArguments().putString("url", "https://example.org/class/" + ROOM_ID);
                qr.show(a.getSupportFragmentManager(), "qr");
                host.waitMs(500);
                host.show("QR code " + ((ImageView) host.view("ivQRcode")).getDrawable());
                return true;
            case "chat":
                MessageSendFragment input = new MessageSendFragment();
                input.setQuickReplyList(Arrays.asList("Got it", "Thanks", "One moment"));
                input.setMessageCallBack(new MessageSendFragment.MessageSendCallBack() {
                    public void onSendMessage(String message) { me.getChatVM().sendMessage(message); }
                    public void onSendEmoji() { }
                    public void onSendPicture() { }
                    public void onMessageEdited(String m) { }
                });
                input.show(a.getSupportFragmentManager(), "chat");
                host.waitMs(200);
                ViewGroup replies = (ViewGroup) host.view("bjy_group_dialog_quick_reply_container");
                host.show("quick replies by use: " + texts(replies));
                replies.getChildAt(texts(replies).indexOf(step.substring(5))).performClick();
                host.waitMs(100);
                host.writePng(new File("target", "GroupClass-chat-input.png"));
                host.play("click:bjy_group_text_send_iv");
                host.waitMs(300);
                List<IMessageModel> got = (me == tina ? sam : tina).getChatVM().getMessageList();
                host.show("sent " + got.get(got.size() - 1).getContent() + "; uses " + a.getSharedPreferences("group_class_quick_reply", 0).getAll());
                return true;
            case "study":
                StudyModeWindow modes = new StudyModeWindow(a, a.getRouter());
                modes.show(a.findViewById(R.id.activity_group_class_menu_container));
                host.waitMs(100);
                host.writePng(new File("target", "GroupClass-study-modes.png"));
                modes.dismiss();
                StudyRankDialog rank = new StudyRankDialog();
                rank.setStudyRankList(Collections.singletonList(rank(me.getCurrentUser().getName(), 1)));
                rank.show(a.getSupportFragmentManager(), "rank");
                host.waitMs(100);
                a.getRouter().getSubjectByKey(EventKey.StudyRankList).onNext(Arrays.asList(rank("Ann", 1), rank(me.getCurrentUser().getName(), 2)));
                return true;
            case "trophy":
                send(tina, "group_info", "{groups:[{id:1,name:'Red team',color:'#E53935'}]}");
                send(tina, "divide_group", "{groups:{1:['s1']}}");
                send(tina, "award_group", "{award:{'1':3,'2':5}}");
                host.waitMs(300);
                GroupAwardWindow trophy = new GroupAwardWindow(a);
                sync.addView(trophy.getView(), new FrameLayout.LayoutParams(-2, -2, Gravity.END));
                trophy.onRoomStatusChange(true);
                trophy.setGroupAwardCount(me.getToolBoxVM().getAwardGroupMap().get(me.getCurrentUser().getGroup()));
                host.waitMs(100);
                long t = SystemClock.uptimeMillis();
                trophy.getView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
                trophy.getView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
                return true;
            default: // sbb
                FrameLayout box = new FrameLayout(a);
                sync.addView(box);
                SbbStudentSelectView choice = new SbbStudentSelectView(a.getRouter(), box);
                choice.setSelectListener(users -> host.say("chosen: " + users.size()));
                choice.createView();
                host.waitMs(200);
                ((RecyclerView) box.findViewById(R.id.sbb_student_recycler_view)).getChildAt(0).findViewById(R.id.sbb_select_iv).performClick();
                return true;
        }
    }

    /** The teacher's menu opens the web page window. */
    private void openPage(Host host) throws Exception {
        host.play("click:window_menu_webpage");
        host.waitMs(100);
        View window = host.view("window_publish_browser_btn_publish");
        while (window.findViewById(R.id.window_titled_close) == null) window = (View) window.getParent();
        pageClose = window.findViewById(R.id.window_titled_close);
    }

    private static LPStudyUserStatus rank(String name, int rank) {
        LPStudyUserStatus status = new LPStudyUserStatus();
        status.userName = name;
        status.rank = rank;
        status.duration = 4000 / rank;
        status.isActive = 1;
        return status;
    }

    private static void send(LiveRoom from, String type, String json) {
        from.getRoomServer().send(type, JsonParser.parseString(json).getAsJsonObject());
    }
    // ---- end of the room's tools ----

    private void open(Host host, String code, String name) throws Exception {
        GroupClassActivity.enterRoom(host.activity(), code, name);
        room = Robolectric.buildActivity(GroupClassActivity.class, shadowOf(host.activity()).getNextStartedActivity()).setup();
        RoomTools.await(host, () -> room.get().getRouter().getLiveRoom() != null);
        host.waitMs(300);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Override
    public void stop(Host host) throws Exception {
        if (room != null) room.pause().stop().destroy();
        if (other != null) other.quitRoom();
        System.clearProperty(LiveSDK.HOST_PROPERTY);
        if (server != null) server.stop(500);
    }
}
