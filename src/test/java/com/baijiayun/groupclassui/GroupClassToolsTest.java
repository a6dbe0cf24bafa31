package com.baijiayun.groupclassui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPStudyRoomNote;
import com.baijiayun.livecore.models.LPStudyUserStatus;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

/** The group-class room's dialogs, chat input, study windows, web page, trophies and small-blackboard choice. */
public class GroupClassToolsTest extends RoomTestBase {

    /** A room screen: the router and room status the windows ask their context for. */
    public static class Screen extends AppCompatActivity implements RouterListener {
        final Router router = new Router();
        final List<IRoomStatusListener> listeners = new ArrayList<>();
        FrameLayout root;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(com.baijiayun.liveuibase.R.style.BJYBaseLiveTheme);
            super.onCreate(savedInstanceState);
            root = new FrameLayout(this);
            setContentView(root);
        }

        public IRouter getRouter() { return router; }
        public void addRoomStatusListener(IRoomStatusListener l) { listeners.add(l); }
        public void removeRoomStatusListener(IRoomStatusListener l) { listeners.remove(l); }

        static Screen open(LiveRoom room) {
            RuntimeEnvironment.setQualifiers("w800dp-h450dp-land");
            Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
            screen.router.setLiveRoom(room);
            return screen;
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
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
        LiveRoom student = enter("S1", "Sam");
        send(teacher, "group_info", "{groups:[{id:1,name:'Red',color:'#FF0000'},{id:2,name:'Blue',color:'#0000FF'}]}");
        send(teacher, "divide_group", "{groups:{1:['s1']}}");
        send(teacher, "award_group", "{award:{'1':3,'2':5}}");
        settle();
        Screen screen = Screen.open(student);
        GroupAwardWindow window = new GroupAwardWindow(screen);
        screen.root.addView(window.getView(), new FrameLayout.LayoutParams(120, 40, Gravity.END));
        window.onRoomStatusChange(true);
        window.setGroupAwardCount(3);
        settle();
        assertEquals(Arrays.asList("3"), texts(window.getView()));

        tap(window.getView());
        assertEquals(2, screen.root.getChildCount());
        assertEquals(Arrays.asList("Red", "3", "1 members", "Rank 2"), texts(screen.root.getChildAt(1)));
        assertTrue(((FrameLayout.LayoutParams) screen.root.getChildAt(1).getLayoutParams()).leftMargin < window.getView().getLeft());
        tap(window.getView());
        assertEquals(1, screen.root.getChildCount());
    }

    @Test
    public void webPagePublishedViewedAndTakenBack() {
        LiveRoom teacher = enter("T1", "Tina");
        LiveRoom student = enter("S1", "Sam");
        Screen tina = Screen.open(teacher);
        View page = new BrowserWindow(tina).getView();
        Button publish = page.findViewById(R.id.window_publish_browser_btn_publish);
        EditText url = page.findViewById(R.id.window_publish_browser_et_url);
        assertFalse(publish.isEnabled());
        url.setText("example.org/class");
        url.onEditorAction(EditorInfo.IME_ACTION_GO);
        publish.performClick();
        settle();
        assertEquals("Take back", publish.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.window_publish_browser_layout_search).getVisibility());

        View seen = new BrowserWindow(Screen.open(student)).getView();
        ViewGroup web = seen.findViewById(R.id.window_publish_browser_web_view);
        assertEquals("https://example.org/class", shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
        assertEquals(View.GONE, seen.findViewById(R.id.window_titled_footer).getVisibility());

        publish.performClick();
        settle();
        assertEquals("Publish", publish.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.window_publish_browser_layout_search).getVisibility());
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
        WebView web = (WebView) ((ViewGroup) window.getView().findViewById(R.id.window_publish_browser_web_view)).getChildAt(0);
        assertEquals("https://template.example.org/", shadowOf(web).getLastLoadedUrl());
        teacher.sendBroadcast("bjy_explorer_page_info", Collections.singletonMap("currentPage", 2), true);
        settle();
        window.send("{name:'template_load_success',data:{}}");
        settle();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("\"currentPage\":2"));
    }

    @Test
    public void studyModeQuestionMenuRankAndNote() {
        room.info.addProperty("studyRoom", true);
        room.partnerConfig.addProperty("enableStudyRoomTutor", true);
        LiveRoom student = enter("S1", "Sam");
        Screen screen = Screen.open(student);

        StudyModeWindow modes = new StudyModeWindow(screen, screen.router);
        List<LPConstants.StudyRoomMode> picked = new ArrayList<>();
        modes.setItemClickListener(picked::add);
        ViewGroup list = (ViewGroup) modes.getContentView();
        assertEquals(Arrays.asList("Tutor", "", "Self study", ""), texts(list));
        list.getChildAt(2).performClick(); // the mode in effect: nothing to change
        list.getChildAt(0).performClick();
        assertEquals(Collections.singletonList(LPConstants.StudyRoomMode.Tutor), picked);

        QuestionSelectWindow questions = new QuestionSelectWindow(screen, screen.router, true);
        View dot = (View) questions.getContentView().getTag();
        assertEquals(View.VISIBLE, dot.getVisibility());
        screen.router.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Question_Record_Open);
        settle();
        assertEquals(View.GONE, dot.getVisibility());

        StudyRankDialog rank = new StudyRankDialog();
        rank.setStudyRankList(Collections.singletonList(status("Sam", 1)));
        rank.show(screen.getSupportFragmentManager(), "rank");
        settle();
        screen.router.getSubjectByKey(EventKey.StudyRankList).onNext(Arrays.asList(status("Sam", 1), status("Ann", 2)));
        settle();
        ListView ranks = rank.requireView().findViewById(R.id.listView);
        assertEquals(2, ranks.getAdapter().getCount());

        StudyNoteDialog note = new StudyNoteDialog();
        LPStudyRoomNote text = new LPStudyRoomNote();
        text.title = "Rules";
        text.content = "Keep quiet";
        note.setStudyRoomNote(text);
        note.show(screen.getSupportFragmentManager(), "note");
        settle();
        assertEquals(Arrays.asList("Rules", "Keep quiet", "OK"), texts(note.requireView()));
    }

    private static LPStudyUserStatus status(String name, int rank) {
        LPStudyUserStatus s = new LPStudyUserStatus();
        s.userName = name;
        s.rank = rank;
        s.duration = 3725;
        s.isActive = 1;
        return s;
    }

    @Test
    public void smallBlackboardChoiceFollowsTicksAndClear() {
        LiveRoom teacher = enter("T1", "Tina");
        enter("S1", "Sam");
        enter("S2", "Ann");
        Screen screen = Screen.open(teacher);
        FrameLayout container = new FrameLayout(screen);
        screen.root.addView(container, new FrameLayout.LayoutParams(600, 300));
        SbbStudentSelectView select = new SbbStudentSelectView(screen.router, container);
        List<List<? extends IUserModel>> told = new ArrayList<>();
        select.setSelectListener(told::add);
        select.createView();
        settle();
        RecyclerView all = container.findViewById(R.id.sbb_student_recycler_view);
        RecyclerView chosen = container.findViewById(R.id.sbb_student_select_recycler_view);
        assertEquals("Online students (2)", ((TextView) container.findViewById(R.id.sbb_student_count_tv)).getText());

        all.getChildAt(1).findViewById(R.id.sbb_select_iv).performClick();
        settle();
        assertEquals("Ann", select.getSelectUsers().get(0).getName());
        assertEquals("Chosen (1)", ((TextView) container.findViewById(R.id.sbb_student_select_count_tv)).getText());
        assertTrue(all.getChildAt(1).findViewById(R.id.sbb_select_iv).isSelected());

        all.getChildAt(0).findViewById(R.id.sbb_select_iv).performClick();
        settle();
        chosen.getChildAt(1).findViewById(R.id.sbb_select_iv).performClick(); // drop Sam from the chosen list
        settle();
        assertEquals(1, select.getSelectUsers().size());
        assertFalse(all.getChildAt(0).findViewById(R.id.sbb_select_iv).isSelected());

        container.findViewById(R.id.sbb_student_clear_iv).performClick();
        settle();
        assertTrue(told.get(told.size() - 1).isEmpty());
        assertFalse(all.getChildAt(1).findViewById(R.id.sbb_select_iv).isSelected());
    }

    @Test
    public void qrCodeAndConfirmDialogs() {
        Screen screen = Screen.open(enter("T1", "Tina"));
        QRcodeDialog qr = new QRcodeDialog();
        Bundle args = new Bundle();
        args.putString("url", "https://example.org/room/4001");
        qr.setArguments(args);
        qr.show(screen.getSupportFragmentManager(), "qr");
        settle();
        ImageView code = qr.requireView().findViewById(R.id.ivQRcode);
        await(() -> code.getDrawable() != null);

        NoteDialog note = new NoteDialog();
        note.setMainText("Dissolve all groups?");
        List<Boolean> answers = new ArrayList<>();
        note.setOnPositiveClickListener((dialog, checked) -> answers.add(checked));
        note.show(screen.getSupportFragmentManager(), "note");
        settle();
        assertEquals("Dissolve all groups?", ((TextView) note.requireView().findViewById(R.id.tvMainText)).getText());
        note.requireView().findViewById(R.id.tvPositive).performClick();
        settle();
        assertEquals(Collections.singletonList(false), answers);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("note"));
    }

    @Test
    public void chatInputSendsAndSortsQuickRepliesByUse() {
        Screen screen = Screen.open(enter("S1", "Sam"));
        List<String> sent = new ArrayList<>();
        MessageSendFragment first = input(screen, sent);
        ViewGroup replies = first.requireView().findViewById(R.id.bjy_group_dialog_quick_reply_container);
        List<String> unused = texts(replies); // none used yet: any order
        assertEquals(new HashSet<>(Arrays.asList("Yes", "No", "Thanks")), new HashSet<>(unused));
        replies.getChildAt(unused.indexOf("Thanks")).performClick();
        settle();
        EditText edit = first.requireView().findViewById(R.id.bjy_group_chat_editText);
        assertEquals("Thanks", edit.getText().toString());
        first.requireView().findViewById(R.id.bjy_group_text_send_iv).performClick();
        settle();
        assertEquals(Collections.singletonList("Thanks"), sent);
        assertEquals(1, screen.getSharedPreferences("group_class_quick_reply", Context.MODE_PRIVATE).getInt("Thanks", 0));

        MessageSendFragment second = input(screen, sent);
        assertEquals("Thanks", texts(second.requireView().findViewById(R.id.bjy_group_dialog_quick_reply_container)).get(0));
        EditText edit2 = second.requireView().findViewById(R.id.bjy_group_chat_editText);
        edit2.setText(new String(new char[401]).replace('\0', 'a'));
        assertEquals(400, edit2.length());
    }

    private static MessageSendFragment input(Screen screen, List<String> sent) {
        MessageSendFragment fragment = new MessageSendFragment();
        fragment.setQuickReplyList(Arrays.asList("Yes", "No", "Thanks"));
        fragment.setMessageCallBack(new MessageSendFragment.MessageSendCallBack() {
            public void onSendMessage(String message) { sent.add(message); }
            public void onSendEmoji() { }
            public void onSendPicture() { sent.add("picture"); }
            public void onMessageEdited(String message) { }
        });
        fragment.show(screen.getSupportFragmentManager(), "input");
        settle();
        return fragment;
    }
}
