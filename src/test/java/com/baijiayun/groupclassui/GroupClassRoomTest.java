/*
 * Robolectric tests of the group-class screen, built on RoomTestBase, which supplies server, room,
 * enter, await, settle and advance. open starts GroupClassActivity in an 800×450 dp landscape
 * configuration with a join code and a name. It then waits until the activity's router holds a
 * LiveRoom. Tests pair activities, for the UI being checked, with LiveRoom objects from enter that
 * play the other participants. Before opening, tests change room.info and room.partnerConfig to
 * switch features on. Helpers collect visible texts, find views by type, climb to clickable
 * parents and send raw room signals.
 */
package com.baijiayun.groupclassui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.container.RoomBackgroundContainer;
import com.baijiayun.groupclassui.dialog.QRcodeDialog;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.BlackboardLayer;
import com.baijiayun.groupclassui.layer.FullScreenLayer;
import com.baijiayun.groupclassui.window.toolbox.browser.BrowserWindow;
import com.baijiayun.livecore.RoomTestBase;
import com.baijiayun.livecore.context.LPConstants.StudyRoomMode;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.Host;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

/** The group-class room: its layers, containers and windows in GroupClassActivity. */
public class GroupClassRoomTest extends RoomTestBase {

    private GroupClassActivity open(String code, String name) {
        // Qualifiers apply to activities built after this call, so each open sets them first.
        RuntimeEnvironment.setQualifiers("w800dp-h450dp-land");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupClassActivity.class).putExtra("code", code).putExtra("name", name);
        GroupClassActivity activity = Robolectric.buildActivity(GroupClassActivity.class, intent).setup().get();
        // setup runs the activity up to resumed, but the LiveRoom can arrive later, so the wait is
        // needed before any view is used.
        await(() -> activity.getRouter().getLiveRoom() != null);
        settle();
        return activity;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden views are skipped together with all their children, and empty text views add
        // nothing. Order is depth-first, each parent before its children.
        if (!view.isShown()) return out;
        if (view instanceof TextView && ((TextView) view).length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static <T> T find(View view, Class<T> type) {
        // Depth-first, and the root itself can match; returns the first match, or null if none.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view of this text, or the nearest parent of it that listens. */
    private static void click(View root, String text) {
        View view = Host.withText(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // Climbing stops at the first view with a click listener, so a labelled child inside a
        // clickable row clicks the row.
        view.performClick();
        settle();
    }


    private static View popup() {
        // The most recent popup window shown in the app. Menus that open as popups are read
        // through it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void send(LiveRoom from, String type, String json) {
        // Sends a raw signal of the given type through the sender's room server. Gson's
        // parseString is lenient, so the tests' unquoted keys and single quotes parse.
        from.getRoomServer().send(type, JsonParser.parseString(json).getAsJsonObject());
    }

    private static List<String> reminders(GroupClassActivity room) {
        // Visible texts of the reminder content window, top first.
        return texts(room.findViewById(R.id.window_reminder_content));
    }

    @Test
    public void layerHoldsStatusUntilAttachedAndClearsItWhenInactive() {
        GroupClassActivity room = open("T1", "Tina");
        PublishSubject<Integer> source = PublishSubject.create();
        List<Disposable> subscriptions = new ArrayList<>();
        // Each activation subscribes again and adds that subscription to the layer's
        // compositeDisposable. Deactivation therefore shows up as its disposal.
        BaseLayer layer = new BaseLayer(room) {
            @Override
            public void onRoomActive() {
                subscriptions.add(source.subscribe());
                compositeDisposable.add(subscriptions.get(subscriptions.size() - 1));
            }
        };
        // told "active" at once (the room is), held while detached; two more changes collapse to the last
        assertFalse(layer.onRoomStatusChange(false));
        assertFalse(layer.onRoomStatusChange(true));
        assertTrue(subscriptions.isEmpty());
        ((ViewGroup) room.findViewById(R.id.activity_group_class_group_container)).addView(layer);
        // Attaching delivers the held status once, making one subscription.
        assertEquals(1, subscriptions.size());
        // Once attached, a change returns true, and going inactive disposes the subscription.
        assertTrue(layer.onRoomStatusChange(false));
        assertTrue(subscriptions.get(0).isDisposed());
    }

    @Test
    public void documentGoesFullScreenWithToolbarAndLaserAndBack() {
        GroupClassActivity tina = open("T1", "Tina");
        View full = tina.findViewById(R.id.window_titled_max_full);
        // The max button sits two levels below its window, and the window's parent is the document
        // area.
        View window = (View) full.getParent().getParent();
        ViewGroup document = (ViewGroup) window.getParent();
        // A browser window is added to the same area and made full screen first, so the document
        // later goes full screen on top of it.
        View browser = new BrowserWindow(tina).getView();
        document.addView(browser);
        browser.findViewById(R.id.window_titled_max_full).performClick();
        settle();
        full.performClick();
        settle();
        // Full screen moves the window itself into a FullScreenLayer and adds the toolbar window
        // to that layer.
        assertTrue(window.getParent() instanceof FullScreenLayer);
        FullScreenLayer layer = (FullScreenLayer) window.getParent();
        assertEquals(layer, layer.getToolBarWindow().getView().getParent());
        tina.findViewById(R.id.window_toolbar_laser).performClick();
        // Choosing the laser puts a LaserShapeLayer somewhere inside the full-screen layer.
        assertNotNull(find(layer, LaserShapeLayer.class));
        full.performClick();
        settle();
        // A second click returns the window to the exact parent it came from.
        assertEquals(document, window.getParent());
        // the full-screen web page under it stays full screen
        assertEquals(Arrays.asList(browser), Arrays.asList(layer.getChildAt(0)));
        assertEquals(1, layer.getChildCount());
    }

    @Test
    public void studentRaisesHandOnFullScreenDocumentWithCountdownRing() {
        LiveRoom teacher = enter("T1", "Tina");
        // The teacher starts class before Sam's screen opens.
        teacher.requestClassStart();
        settle();
        GroupClassActivity sam = open("S1", "Sam");
        sam.findViewById(R.id.window_titled_max_full).performClick();
        settle();
        // The countdown ring is found inside the full-screen container, and the hand button is the
        // first child of the ring's parent.
        ProgressCircleView ring = find(sam.findViewById(R.id.activity_group_class_full_screen_container), ProgressCircleView.class);
        View hand = ((ViewGroup) ring.getParent()).getChildAt(0);
        hand.performClick();
        // A raise shows the ring and adds one entry to the teacher's apply list. A second tap
        // hides the ring as INVISIBLE, keeping its space, and empties the list.
        await(() -> ring.getVisibility() == View.VISIBLE);
        await(() -> teacher.getSpeakQueueVM().getApplyList().size() == 1);
        hand.performClick();
        settle();
        assertEquals(View.INVISIBLE, ring.getVisibility());
        await(() -> teacher.getSpeakQueueVM().getApplyList().isEmpty());
    }

    @Test
    public void remindersKeepThreeAndLeaveAfterThreeSecondsOrOnTap() {
        GroupClassActivity tina = open("T1", "Tina");
        BaseLayer layer = tina.findViewById(R.id.activity_group_class_reminder_layer);
        layer.onRoomStatusChange(false); // in class again: one notice still
        layer.onRoomStatusChange(true);
        enter("S1", "Sam");
        settle();
        // The entry reminder is expected with two spaces after the name.
        assertEquals(Arrays.asList("Sam  entered the room"), reminders(tina));
        // Four notices are sent through the router's reminder subject. Only the newest three stay,
        // newest on top.
        for (int i = 1; i <= 4; i++) tina.getRouter().getSubjectByKey(EventKey.ReminderMessage).onNext("Notice " + i);
        settle();
        assertEquals(Arrays.asList("Notice 4", "Notice 3", "Notice 2"), reminders(tina));
        ((ViewGroup) tina.findViewById(R.id.window_reminder_content)).getChildAt(0).performClick();
        // Tapping the top notice removes just that one.
        assertEquals(Arrays.asList("Notice 3", "Notice 2"), reminders(tina));
        // The rest are expected to leave without further input, so the test waits until the list
        // is empty.
        await(() -> reminders(tina).isEmpty());
    }

    @Test
    public void startClassButtonByRole() {
        // Adds a join code for an assistant, user a1, in the same room.
        server.addCode("A1", ROOM_ID, "a1", "Assistant");
        GroupClassActivity tina = open("T1", "Tina");
        // The teacher sees Start class; the student and the assistant do not. Once partnerConfig
        // allows assistants to start class, a fresh open for Ann shows the button.
        assertTrue(texts(tina.getWindow().getDecorView()).contains("Start class"));
        assertFalse(texts(open("S1", "Sam").getWindow().getDecorView()).contains("Start class"));
        assertFalse(texts(open("A1", "Ann").getWindow().getDecorView()).contains("Start class"));
        room.partnerConfig.addProperty("enableAssistantStartClass", true);
        assertTrue(texts(open("A1", "Ann").getWindow().getDecorView()).contains("Start class"));
        // Clicking starts class, and the button then leaves the screen.
        tina.findViewById(R.id.bjysc_start_class).performClick();
        await(() -> tina.getRouter().getLiveRoom().isClassStarted());
        assertFalse(texts(tina.getWindow().getDecorView()).contains("Start class"));
    }

    @Test
    public void blackboardPagesScrollAndPen() {
        // The blackboard has three pages.
        room.partnerConfig.addProperty("liveBlackboardPages", 3);
        GroupClassActivity tina = open("T1", "Tina");
        ViewGroup sync = tina.findViewById(R.id.activity_group_class_sync_container);
        // The blackboard layer is the sync container's first child, and its first child is a plain
        // colour background.
        BlackboardLayer blackboard = (BlackboardLayer) sync.getChildAt(0);
        settle();
        ImageView background = (ImageView) blackboard.getChildAt(0);
        assertTrue(background.getDrawable() instanceof ColorDrawable);
        View board = blackboard.getBlackImageWindow().getView();
        int height = board.getHeight();
        // Dragging up by exactly one board height from the bottom edge scrolls one page. scrollY
        // then equals the height, and the page label reads 2/3.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, height - 1, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, height - 1 - height, 0));
        settle();
        assertEquals(height, board.getScrollY());
        assertTrue(texts(tina.getWindow().getDecorView()).contains("2/3"));
        // With the pen on, a drag draws instead of scrolling, so scrollY stays at one page.
        tina.findViewById(R.id.window_toolbar_pen).performClick();
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 50, 0));
        assertEquals(height, board.getScrollY());
    }

    @Test
    public void coursewareManagerOpensAndCloses() {
        GroupClassActivity tina = open("T1", "Tina");
        tina.findViewById(R.id.window_menu_courseware).performClick();
        settle();
        View layer = tina.findViewById(R.id.activity_group_class_courseware_layer);
        // The menu button shows the courseware layer with its title, and its close button hides
        // the layer again.
        assertTrue(layer.isShown());
        assertTrue(texts(layer).contains("Courseware"));
        tina.findViewById(R.id.window_course_manage_close).performClick();
        settle();
        assertFalse(layer.isShown());
    }

    @Test
    public void groupCountStepThenManageThenDissolveAll() {
        GroupClassActivity tina = open("T1", "Tina");
        enter("S1", "Sam");
        enter("S2", "Sue");
        tina.findViewById(R.id.window_menu_group).performClick();
        settle();
        EditText count = tina.findViewById(R.id.window_set_group_count_input);
        // Empty and zero counts must not advance to the manage list.
        for (String input : new String[]{"", "0"}) {
            count.setText(input);
            tina.findViewById(R.id.window_set_group_count_next).performClick();
            assertNull(tina.findViewById(R.id.window_group_manage_list));
        }
        // A count of 2 moves to the manage step: the count input goes away and two group rows are
        // listed.
        count.setText("2");
        tina.findViewById(R.id.window_set_group_count_next).performClick();
        assertNull(tina.findViewById(R.id.window_set_group_count_input));
        assertEquals(2, ((ViewGroup) tina.findViewById(R.id.window_group_manage_list)).getChildCount());
        tina.findViewById(R.id.window_group_manage_dissolve).performClick();
        settle();
        // Dissolving asks in a dialog whose positive button reads Confirm. Confirming sends
        // divide_group and leaves the group container empty.
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Confirm", ((TextView) confirm.findViewById(android.R.id.button1)).getText().toString());
        confirm.findViewById(android.R.id.button1).performClick();
        settle();
        assertTrue(server.received.contains("divide_group"));
        assertEquals(0, ((ViewGroup) tina.findViewById(R.id.activity_group_class_group_container)).getChildCount());
    }

    @Test
    public void menuSeatsBackgroundAndVideoMenu() {
        GroupClassActivity tina = open("T1", "Tina");
        enter("S1", "Sam");
        settle();
        View menu = tina.findViewById(R.id.activity_group_class_menu_container);
        // The teacher's menu lists five entries in this order, and each seat shows a name followed
        // by its More label.
        assertEquals(Arrays.asList("Courseware", "Groups", "Web page", "Toolbox", "Chat"), texts(menu));
        View seats = tina.findViewById(R.id.activity_group_class_seat_container);
        assertEquals(Arrays.asList("Tina", "More", "Sam", "More"), texts(seats));
        ViewGroup background = tina.findViewById(R.id.activity_group_class_bg_container);
        assertTrue(((ImageView) background.getChildAt(0)).getDrawable() instanceof ColorDrawable);
        ((RoomBackgroundContainer) background).setBgUrl(tina.getRouter(), null); // set again: the same image
        // Still one child, so setting the background again adds no second view.
        assertEquals(1, background.getChildCount());
        // The second child of the first LinearLayout among the seats is Sam's seat.
        View seat = ((ViewGroup) find(seats, LinearLayout.class)).getChildAt(1);
        seat.setTranslationY(360); // near the bottom: the menu moves up inside
        seat.findViewById(R.id.window_video_more).performClick();
        ViewGroup menus = tina.findViewById(R.id.activity_group_class_video_menu_container);
        ViewGroup.MarginLayoutParams at = (ViewGroup.MarginLayoutParams) menus.getChildAt(0).getLayoutParams();
        // The menu's top margin plus its height must fit inside its container.
        assertTrue(at.topMargin + at.height <= menus.getHeight());
        assertEquals(Arrays.asList("Allow drawing"), texts(menus));
        tina.findViewById(R.id.window_video_menu_draw_auth).performClick();
        // Granting drawing puts s1 in the teacher's drawing set and closes the menu.
        await(() -> tina.getRouter().getLiveRoom().getSpeakQueueVM().getStudentsDrawingAuthSet().contains("s1"));
        assertEquals(0, menus.getChildCount());

        // A student's menu has only Chat and Raise hand.
        GroupClassActivity sam = open("S1", "Sam");
        assertEquals(Arrays.asList("Chat", "Raise hand"), texts(sam.findViewById(R.id.activity_group_class_menu_container)));
    }

    @Test
    public void chatSendsTextAndEmojiWithTheRoomsQuickRepliesByUse() {
        // Quick replies and one emoji are set on the room before anyone enters.
        room.partnerConfig.add("chatQuickReplyList", JsonParser.parseString("['Yes','No','Thanks']"));
        room.expressions.add(JsonParser.parseString("{key:'smile',name:'Smile',url:'https://example.org/smile.png'}"));
        LiveRoom tina = enter("T1", "Tina");
        GroupClassActivity sam = open("S1", "Sam");
        // chat opens the chat dialog fragment and returns its view.
        View input = chat(sam);
        click(input.findViewById(R.id.bjy_group_dialog_quick_reply_container), "Thanks");
        input.findViewById(R.id.bjy_group_text_send_iv).performClick();
        await(() -> tina.getChatVM().getMessageCount() == 1);
        assertEquals("Thanks", tina.getChatVM().getMessage(0).getContent());
        // On reopening, Thanks is the first quick reply because it has been used.
        input = chat(sam);
        assertEquals("Thanks", texts(input.findViewById(R.id.bjy_group_dialog_quick_reply_container)).get(0));
        input.findViewById(R.id.bjy_group_dialog_message_emoji).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        await(() -> tina.getChatVM().getMessageCount() == 2);
        // Picking the emoji sends its key in square brackets.
        assertEquals("[smile]", tina.getChatVM().getMessage(1).getContent());
    }

    private static View chat(GroupClassActivity room) {
        room.findViewById(R.id.window_menu_chat).performClick();
        settle();
        // The fragment is looked up by the tag chat. requireView throws if it has no view yet,
        // which the settle above prevents.
        return ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("chat")).requireView();
    }

    @Test
    public void ownSeatMenuShowsThePhoneCameraQRcode() {
        GroupClassActivity tina = open("T1", "Tina");
        ((ViewGroup) find(tina.findViewById(R.id.activity_group_class_seat_container), LinearLayout.class)).getChildAt(0)
                .findViewById(R.id.window_video_more).performClick();
        // The menu on your own seat offers only Phone camera.
        assertEquals(Arrays.asList("Phone camera"), texts(tina.findViewById(R.id.activity_group_class_video_menu_container)));
        tina.findViewById(R.id.window_video_menu_phone_camera).performClick();
        settle();
        QRcodeDialog qr = (QRcodeDialog) tina.getSupportFragmentManager().findFragmentByTag("qrcode");
        // The QR dialog's url argument carries the user's code followed by _camera. The image is
        // awaited rather than checked at once.
        assertTrue(qr.requireArguments().getString("url").contains("T1_camera"));
        await(() -> ((ImageView) qr.requireView().findViewById(R.id.ivQRcode)).getDrawable() != null);
    }

    @Test
    public void groupedStudentSeesItsTrophiesAsAwardedAndTheTeacherNone() {
        GroupClassActivity tina = open("T1", "Tina"), sam = open("S1", "Sam");
        LiveRoom teacher = tina.getRouter().getLiveRoom();
        // Raw signals from the teacher: group 1 named Red, Sam (s1) placed in it, then awards of 3
        // to group 1 and 5 to group 2.
        send(teacher, "group_info", "{groups:[{id:1,name:'Red',color:'#FF0000'}]}");
        send(teacher, "divide_group", "{groups:{1:['s1']}}");
        send(teacher, "award_group", "{award:{'1':3,'2':5}}");
        settle();
        // The teacher's screen has no award counter view at all.
        assertNull(tina.findViewById(R.id.tvAwardCount));
        ViewGroup sync = sam.findViewById(R.id.activity_group_class_sync_container);
        // Sam's trophy is the last child of the sync container.
        View trophy = sync.getChildAt(sync.getChildCount() - 1);
        assertEquals(Arrays.asList("3"), texts(trophy));
        long t = SystemClock.uptimeMillis();
        // A down and up at the same point form a tap, which adds a detail view as the new last
        // child. With 3 against group 2's 5, Red ranks 2.
        trophy.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        trophy.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(Arrays.asList("Red", "3", "1 members", "Rank 2"), texts(sync.getChildAt(sync.getChildCount() - 1)));
        // Raising group 1 to 6 updates both views, and Red now ranks 1 because 6 beats 5.
        send(teacher, "award_group", "{award:{'1':6,'2':5}}");
        settle();
        assertEquals(Arrays.asList("6"), texts(trophy));
        assertEquals(Arrays.asList("Red", "6", "1 members", "Rank 1"), texts(sync.getChildAt(sync.getChildCount() - 1)));
    }

    @Test
    public void studyRoomModeChoiceAndRankingFromTheRoom() {
        // A study room with tutor mode enabled.
        room.info.addProperty("studyRoom", true);
        room.partnerConfig.addProperty("enableStudyRoomTutor", true);
        LiveRoom sam = enter("S1", "Sam");
        GroupClassActivity tina = open("T1", "Tina");
        tina.findViewById(R.id.window_menu_study_mode).performClick();
        // Choosing Tutor in the popup is expected to reach the student's view model.
        click(popup(), "Tutor");
        await(() -> sam.getStudyRoomVM().getStudyRoomMode() == StudyRoomMode.Tutor);
        tina.findViewById(R.id.window_menu_study_rank).performClick(); // none yet: then the room's
        settle();
        // The first ranking dialog is kept, because it must update when a rank list arrives.
        ListView first = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The rank signal is sent from Sam's own LiveRoom.
        send(sam, "study_room_rank", "{list:[{userName:'Sam',rank:1,duration:60}]}");
        settle();
        assertTrue(texts(first).contains("Sam"));
        tina.findViewById(R.id.window_menu_study_rank).performClick();
        settle();
        ListView ranks = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertTrue(texts(ranks).contains("Sam"));
        // A two-entry list replaces the open dialog's contents, so its adapter holds two rows.
        send(sam, "study_room_rank", "{list:[{userName:'Ann',rank:1,duration:90},{userName:'Sam',rank:2,duration:60}]}");
        settle();
        assertEquals(2, ranks.getAdapter().getCount());
    }

    @Test
    public void toolboxSmallBlackboardOpensTheStudentChoice() {
        // The small blackboard tool is used with the NewSmallGroup room type.
        room.info.addProperty("roomType", "NewSmallGroup");
        GroupClassActivity tina = open("T1", "Tina");
        enter("S1", "Sam");
        enter("S2", "Ann");
        tina.findViewById(R.id.window_menu_toolbox).performClick();
        click(popup(), "Small blackboard");
        // Two students are online. Selecting the second row counts one chosen, and the clear icon
        // resets the count to zero.
        assertEquals("Online students (2)", ((TextView) tina.findViewById(R.id.sbb_student_count_tv)).getText().toString());
        ((RecyclerView) tina.findViewById(R.id.sbb_student_recycler_view)).getChildAt(1).findViewById(R.id.sbb_select_iv).performClick();
        settle();
        assertEquals("Chosen (1)", ((TextView) tina.findViewById(R.id.sbb_student_select_count_tv)).getText().toString());
        tina.findViewById(R.id.sbb_student_clear_iv).performClick();
        assertEquals("Chosen (0)", ((TextView) tina.findViewById(R.id.sbb_student_select_count_tv)).getText().toString());
        // Climbs from the count label to the first ancestor that holds a title-bar close button.
        // Closing it removes the window.
        View window = tina.findViewById(R.id.sbb_student_count_tv);
        while (window.findViewById(R.id.window_titled_close) == null) window = (View) window.getParent();
        window.findViewById(R.id.window_titled_close).performClick();
        assertNull(tina.findViewById(R.id.sbb_student_count_tv));
    }

    @Test
    public void toolboxRollCallCountsDownThenCoolsDownAndTheResponderInvitesItsWinner() {
        GroupClassActivity tina = open("T1", "Tina");
        LiveRoom sam = enter("S1", "Sam");
        ViewGroup tools = tina.findViewById(R.id.activity_group_class_tool_container);
        tina.findViewById(R.id.window_menu_toolbox).performClick();
        click(popup(), "Roll call");
        // Confirming starts a 10 s roll call.
        tools.findViewById(R.id.tv_confirm).performClick();
        settle();
        assertEquals(Arrays.asList("Roll call", "10 s left to answer"), texts(tools));
        // advance moves the test clock. After 3.5 s, with 6.5 s left, the label reads 7 s.
        advance(3500);
        assertEquals(Arrays.asList("Roll call", "7 s left to answer"), texts(tools));
        sam.getToolBoxVM().answerRollCall();
        settle();
        // Another 6.6 s, 10.1 s in total, ends the call with one answer and none missing. The
        // button is then disabled for a 10 s cool-down before it enables again.
        advance(6600);
        assertTrue(texts(tools).containsAll(Arrays.asList("Not answered (0)", "Answered (1)", "Roll call again (10 s)")));
        assertFalse(tools.findViewById(R.id.tv_roll_call).isEnabled());
        advance(10_000);
        assertTrue(tools.findViewById(R.id.tv_roll_call).isEnabled());

        tina.findViewById(R.id.window_menu_toolbox).performClick();
        click(popup(), "Responder");
        // After the responder is published, Sam's request makes him the winner. Inviting him sends
        // speak_invite, and closing the window empties the tool container.
        tools.findViewById(R.id.responder_publish_btn).performClick();
        settle();
        sam.getToolBoxVM().requestAnswerRacerParticipate();
        settle();
        assertEquals(Arrays.asList("Sam"), texts(tools.findViewById(R.id.responder_bingo_user_tv)));
        tools.findViewById(R.id.responder_invite_answer_btn).performClick();
        await(() -> server.received.contains("speak_invite"));
        tools.findViewById(R.id.base_window_title_close).performClick();
        assertEquals(0, tools.getChildCount());
    }

    @Test
    public void oneToOneRoomHasMenuBlackboardAndSeatsSideBySide() {
        room.info.addProperty("smallClassTemplateType", "ONEONONE");
        GroupClassActivity tina = open("T1", "Tina");
        enter("S1", "Sam");
        View menu = tina.findViewById(R.id.activity_group_class_menu_container), sync = tina.findViewById(R.id.activity_group_class_sync_container);
        View seats = tina.findViewById(R.id.activity_group_class_seat_container);
        // Menu, blackboard and seats sit left to right without overlapping. The blackboard is
        // taller than the menu is wide, and the seats match its height.
        assertTrue(menu.getRight() <= sync.getLeft() && sync.getRight() <= seats.getLeft() && sync.getWidth() > 0);
        assertTrue(sync.getHeight() > menu.getWidth() && seats.getHeight() == sync.getHeight());
        assertEquals(Arrays.asList("Tina", "More", "Sam", "More"), texts(seats));
        assertTrue(texts(menu).contains("Toolbox"));
    }

    @Test
    public void webPagePublishedViewedAndTakenBack() {
        server.addCode("A1", ROOM_ID, "a1", "Assistant");
        GroupClassActivity tina = open("T1", "Tina"), sam = open("S1", "Sam");
        tina.findViewById(R.id.window_menu_webpage).performClick();
        settle();
        TextView publish = tina.findViewById(R.id.window_publish_browser_btn_publish);
        EditText url = tina.findViewById(R.id.window_publish_browser_et_url);
        url.setText("example.org/class");
        url.onEditorAction(EditorInfo.IME_ACTION_GO);
        publish.performClick();
        settle();
        // Publishing turns the button into Take back and hides the search bar.
        assertEquals("Take back", publish.getText().toString());
        assertEquals(View.GONE, tina.findViewById(R.id.window_publish_browser_layout_search).getVisibility());
        ViewGroup web = sam.findViewById(R.id.window_publish_browser_web_view);
        assertEquals("https://example.org/class", shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
        publish.performClick();
        settle();
        assertEquals("Publish", publish.getText().toString());
        assertFalse(sam.getLiveRoom().getToolBoxVM().getWebPageInfo().isOpenStatus());
        LPWebPageInfoModel page = new LPWebPageInfoModel(); // the assistant publishes: Tina's button takes it back
        page.url = "https://example.org/ann";
        page.status = 1;
        // A page Ann publishes from another LiveRoom must switch Tina's button to Take back. Tina
        // taking it back closes the page for Sam as well.
        enter("A1", "Ann").getToolBoxVM().requestOpenWebPage(page);
        await(() -> "Take back".equals(publish.getText().toString()));
        publish.performClick();
        await(() -> !sam.getLiveRoom().getToolBoxVM().getWebPageInfo().isOpenStatus());
        assertEquals("Publish", publish.getText().toString());

        publish.performClick(); // published again, its close asks first
        // Climbs to the window that holds the title-bar close button.
        View window = publish;
        while (window.findViewById(R.id.window_titled_close) == null) window = (View) window.getParent();
        // Closing asks in the closeBrowser dialog. Negative keeps the page open for Sam and
        // Positive closes it, after which the publish window is gone.
        for (int button : new int[]{R.id.tvNegative, R.id.tvPositive}) {
            window.findViewById(R.id.window_titled_close).performClick();
            settle();
            ((DialogFragment) tina.getSupportFragmentManager().findFragmentByTag("closeBrowser")).requireView().findViewById(button).performClick();
            settle();
            assertEquals(button == R.id.tvNegative, sam.getLiveRoom().getToolBoxVM().getWebPageInfo().isOpenStatus());
        }
        assertNull(tina.findViewById(R.id.window_publish_browser_btn_publish));
    }

    @Test
    public void iframeTemplateGetsThePageStateSentBeforeItLoaded() {
        // Web pages open in an iframe template at the given address.
        room.partnerConfig.addProperty("enableOpenWebPageWithIframe", true);
        room.partnerConfig.addProperty("toolboxOpenUrlTemplateWebpage", "https://template.example.org/");
        GroupClassActivity tina = open("T1", "Tina");
        tina.findViewById(R.id.window_menu_webpage).performClick();
        // Sam broadcasts page state, currentPage 2, before the template has reported loading.
        enter("S1", "Sam").sendBroadcast("bjy_explorer_page_info", Collections.singletonMap("currentPage", 2), true);
        settle();
        // The page's JavaScript bridge is the BrowserWindow itself. Sending template_load_success
        // through it is expected to make the window load a URL carrying the earlier state.
        WebView web = (WebView) ((ViewGroup) tina.findViewById(R.id.window_publish_browser_web_view)).getChildAt(0);
        ((BrowserWindow) shadowOf(web).getJavascriptInterface("bridge")).send("{name:'template_load_success',data:{}}");
        settle();
        // The loaded URL doubles as the failure message, so a failed assert shows what was loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("\"currentPage\":2"));
    }
}
