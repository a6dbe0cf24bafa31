/*
 * Robolectric tests that launch LiveRoomActivity in an 800×450 landscape configuration and drive
 * its UI: page turns, pen colour, the toolbox, CDN lines, raised hands, the course manager,
 * full-screen chat, chat menus, error and kick-out dialogs, the lottery form and bonus points.
 * Most tests call open, which starts the activity, waits for its LiveRoom and fills the shared
 * fields activity, router and ppt. Tests that need a second participant add one with enter from
 * RoomTestBase and check the effect on either side with await and settle. The view, pptView, text
 * and windowTexts helpers read activity, so they work only after open has run.
 */
package com.baijiayun.live.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.live.ui.pptpanel.CDNSwitchItemClickListener;
import com.baijiayun.live.ui.pptpanel.PPTFragment;
import com.baijiayun.live.ui.pptpanel.ToolboxClickListener;
import com.baijiayun.live.ui.pptpanel.pptmanage.PPTManageWindow;
import com.baijiayun.livecore.RoomTestBase;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPBonusPointsRankList;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveuibase.handsuplist.HandsUpListFragment;
import com.baijiayun.liveuibase.toolbox.bonuspoints.BonusPointsFragment;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;
import com.tencent.mmkv.MMKV;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** The live room entered through LiveRoomActivity, with a second client on the stand-in server. */
@Config(qualifiers = "w800dp-h450dp-land")
public class LiveRoomActivityTest extends RoomTestBase {
    /**
     * Set by open. Each test gets a new instance, so this stays null in a test that uses start
     * directly.
     */
    private LiveRoomActivity activity;
    /**
     * The activity's RouterViewModel. Tests set its LiveData values to trigger UI reactions
     * without going through the views.
     */
    private RouterViewModel router;
    /**
     * The first PPTFragment attached to the activity. The toolbox and CDN listeners are built from
     * it.
     */
    private PPTFragment ppt;

    /**
     * Runs before every test. MMKV is initialized before any activity starts. CAMERA and
     * RECORD_AUDIO are granted in the shadow application, so they are reported as held when the
     * room checks for them.
     */
    @Before
    public void hostApp() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The join code and name go into the url extra as query parameters without encoding, so
     * callers pass plain values. setup() runs the lifecycle through resume, and visible() attaches
     * the window so views get laid out and isShown can be true.
     */
    private ActivityController<LiveRoomActivity> start(String code, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("url", "https://live.example/room?code=" + code + "&name=" + name);
        return Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().visible();
    }

    /**
     * getLiveRoom() is non-null only after joining finishes, so open waits for it and then settles
     * pending work. The room is added to the inherited rooms list. The stream lookup throws
     * NoSuchElementException if no PPTFragment is attached.
     */
    private LiveRoom open(String code, String name) {
        activity = start(code, name).get();
        router = activity.getRouterViewModel();
        await(() -> activity.getLiveRoom() != null);
        settle();
        rooms.add(activity.getLiveRoom());
        ppt = (PPTFragment) activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PPTFragment).findFirst().get();
        return activity.getLiveRoom();
    }

    /**
     * findViewById returns null for an id absent from the layout; the lottery test relies on this
     * while it waits. The generic cast is unchecked, so a wrong target type fails at the caller's
     * assignment.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * The PPTView is taken as the first child of leftContainer's parent, so this depends on the
     * layout's child order.
     */
    private PPTView pptView() {
        return (PPTView) ((ViewGroup) view(R.id.leftContainer).getParent()).getChildAt(0);
    }

    /**
     * Sends down, move and up events at y=100, 20 ms apart, with the move at the midpoint. For
     * example, swipe(v, 400, 100) moves through x=250 to x=100, a leftward drag that the tests use
     * to advance one page.
     */
    private static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Collects text depth-first, in layout order.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    /**
     * Searches descendants before the view itself. A clickable view matches when the first visible
     * text in its subtree equals the given text, so a clickable menu row is matched by its leading
     * label.
     */
    private static void click(View root, String text) {
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), text);
        if (root.isClickable() && text.equals(texts(root).stream().findFirst().orElse(null))) root.performClick();
    }

    /**
     * Collects the visible texts of the tool-window container, where the toolbox, Q&A and
     * bonus-point windows appear.
     */
    private List<String> windowTexts() {
        List<String> out = new ArrayList<>();
        texts(view(R.id.bjy_live_room_windows), out);
        return out;
    }

    /**
     * Adds a TextView only when it is shown and its text is non-empty, so hidden or blank labels
     * never enter the list.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void teacherTurnsThePageForTheRoomPicksAPenAndDragsTheMenu() {
        // Tina runs the activity and Sam is a second client. The page turn is checked on Sam's
        // side to show that it reached the room, not only the local view.
        LiveRoom tina = open("T1", "Tina");
        LiveRoom sam = enter("S1", "Sam");
        sam.getDocListVM();
        tina.requestClassStart();
        settle();
        // Swiping left from page 0 takes the room to page 1.
        swipe(pptView(), 400, 100);
        await(() -> sam.getDocListVM().getDocPageIndex() == 1);
        assertEquals(1, pptView().getCurrentPageIndex());

        // Setting the colour through the router must recolour the pen preview's ColorDrawable
        // background.
        router.getDrawColorChange().setValue(new ColorSelectData(Color.RED));
        assertEquals(Color.RED, ((ColorDrawable) view(R.id.ciPenPreview).getBackground()).getColor());

        // Dragging 5000 px to the right must clamp the menu so that its right edge equals the
        // parent's measured width.
        View menu = view(R.id.llPenMenu);
        int parentWidth = ((View) menu.getParent()).getMeasuredWidth();
        long t = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));  // on the pen button
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 5000, 20, 0));
        assertEquals(parentWidth, menu.getRight());  // kept within its parent (BJYUserParentContainer)
    }

    @Test
    public void toolboxIsGatedOnClassStartAndEachToolOpens() {
        LiveRoom tina = open("T1", "Tina");
        // Before class start, isClickable returns false and shows a toast explaining why.
        ToolboxClickListener toolbox = new ToolboxClickListener(ppt);
        assertFalse(toolbox.isClickable());
        assertEquals("The class has not started", ShadowToast.getTextOfLatestToast());
        tina.requestClassStart();
        await(tina::isClassStarted);
        assertTrue(toolbox.isClickable());

        // While broadcast status is true, screen share is refused and startScreenShare stays null.
        // After it is reset to false, the same click sets a value.
        router.getBroadcastStatus().setValue(true);
        toolbox.onScreenShareClick();
        assertNull(router.getStartScreenShare().getValue());
        assertEquals("Screen sharing is not possible while the class is broadcast", ShadowToast.getTextOfLatestToast());
        router.getBroadcastStatus().setValue(false);
        toolbox.onScreenShareClick();
        assertNotNull(router.getStartScreenShare().getValue());

        toolbox.onResponderClick();  // one tool window at a time
        settle();
        assertTrue(windowTexts().contains("Responder"));
        toolbox.onRollCallClick();
        settle();
        // Opening roll call replaces the responder window, so only the newest tool is listed.
        assertTrue(windowTexts().contains("Roll call") && !windowTexts().contains("Responder"));
        // Confirming starts roll call, which then shows its in-progress dot on the menu.
        view(R.id.tv_confirm).performClick(); // it goes: the menu's dot
        await(() -> view(R.id.viewRollCallGoing).isShown());
        toolbox.onAnswererClick();
        toolbox.onTimerClick();
        toolbox.onRedPacketClick();
        settle();
        List<String> texts = windowTexts();
        // Answerer, timer and red packet open one after another, and each expected label is
        // checked in the combined window text.
        for (String shown : new String[]{"Answerer", "Choices", "Publish", "Timer: 0 s, counting down", "Red packet: enabled in this room"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
    }

    @Test
    public void menuOpensTheLinesAndQAndACdnSwitchToastsItsResult() {
        open("T1", "Tina");
        // The CDN icon opens a dialog listing the lines, read from the dialog's decor view.
        view(R.id.switchCdnIv).performClick();
        settle();
        List<String> shown = new ArrayList<>();
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Line 2 (backup)"));
        view(R.id.ivQa).performClick();
        settle();
        assertTrue(windowTexts().toString(), windowTexts().contains("To answer"));
        // The room has two lines, so index 1 switches and toasts success while index 2 is out of
        // range and toasts failure.
        CDNSwitchItemClickListener lines = new CDNSwitchItemClickListener(ppt);
        lines.onClick(1);
        assertEquals("CDN line switched", ShadowToast.getTextOfLatestToast());
        lines.onClick(2);  // the room has two lines
        assertEquals("CDN line switch failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherAgreesToARaisedHand() {
        LiveRoom tina = open("T1", "Tina");
        LiveRoom sam = enter("S1", "Sam");
        tina.requestClassStart();
        settle();
        // Sam's request must show up as a hands-up count of "1" in Tina's UI before the list is
        // opened.
        sam.getSpeakQueueVM().requestSpeakApply();
        await(() -> "1".contentEquals(((TextView) view(R.id.tvHandsUpCount)).getText()));
        view(R.id.ivHandsUpImg).performClick();
        settle();
        HandsUpListFragment list = (HandsUpListFragment) activity.getSupportFragmentManager().findFragmentByTag("HandsUpListFragment");
        RecyclerView users = list.requireView().findViewById(com.baijiayun.liveuibase.R.id.recyclerView);
        assertEquals(1, users.getAdapter().getItemCount());
        List<String> item = new ArrayList<>();
        texts(users.getChildAt(0), item);
        assertEquals("Sam", item.get(0));
        // Child 3 of the row's first child is the agree button. After it is clicked, the list
        // empties, Sam starts publishing and the count returns to "0".
        ViewGroup row = (ViewGroup) ((ViewGroup) users.getChildAt(0)).getChildAt(0);
        row.getChildAt(3).performClick();  // agree
        await(() -> users.getAdapter().getItemCount() == 0 && sam.getRecorder().isPublishing());
        assertEquals("0", ((TextView) view(R.id.tvHandsUpCount)).getText().toString());
    }

    @Test
    public void courseManagerReplaysADocumentAtItsLastPageAndDeletesAfterConfirm() {
        LiveRoom tina = open("T1", "Tina");
        tina.requestClassStart();
        LPUploadDocModel doc = new LPUploadDocModel();
        // The doc list already has 4 pages. Adding the 3-page "Intro" brings it to 4 + 3 = 7.
        doc.fileId = 7;
        doc.name = "Intro";
        doc.totalPages = 3;
        tina.getDocListVM().addDocument(doc);
        await(() -> tina.getDocListVM().getDocList().size() == 4 + 3);
        // Opens the course manager. Its first row is "Intro": child 0 plays it and child 1 deletes
        // it.
        view(R.id.tvPPTFiles).performClick();
        settle();
        PPTManageWindow manager = (PPTManageWindow) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PPTManageWindow).findFirst().get();
        ViewGroup rows = manager.requireView().findViewById(com.baijiayun.liveuibase.R.id.base_course_manage_list);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();  // play "Intro"
        // Playing "Intro" jumps to its first page at index 4, after the 4 existing pages. One
        // swipe moves to index 5.
        await(() -> tina.getDocListVM().getDocPageIndex() == 4);
        swipe(pptView(), 400, 100);
        await(() -> tina.getDocListVM().getDocPageIndex() == 5);
        // Page 0 is the whiteboard. Playing "Intro" again returns to index 5, its last viewed
        // page, not to its first page.
        router.getNotifyPPTPageCurrent().setValue(0);
        await(() -> tina.getDocListVM().getDocPageIndex() == 0);  // back on the whiteboard
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        await(() -> tina.getDocListVM().getDocPageIndex() == 5);  // where "Intro" was left

        ((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();  // delete asks first
        // The delete click only opens a confirm dialog, so all 7 pages remain until the positive
        // button is clicked. After that the list drops back to 4.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(7, tina.getDocListVM().getDocList().size());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> tina.getDocListVM().getDocList().size() == 4);
    }

    @Test
    public void fullScreenFloatsTheLastThreeMessages() {
        open("T1", "Tina");
        LiveRoom sam = enter("S1", "Sam");
        // Full screen hides the side panel.
        view(R.id.ivFullScreen).performClick();
        assertEquals(View.GONE, view(R.id.bjy_live_room_side).getVisibility());
        // Four messages are sent, but the floating list keeps the newest 3.
        for (String m : new String[]{"one", "two", "three", "four"}) sam.getChatVM().sendMessage(m);
        RecyclerView floating = view(R.id.floatingRecycler);
        await(() -> floating.getAdapter().getItemCount() == 3);
        List<String> shown = new ArrayList<>();
        // The RecyclerView is measured and laid out at an explicit size so it creates child views.
        // After that, "four" is present and "one" is not.
        floating.measure(0, 0);
        floating.layout(0, 0, 480, 600);
        texts(floating, shown);
        assertTrue(shown.toString(), shown.toString().contains("four") && !shown.toString().contains("one"));
    }

    /**
     * A long click opens a popup window. The latest popup's content view is returned as the menu.
     */
    private static View menu(View message) {
        message.performLongClick();
        settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void chatListsSendsPinsPacksUpUnpinsAndReports() {
        LiveRoom tina = open("T1", "Tina");
        LiveRoom sam = enter("S1", "Sam");
        sam.getChatVM().sendMessage("Hello");
        await(() -> tina.getChatVM().getMessageCount() == 1);
        ((TextView) view(R.id.send_message_btn)).setText("Hi Sam");
        view(R.id.send_message_btn_back).performClick();
        await(() -> sam.getChatVM().getMessageCount() == 2);
        RecyclerView list = view(R.id.chat_recycler_view);
        await(() -> list.getChildCount() == 2);
        // Drops any text containing a colon and expects sender, content and role labels in row
        // order.
        assertEquals(Arrays.asList("Sam", "Hello", "Tina", "Teacher", "Hi Sam"), texts(list).stream().filter(t -> !t.contains(":")).collect(Collectors.toList()));

        View menu = menu(list.getChildAt(0));
        // The menu shows the message text first, then its actions.
        assertEquals(Arrays.asList("Hello", "Copy", "Pin", "Report"), texts(menu));
        click(menu, "Pin");
        // A new pin appears packed up, so the cancel control is hidden. Expanding it shows the pin
        // counter and the cancel button, which removes the pin.
        await(() -> view(R.id.fragment_chat_sticky_container).isShown());
        assertFalse(view(R.id.fragment_chat_cancel_sticky).isShown()); // packed up
        view(R.id.fragment_chat_sticky_pack_up).performClick();
        assertEquals("1 of 3 pinned", text(R.id.fragment_chat_sticky_out_of_3));
        view(R.id.fragment_chat_cancel_sticky).performClick();
        await(() -> !view(R.id.fragment_chat_sticky_container).isShown());

        // Reporting opens a dialog. A reason is picked by its label, and submitting ends with a
        // "Reported" toast.
        click(menu(list.getChildAt(0)), "Report");
        View report = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(report, "Advertising");
        report.findViewById(R.id.report_dialog_submit).performClick();
        await(() -> "Reported".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aBadCodeShowsTheErrorPageWhoseRetryEntersAndAKickOutLeaves() {
        // Tina joins without the activity. Sam's activity is started with code S9, which the
        // server does not know yet, so the error page is shown.
        LiveRoom tina = enter("T1", "Tina");
        ActivityController<LiveRoomActivity> sam = start("S9", "Sam");
        await(() -> sam.get().findViewById(R.id.live_base_dialog_main_display) != null);
        assertEquals("Could not enter the room. unknown join code", ((TextView) sam.get().findViewById(R.id.live_base_dialog_main_display)).getText().toString());
        // Once the code is registered, the retry button must join and connect the room.
        server.addCode("S9", ROOM_ID, "s9", "Student");
        sam.get().findViewById(R.id.live_base_dialog_positive_red).performClick();
        await(() -> sam.get().getLiveRoom() != null && sam.get().getLiveRoom().getRoomServer().isConnected());
        rooms.add(sam.get().getLiveRoom());

        // Kicking out s9 shows a dialog whose OK button finishes Sam's activity.
        tina.requestKickOut("s9");
        await(() -> sam.get().findViewById(R.id.live_base_dialog_positive_red) != null);
        TextView ok = sam.get().findViewById(R.id.live_base_dialog_positive_red);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        assertTrue(sam.get().isFinishing());
    }

    @Test
    public void aLotteryWonOpensTheWinnersPageThatChecksThePhone() {
        open("S1", "Sam");
        LiveRoom tina = enter("T1", "Tina");
        LPLotteryResultModel lottery = new LPLotteryResultModel();
        // Tina's lottery names Sam as a winner, so Sam's activity opens the winner form.
        lottery.hitList.add(new LPLotteryResultModel.HitUser("s1", "Sam"));
        tina.getRoomServer().send("lottery", LPJsonUtils.toJsonObject(lottery));
        await(() -> view(R.id.etPhone) != null);
        ((TextView) view(R.id.etUserName)).setText("Sam Lee");
        ((TextView) view(R.id.etPhone)).setText("12345");
        view(R.id.btnSubmit).performClick();
        // "12345" is rejected with a warning, and an 11-digit number is accepted.
        assertEquals("Not a valid phone number", text(R.id.tvPhoneWarn));
        ((TextView) view(R.id.etPhone)).setText("13800138000");
        view(R.id.btnSubmit).performClick();
        await(() -> view(R.id.tvLotteryTip) != null && "Congratulations to the winners".equals(text(R.id.tvLotteryTip)));

        // The second round submits and then dismisses the form before the reply. RxJava's global
        // error handler collects any error raised after the dismissal.
        tina.getRoomServer().send("lottery", LPJsonUtils.toJsonObject(lottery));  // sent, then closed before the reply
        await(() -> view(R.id.etPhone) != null);
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        ((TextView) view(R.id.etUserName)).setText("Sam Lee");
        ((TextView) view(R.id.etPhone)).setText("13800138000");
        view(R.id.btnSubmit).performClick();
        router.getActionDismissLottery().setValue(kotlin.Unit.INSTANCE);  // closed: what its confirm does
        activity.getSupportFragmentManager().executePendingTransactions();
        settle();
        // The handler is reset before the assertion, so a failure here cannot leave it installed
        // for later tests. The round passes only if nothing was collected.
        RxJavaPlugins.reset();
        assertEquals(Collections.emptyList(), errors);
    }

    @Test
    public void plusOneGoesToTheSpeakingStudentAndTheRankingFollows() {
        LiveRoom tina = open("T1", "Tina");
        LiveRoom sam = enter("S1", "Sam");
        tina.requestClassStart();
        sam.getSpeakQueueVM().requestSpeakApply();
        await(() -> tina.getSpeakQueueVM().getApplyList().size() == 1);
        // Bonus points go to a student who is speaking, so Sam's request is agreed first.
        tina.getSpeakQueueVM().agreeSpeakApply("s1");
        await(() -> tina.getSpeakQueueVM().getActiveUserList().stream().anyMatch(m -> m.getUser().getNumber().equals("s1")));
        view(R.id.bonusPointsIv).performClick();
        // Clicking the popup's content gives Sam a point, and the ranking window then lists Sam
        // and 1.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        await(() -> windowTexts().containsAll(Arrays.asList("Sam", "1")));
        BonusPointsFragment ranking = (BonusPointsFragment) activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BonusPointsFragment).findFirst().get();
        // In the student ranking, Ann has 0 points and is not listed.
        ranking.setBonusPointsRankList(LPJsonUtils.parseString("{rankList:[{rank:1,name:Sam,points:1},{rank:2,name:Ann,points:0}]}", LPBonusPointsRankList.class));
        settle();
        assertFalse(windowTexts().contains("Ann"));  // no points, not listed
        // In the group ranking, both groups are listed, Blues with 0 points included, and a "-" is
        // shown. Sam's own observable reports rank 1.
        ranking.setBonusPointsRankList(LPJsonUtils.parseString("{type:TYPE_GROUP,rankList:[{rank:1,name:Reds,points:2},{rank:2,name:Blues,points:0}]}", LPBonusPointsRankList.class));
        settle();
        assertTrue(windowTexts().toString(), windowTexts().containsAll(Arrays.asList("Reds", "Blues", "-")));
        LPBonusPointsRankList own = sam.getToolBoxVM().getObservableOfBonusPointsRankList().blockingFirst();
        assertEquals(1, own.rankList.get(0).rank);
    }
}
