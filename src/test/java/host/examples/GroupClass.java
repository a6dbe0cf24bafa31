package host.examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.GroupClassActivity;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import host.Example;
import host.Host;
import standin.livecore.FileServer;
import standin.livecore.LiveRoomServer;

/**
 * Entry: {@code ./start GroupClass teacher|student [steps]}. The group-class room
 * ({@code GroupClassActivity}, started by {@code GroupClassActivity.enterRoom}) on the room server
 * stand-in, as Tina (teacher) or Sam (student); a second client plays the other: Sam enters after
 * Tina (her enter notice), Tina enters first and starts class for Sam. {@code teacher1v1},
 * {@code student1v1} open it with the one-to-one template, {@code teacherstudy}, {@code studentstudy}
 * as a study room. Room steps: {@code startclass}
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
    private LiveRoomServer.Room serverRoom;
    private FileServer files;
    private LiveRoom other;
    private ActivityController<GroupClassActivity> room;

    @Override
    public void start(Host host) throws Exception {
        // Set before any activity is built, so every inflated layout uses landscape resources of
        // 800x450 dp.
        RuntimeEnvironment.setQualifiers("w800dp-h450dp-land");
        server = new LiveRoomServer().startAndWait();
        // Kept in a field so roomStep can add smallClassTemplateType or studyRoom to its info
        // before the room is opened.
        serverRoom = server.addRoom(ROOM_ID, "Group class", "NewSmallGroup");
        // Partner config: three blackboard pages and a study-room tutor. The quick replies are
        // used by step chat, and the one expression is used by step emoji.
        serverRoom.partnerConfig.addProperty("liveBlackboardPages", 3);
        serverRoom.partnerConfig.addProperty("enableStudyRoomTutor", true);
        serverRoom.partnerConfig.add("chatQuickReplyList", JsonParser.parseString("['Got it','Thanks','One moment']"));
        serverRoom.expressions.add(JsonParser.parseString("{key:'smile',name:'Smile',url:'https://example.org/smile.png'}"));
        files = new FileServer();
        // Points LPWebServer at the file server for the whole run; stop clears it.
        System.setProperty(LPWebServer.WEB_PROPERTY, files.address());
        server.addCode("T1601", ROOM_ID, "t1", "Teacher");
        server.addCode("S1601", ROOM_ID, "s1", "Student");
        System.setProperty(LiveSDK.HOST_PROPERTY, server.url());
    }

    @Override
    public boolean step(Host host, String step) throws Exception {
        // The || short-circuits, so toolStep runs only when roomStep did not handle the step. The
        // print and the PNG happen only for a handled step.
        if (roomStep(host, step) || toolStep(host, step)) {
            host.waitMs(200);
            host.say("room shows: " + texts(room.get().getWindow().getDecorView()));
            // The colon is replaced, so step count:3 writes target/GroupClass-count-3.png.
            host.writePng(new File("target", "GroupClass-" + step.replace(':', '-') + ".png"));
            return true;
        }
        return false;
    }

    /** The room's own steps: entering, class, groups, full screen, raised hand, reminders. */
    private boolean roomStep(Host host, String step) throws Exception {
        // The room info is changed before open reads it. The suffix is then dropped, so teacher1v1
        // continues as teacher and studentstudy as student.
        if (step.matches("(teacher|student)(1v1|study)")) { // the room's one-to-one template, or a study room
            if (step.endsWith("1v1")) serverRoom.info.addProperty("smallClassTemplateType", "ONEONONE");
            else serverRoom.info.addProperty("studyRoom", true);
            step = step.replaceAll("1v1|study", "");
        }
        // Removes everything from the first colon on, so count:4 switches on count; the argument
        // is read from step itself.
        switch (step.replaceAll(":.*", "")) {
            case "teacher":
                // Tina's room opens first, and Sam enters afterwards through RoomTools, so her
                // room receives his enter notice.
                open(host, "T1601", "Tina");
                other = RoomTools.enter(host, "S1601", "Sam");
                host.waitMs(300);
                host.show("Tina's room; Sam entered as the second client");
                return true;
            case "student":
                // Tina enters and starts class before Sam's room opens, so his room opens with
                // class already started.
                other = RoomTools.enter(host, "T1601", "Tina");
                other.requestClassStart();
                open(host, "S1601", "Sam");
                host.show("Sam's room; Tina started class");
                return true;
            case "startclass":
                host.play("click:bjysc_start_class");
                // Waits until the activity's own LiveRoom reports that class has started.
                RoomTools.await(host, () -> room.get().getRouter().getLiveRoom().isClassStarted());
                host.show("class started: " + room.get().getRouter().getLiveRoom().isClassStarted());
                return true;
            case "groups":
                host.play("click:window_menu_group");
                return true;
            case "count":
                // Whatever follows count: is typed into the group-count input as is, then next is
                // clicked.
                host.play("type:window_set_group_count_input=" + step.substring("count:".length()));
                host.play("click:window_set_group_count_next");
                return true;
            case "dissolve":
                host.play("click:window_group_manage_dissolve");
                // button1 is the positive button of the confirmation dialog opened by dissolve.
                host.play("click:android:button1");
                host.waitMs(200);
                // Prints the last three messages the server received; Math.max keeps the start at
                // 0 when fewer than three came in.
                host.show("server got: " + server.received.subList(Math.max(0, server.received.size() - 3), server.received.size()));
                return true;
            case "full":
                host.play("click:window_titled_max_full");
                return true;
            case "hand":
                // Takes the first ProgressCircleView in depth-first order and clicks its parent's
                // first child, which is the hand button beside the ring.
                ProgressCircleView ring = find(room.get().getWindow().getDecorView(), ProgressCircleView.class);
                ((ViewGroup) ring.getParent()).getChildAt(0).performClick();
                // Waits 6 s, then reads whether the ring is still shown and how many speak
                // applications Tina's client holds.
                host.waitMs(6000);
                host.show("hand raised: countdown ring " + (ring.isShown() ? "shown" : "hidden") + ", Tina sees applications "
                        + other.getSpeakQueueVM().getApplyList().size());
                return true;
            case "reminders":
                for (int i = 1; i <= 4; i++) {
                    // Pushes the four notices straight into the router's reminder subject, one
                    // after another, with no UI involved.
                    room.get().getRouter().getSubjectByKey(EventKey.ReminderMessage).onNext("Notice " + i);
                }
                host.waitMs(100);
                host.show("reminders after four notices: " + texts(room.get().findViewById(R.id.window_reminder_content)));
                host.writePng(new File("target", "GroupClass-reminders-shown.png"));
                // 3.1 s is just past the 3 s after which the notices are expected to be gone.
                host.waitMs(3100);
                host.show("reminders 3 s later: " + texts(room.get().findViewById(R.id.window_reminder_content)));
                return true;
            case "more":
                // Uses the first LinearLayout under the seat container; child 1 is the second
                // seat, the other user's, and its more button opens the video menu.
                ViewGroup seats = find(room.get().findViewById(R.id.activity_group_class_seat_container), LinearLayout.class);
                seats.getChildAt(1).findViewById(R.id.window_video_more).performClick();
                return true;
            case "leave":
                // Only the second client quits; this activity stays open and shows the departure.
                other.quitRoom();
                host.waitMs(500);
                return true;
            default:
                return false;
        }
    }

    // ---- The room's tools ----
    private View pageClose;

    /** Tool steps: webpage, takeback, close, qrcode, chat:REPLY, emoji, picture, study, trophy (student), sbb, timer, answerer, responder, rollcall (teacher); see README. */
    private boolean toolStep(Host host, String step) throws Exception {
        // Accepts only the listed tool names, optionally followed by :ARG. Anything else falls
        // back to step, which returns false.
        if (!step.matches("(webpage|takeback|close|qrcode|chat|emoji|picture|study|trophy|sbb|timer|answerer|responder|rollcall)(:.*)?")) return false;
        GroupClassActivity activity = room.get();
        // tina is whichever client is teacher or assistant, and sam is the other one, so each case
        // can act from either side whichever role this room has.
        LiveRoom me = activity.getRouter().getLiveRoom(), tina = me.isTeacherOrAssistant() ? me : other, sam = me == tina ? other : me;
        // Dismisses every DialogFragment left by the previous step, so host.view finds this step's
        // views.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) { // the last step's dialog goes
            if (f instanceof DialogFragment) ((DialogFragment) f).dismissAllowingStateLoss();
        }
        // Reads the list again on every get, so after a wait it returns the newest message from
        // the client that is not me, or null when that list is empty.
        Supplier<IMessageModel> got = () -> { // the other client's last message
            List<IMessageModel> list = (me == tina ? sam : tina).getChatVM().getMessageList();
            return list.isEmpty() ? null : list.get(list.size() - 1);
        };
        switch (step.replaceAll(":.*", "")) {
            case "webpage":
            case "takeback":
                // As teacher, the window is driven as a user would: type the URL, press Go on the
                // keyboard, then publish. As student, Tina's client sends the request directly.
                if (me == tina) {
                    if (pageClose == null) openPage(host);
                    host.play("type:window_publish_browser_et_url=example.org/class");
                    ((TextView) host.view("window_publish_browser_et_url")).onEditorAction(EditorInfo.IME_ACTION_GO);
                    host.play("click:window_publish_browser_btn_publish");
                } else {
                    LPWebPageInfoModel model = new LPWebPageInfoModel();
                    model.url = "https://example.org/class";
                    // Status 1 opens the page and 0 takes it back; the same model serves both
                    // steps.
                    model.status = step.equals("webpage") ? 1 : 0;
                    tina.getToolBoxVM().requestOpenWebPage(model);
                    host.waitMs(300);
                }
                host.waitMs(300);
                host.show("Sam's web page open: " + sam.getToolBoxVM().getWebPageInfo().isOpenStatus());
                if (step.equals("webpage")) {
                    // The WebView is the first child of the web view container; the shadow reports
                    // the last URL it was asked to load.
                    host.show("it loads " + shadowOf((WebView) ((ViewGroup) host.view("window_publish_browser_web_view")).getChildAt(0)).getLastLoadedUrl());
                }
                return true;
            case "close": // the page window's close; a published page asks first: confirmed
                // Needs pageClose from an earlier webpage step in this window.
                pageClose.performClick();
                host.waitMs(100);
                // The closeBrowser fragment appears only when closing has to be confirmed; its
                // tvPositive button confirms it.
                if (activity.getSupportFragmentManager().findFragmentByTag("closeBrowser") != null) {
                    host.show("asked: " + texts(host.view("tvMainText")));
                    host.play("click:tvPositive");
                    host.waitMs(300);
                }
                // Reset, so the next webpage step opens a new window and finds its close button
                // again.
                pageClose = null;
                host.show("Sam's web page open: " + sam.getToolBoxVM().getWebPageInfo().isOpenStatus()
                        + "; Tina's window " + (activity.findViewById(R.id.window_publish_browser_btn_publish) == null ? "closed" : "open"));
                return true;
            case "timer":
            case "answerer":
                toolboxItem(host, step.equals("timer") ? "Timer" : "Answerer");
                return true;
            case "responder": // published at once; Sam answers, Tina invites him to speak
                toolboxItem(host, "Responder");
                host.play("click:responder_publish_btn");
                host.waitMs(300);
                // Sam's client joins the race directly, so Tina's responder has an answer to show
                // and invite.
                sam.getToolBoxVM().requestAnswerRacerParticipate();
                host.waitMs(300);
                host.show("responder: " + texts(host.view("activity_group_class_tool_container")));
                host.play("click:responder_invite_answer_btn");
                host.waitMs(300);
                host.show("server got: " + server.received.subList(Math.max(0, server.received.size() - 2), server.received.size()));
                return true;
            case "rollcall": // 10 s; Sam answers after 3 s: the result, then its cool-down
                // The step waits 3000 ms before Sam answers and 7500 ms after, 10.5 s in all, to
                // cover the roll call's 10 s.
                toolboxItem(host, "Roll call");
                host.play("click:tv_confirm");
                host.waitMs(3000);
                host.show("roll call going: " + texts(host.view("activity_group_class_tool_container")));
                sam.getToolBoxVM().answerRollCall();
                host.waitMs(7500);
                return true;
            case "qrcode":
                // Seat 0 is this user's own seat; its video menu offers the phone camera, which
                // opens the QR fragment tagged qrcode with a url argument.
                ViewGroup seats = find(activity.findViewById(R.id.activity_group_class_seat_container), LinearLayout.class);
                seats.getChildAt(0).findViewById(R.id.window_video_more).performClick();
                host.play("click:window_video_menu_phone_camera");
                host.waitMs(500);
                host.show("QR code " + ((ImageView) host.view("ivQRcode")).getDrawable() + " of "
                        + ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("qrcode")).requireArguments().getString("url"));
                return true;
            case "chat":
                host.play("click:window_menu_chat");
                host.waitMs(200);
                ViewGroup replies = (ViewGroup) host.view("bjy_group_dialog_quick_reply_container");
                host.show("quick replies by use: " + texts(replies));
                // The position of the reply text, the part after chat:, in the visible-text list
                // is used as the child index; chat:Thanks clicks the child whose text is Thanks.
                replies.getChildAt(texts(replies).indexOf(step.substring(5))).performClick();
                host.waitMs(100);
                host.writePng(new File("target", "GroupClass-chat-input.png"));
                host.play("click:bjy_group_text_send_iv");
                host.waitMs(300);
                // The group_class_quick_reply preferences hold the use counts that order the
                // replies.
                host.show("sent " + got.get().getContent() + "; uses " + activity.getSharedPreferences("group_class_quick_reply", Context.MODE_PRIVATE).getAll());
                return true;
            case "emoji":
                host.play("click:window_menu_chat");
                host.waitMs(200);
                host.play("click:bjy_group_dialog_message_emoji");
                host.waitMs(200);
                // Takes the first ListView in the latest dialog and clicks its item 0.
                ListView emojis = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
                host.show("emojis: " + texts(emojis));
                emojis.performItemClick(emojis.getChildAt(0), 0, 0);
                host.waitMs(300);
                host.show("sent " + got.get().getContent() + " " + got.get().getUrl());
                return true;
            // A 64x48 PNG is written to target and returned as the picker's result through
            // receiveResult, as the system would.
            case "picture": // the input empty, its send button picks a picture; the system's picker answers with one
                host.play("click:window_menu_chat");
                host.waitMs(200);
                host.play("click:bjy_group_text_send_iv");
                File picture = new File("target", "GroupClass-picture-picked.png");
                try (FileOutputStream out = new FileOutputStream(picture)) {
                    Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // The intent the send button started for a result; its MIME type is printed before
                // the answer is fed back.
                Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
                host.say("picker asked for " + pick.getType());
                shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
                // Waits until the other client's newest message is an image, meaning the picture
                // went through the server.
                RoomTools.await(host, () -> got.get() != null && got.get().getMessageType() == LPConstants.MessageType.Image);
                host.show("sent a picture " + got.get().getImageWidth() + "x" + got.get().getImageHeight() + " at " + got.get().getUrl());
                return true;
            case "study": // a study room's teacher side (first step teacherstudy)
                host.say("Sam's room is in " + sam.getStudyRoomVM().getStudyRoomMode());
                host.play("click:window_menu_study_mode");
                host.waitMs(100);
                host.writePng(new File("target", "GroupClass-study-modes.png"));
                // Climbs from the Tutor text to its nearest ancestor with a click listener; the
                // text view itself may not be clickable.
                View tutor = Host.withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Tutor");
                while (!tutor.hasOnClickListeners()) tutor = (View) tutor.getParent();
                tutor.performClick();
                host.waitMs(300);
                host.show("Tutor picked; Sam's room is in " + sam.getStudyRoomVM().getStudyRoomMode());
                // Rank messages are sent from the other client, Tina's here. The second list puts
                // Ann first and Sam second after the PNG of the first list.
                send(other, "study_room_rank", "{list:[{userName:'Sam',rank:1,duration:1200,isActive:1}]}");
                host.waitMs(300);
                host.play("click:window_menu_study_rank");
                host.waitMs(200);
                host.writePng(new File("target", "GroupClass-study-rank-first.png"));
                send(other, "study_room_rank", "{list:[{userName:'Ann',rank:1,duration:1500,isActive:1},{userName:'Sam',rank:2,duration:1260,isActive:1}]}");
                return true;
            case "trophy":
                // Defines group 1, puts s1 in it and awards the groups 3 and 5. Later, 3 becomes 6
                // for group 1, after the tap on the trophy view.
                send(tina, "group_info", "{groups:[{id:1,name:'Red team',color:'#E53935'}]}");
                send(tina, "divide_group", "{groups:{1:['s1']}}");
                send(tina, "award_group", "{award:{'1':3,'2':5}}");
                host.waitMs(300);
                View trophy = host.view("tvAwardCount");
                while (((View) trophy.getParent()).getId() != R.id.activity_group_class_sync_container) trophy = (View) trophy.getParent();
                host.show("trophies " + texts(trophy));
                long now = SystemClock.uptimeMillis();
                // The down and up events use the same time at point (1,1) to make a tap.
                trophy.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
                trophy.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
                send(tina, "award_group", "{award:{'1':6,'2':5}}");
                return true;
            default: // sbb
                // Only sbb can reach the default branch: every other name the gate allows has its
                // own case.
                toolboxItem(host, "Small blackboard");
                ((RecyclerView) host.view("sbb_student_recycler_view")).getChildAt(0).findViewById(R.id.sbb_select_iv).performClick();
                return true;
        }
    }

    /** The menu's toolbox, then its item of this text. */
    private void toolboxItem(Host host, String text) throws Exception {
        // Opens the toolbox popup, finds the view showing the text, and climbs to its nearest
        // clickable ancestor, as in the study step.
        host.play("click:window_menu_toolbox");
        host.waitMs(100);
        View item = Host.withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        host.waitMs(200);
    }

    /** The teacher's menu opens the web page window. */
    private void openPage(Host host) throws Exception {
        host.play("click:window_menu_webpage");
        host.waitMs(100);
        View window = host.view("window_publish_browser_btn_publish");
        while (window.findViewById(R.id.window_titled_close) == null) window = (View) window.getParent();
        pageClose = window.findViewById(R.id.window_titled_close);
    }


    private static void send(LiveRoom from, String type, String json) {
        // Sends a raw message through that client's room-server connection. JsonParser parses
        // leniently, so unquoted keys and single quotes in the step strings are accepted.
        from.getRoomServer().send(type, JsonParser.parseString(json).getAsJsonObject());
    }
    // ---- end of the room's tools ----

    private void open(Host host, String code, String name) throws Exception {
        // enterRoom starts the activity from the host activity. The recorded intent is then built
        // and set up through resume, and the step waits until the router holds a LiveRoom.
        GroupClassActivity.enterRoom(host.activity(), code, name);
        room = Robolectric.buildActivity(GroupClassActivity.class, shadowOf(host.activity()).getNextStartedActivity()).setup();
        RoomTools.await(host, () -> room.get().getRouter().getLiveRoom() != null);
        host.waitMs(300);
    }

    /**
     * Searches depth-first in pre-order and returns the first view of the type, the view itself
     * included, or null when none matches.
     */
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

    /**
     * Collects texts in pre-order from TextViews that are shown and not empty. Children of a
     * hidden group are visited but skipped, because isShown is false for them.
     */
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
        // The activity is closed before the other client quits. The properties are cleared and the
        // servers stopped last; the null checks cover runs where no opening step ran.
        if (room != null) room.pause().stop().destroy();
        if (other != null) other.quitRoom();
        System.clearProperty(LiveSDK.HOST_PROPERTY);
        System.clearProperty(LPWebServer.WEB_PROPERTY);
        if (server != null) server.stop(500);
        if (files != null) files.close();
    }
}
