package com.baijiayun.groupclassui;

import static com.baijiayun.groupclassui.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.chat.MessageSendFragment;
import com.baijiayun.groupclassui.dialog.*;
import com.baijiayun.groupclassui.global.*;
import com.baijiayun.groupclassui.window.IRoomStatusListener;
import com.baijiayun.groupclassui.window.group.GroupAwardWindow;
import com.baijiayun.groupclassui.window.study.*;
import com.baijiayun.groupclassui.window.toolbox.browser.BrowserWindow;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SbbStudentSelectView;
import com.baijiayun.livecore.RoomTestBase;
import com.baijiayun.livecore.context.LPConstants.StudyRoomMode;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.*;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.*;

/** The group-class room's tools (jobs 8-13 of its issue). */
public class GroupClassToolsTest extends RoomTestBase {

    public static class Screen extends AppCompatActivity implements RouterListener {
        final Router router = new Router();
        FrameLayout root;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(com.baijiayun.liveuibase.R.style.BJYBaseLiveTheme);
            super.onCreate(savedInstanceState);
            setContentView(root = new FrameLayout(this));
        }

        public IRouter getRouter() { return router; }
        public void addRoomStatusListener(IRoomStatusListener l) { }
        public void removeRoomStatusListener(IRoomStatusListener l) { }

        static Screen open(LiveRoom room) {
            Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
            screen.router.setLiveRoom(room);
            return screen;
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void send(LiveRoom from, String type, String json) {
        from.getRoomServer().send(type, JsonParser.parseString(json).getAsJsonObject());
    }

    @Test
    public void groupTrophiesCountAndInfoPopup() {
        LiveRoom teacher = enter("T1", "Tina");
        Screen screen = Screen.open(enter("S1", "Sam"));
        send(teacher, "group_info", "{groups:[{id:1,name:'Red',color:'#FF0000'}]}");
        send(teacher, "divide_group", "{groups:{1:['s1']}}");
        send(teacher, "award_group", "{award:{'1':3,'2':5}}");
        settle();
        GroupAwardWindow window = new GroupAwardWindow(screen);
        screen.root.addView(window.getView(), new FrameLayout.LayoutParams(120, 40, Gravity.END));
        window.onRoomStatusChange(true);
        window.setGroupAwardCount(3);
        settle();
        assertEquals(Arrays.asList("3"), texts(window.getView()));
        tap(window.getView());
        View info = screen.root.getChildAt(1);
        assertEquals(Arrays.asList("Red", "3", "1 members", "Rank 2"), texts(info));
        assertTrue(((FrameLayout.LayoutParams) info.getLayoutParams()).leftMargin < window.getView().getLeft());
        tap(window.getView());
        assertEquals(1, screen.root.getChildCount());
    }

    @Test
    public void webPagePublishedViewedAndTakenBack() {
        LiveRoom teacher = enter("T1", "Tina"), student = enter("S1", "Sam");
        View page = new BrowserWindow(Screen.open(teacher)).getView();
        Button publish = page.findViewById(window_publish_browser_btn_publish);
        EditText url = page.findViewById(window_publish_browser_et_url);
        url.setText("example.org/class");
        url.onEditorAction(EditorInfo.IME_ACTION_GO);
        publish.performClick();
        settle();
        assertEquals("Take back", publish.getText().toString());
        assertEquals(View.GONE, page.findViewById(window_publish_browser_layout_search).getVisibility());

        View seen = new BrowserWindow(Screen.open(student)).getView();
        ViewGroup web = seen.findViewById(window_publish_browser_web_view);
        assertEquals("https://example.org/class", shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());

        publish.performClick();
        settle();
        assertEquals("Publish", publish.getText().toString());
        assertFalse(student.getToolBoxVM().getWebPageInfo().isOpenStatus());
    }

    @Test
    public void iframeTemplateGetsThePageStateSentBeforeItLoaded() {
        room.partnerConfig.addProperty("enableOpenWebPageWithIframe", true);
        room.partnerConfig.addProperty("toolboxOpenUrlTemplateWebpage", "https://template.example.org/");
        LiveRoom teacher = enter("T1", "Tina");
        Screen sam = Screen.open(enter("S1", "Sam"));
        BrowserWindow window = new BrowserWindow(sam);
        sam.root.addView(window.getView()); // the bridge posts to the attached web view
        WebView web = (WebView) ((ViewGroup) window.getView().findViewById(window_publish_browser_web_view)).getChildAt(0);
        teacher.sendBroadcast("bjy_explorer_page_info", Collections.singletonMap("currentPage", 2), true);
        settle();
        window.send("{name:'template_load_success',data:{}}");
        settle();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("\"currentPage\":2"));
    }

    @Test
    public void studyModeQuestionMenuAndRank() {
        room.info.addProperty("studyRoom", true);
        room.partnerConfig.addProperty("enableStudyRoomTutor", true);
        Screen screen = Screen.open(enter("S1", "Sam"));
        StudyModeWindow modes = new StudyModeWindow(screen, screen.router);
        List<StudyRoomMode> picked = new ArrayList<>();
        modes.setItemClickListener(picked::add);
        ViewGroup list = (ViewGroup) modes.getContentView();
        assertEquals(Arrays.asList("Tutor", "", "Self study", ""), texts(list));
        list.getChildAt(2).performClick(); // in effect already
        list.getChildAt(0).performClick();
        assertEquals(Collections.singletonList(StudyRoomMode.Tutor), picked);

        View dot = (View) new QuestionSelectWindow(screen, screen.router, true).getContentView().getTag();
        assertEquals(View.VISIBLE, dot.getVisibility());
        screen.router.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Question_Record_Open);
        settle();
        assertEquals(View.GONE, dot.getVisibility());

        StudyRankDialog rank = new StudyRankDialog();
        rank.setStudyRankList(Collections.singletonList(new LPStudyUserStatus()));
        rank.show(screen.getSupportFragmentManager(), "rank");
        settle();
        screen.router.getSubjectByKey(EventKey.StudyRankList).onNext(Arrays.asList(new LPStudyUserStatus(), new LPStudyUserStatus()));
        settle();
        assertEquals(2, ((ListView) rank.requireView().findViewById(listView)).getAdapter().getCount());
    }

    @Test
    public void smallBlackboardChoiceFollowsTicksAndClear() {
        Screen screen = Screen.open(enter("T1", "Tina"));
        enter("S1", "Sam");
        enter("S2", "Ann");
        FrameLayout box = new FrameLayout(screen);
        screen.root.addView(box, new FrameLayout.LayoutParams(600, 300));
        SbbStudentSelectView select = new SbbStudentSelectView(screen.router, box);
        List<List<? extends IUserModel>> told = new ArrayList<>();
        select.setSelectListener(told::add);
        select.createView();
        assertEquals("Online students (2)", texts(box).get(0));
        RecyclerView all = box.findViewById(sbb_student_recycler_view), chosen = box.findViewById(sbb_student_select_recycler_view);
        tick(all, 1);
        assertEquals("Ann", select.getSelectUsers().get(0).getName());
        assertTrue(texts(box).contains("Chosen (1)"));
        tick(chosen, 0); // unticked in the full list too
        assertTrue(select.getSelectUsers().isEmpty());
        assertFalse(all.getChildAt(1).findViewById(sbb_select_iv).isSelected());
        tick(all, 0);
        box.findViewById(sbb_student_clear_iv).performClick();
        settle();
        assertTrue(told.get(told.size() - 1).isEmpty());
        assertFalse(all.getChildAt(0).findViewById(sbb_select_iv).isSelected());
    }

    private static void tick(RecyclerView list, int row) {
        settle();
        list.getChildAt(row).findViewById(sbb_select_iv).performClick();
        settle();
    }

    @Test
    public void qrCodeAndConfirmDialogs() {
        Screen screen = Screen.open(enter("T1", "Tina"));
        QRcodeDialog qr = new QRcodeDialog();
        qr.setArguments(new Bundle());
        qr.getArguments().putString("url", "https://example.org/room/4001");
        qr.show(screen.getSupportFragmentManager(), "qr");
        settle();
        await(() -> ((ImageView) qr.requireView().findViewById(ivQRcode)).getDrawable() != null);

        NoteDialog note = new NoteDialog();
        note.setMainText("Dissolve all groups?");
        List<Boolean> answers = new ArrayList<>();
        note.setOnPositiveClickListener((dialog, checked) -> answers.add(checked));
        note.show(screen.getSupportFragmentManager(), "note");
        settle();
        assertEquals("Dissolve all groups?", texts(note.requireView()).get(0));
        note.requireView().findViewById(tvPositive).performClick();
        settle();
        assertEquals(Collections.singletonList(false), answers);
        assertFalse(note.isAdded());
    }

    @Test
    public void chatInputSendsAndSortsQuickRepliesByUse() {
        Screen screen = Screen.open(enter("S1", "Sam"));
        List<String> sent = new ArrayList<>();
        View first = input(screen, sent);
        ViewGroup replies = first.findViewById(bjy_group_dialog_quick_reply_container);
        List<String> unused = texts(replies); // any order
        assertEquals(new HashSet<>(Arrays.asList("Yes", "No", "Thanks")), new HashSet<>(unused));
        replies.getChildAt(unused.indexOf("Thanks")).performClick();
        settle();
        assertEquals("Thanks", ((EditText) first.findViewById(bjy_group_chat_editText)).getText().toString());
        first.findViewById(bjy_group_text_send_iv).performClick();
        settle();
        assertEquals(Collections.singletonList("Thanks"), sent);
        assertEquals(1, screen.getSharedPreferences("group_class_quick_reply", 0).getInt("Thanks", 0));

        View second = input(screen, sent);
        assertEquals("Thanks", texts(second.findViewById(bjy_group_dialog_quick_reply_container)).get(0));
        EditText edit = second.findViewById(bjy_group_chat_editText);
        edit.setText(new String(new char[401]).replace('\0', 'a'));
        assertEquals(400, edit.length());
    }

    private static View input(Screen screen, List<String> sent) {
        MessageSendFragment fragment = new MessageSendFragment();
        fragment.setQuickReplyList(Arrays.asList("Yes", "No", "Thanks"));
        fragment.setMessageCallBack(new MessageSendFragment.MessageSendCallBack() {
            public void onSendMessage(String message) { sent.add(message); }
            public void onSendEmoji() { }
            public void onSendPicture() { }
            public void onMessageEdited(String m) { }
        });
        fragment.show(screen.getSupportFragmentManager(), "input");
        settle();
        return fragment.requireView();
    }
}
