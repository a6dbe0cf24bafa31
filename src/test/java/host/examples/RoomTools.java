/*
 * Opens the live room's in-room tools in a room screen, one step per tool, and prints their texts.
 * start brings up a local LiveRoomServer, enters a teacher client and a student client through
 * LiveSDK, and opens the teacher's RoomScreen. Each step first tears down what the previous step
 * left: it runs closers, empties the root and removes every fragment. It then calls, by
 * reflection, the tool method named by the step. Tool methods register their cleanup in closers,
 * use await to poll for results that come through the server, and use texts to read back the
 * visible texts. Steps need start to have run.
 */
package host.examples;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.*;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.*;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.*;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.chat.StickyItemLinearLayout;
import com.baijiayun.liveuibase.panel.BaseMainVideoFragment;
import com.baijiayun.liveuibase.ppt.popupwindow.DrawGraphPopupWindow;
import com.baijiayun.liveuibase.toolbox.ToolboxWindow;
import com.baijiayun.liveuibase.toolbox.bonuspoints.*;
import com.baijiayun.liveuibase.toolbox.lottery.LotteryFragment;
import com.baijiayun.liveuibase.toolbox.questionanswer.QAInteractiveWindow;
import com.baijiayun.liveuibase.widgets.chat.FloatChatMessageCommonAdapter;
import com.baijiayun.liveuibase.widgets.dialog.CDNSwitchDialog;
import com.baijiayun.liveuibase.widgets.setting.SettingWindow;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.function.BooleanSupplier;

import host.*;
import standin.livecore.LiveRoomServer;

/**
 * Example: {@code ./start RoomTools [STEP…]}. The UI base's in-room tools, opened as a room screen
 * opens them: Tina (teacher) enters a room on the room server stand-in and her {@link RoomScreen}
 * shows; Sam (student), a second client, answers where a tool asks. Steps (each may run alone):
 * {@code toolbox} Tina's toolbox popup; {@code lottery} Sam's winner edit page;
 * {@code lotterybadphone} he submits a phone number that is not one: the check; {@code bonus} popup
 * and rank list; {@code qa} Sam asks, Tina's to-answer tab; {@code settings} the window and its PPT
 * page; {@code cdn} the line dialog; {@code sticky} a pinned message; {@code floatchat} floating
 * chat; {@code mainvideo} the main video panel and its options; {@code draw} the shape popup. Each
 * prints the tool's texts and writes target/RoomTools-STEP.png.
 */
public class RoomTools implements Example {
    private static final long ROOM_ID = 4301;
    private LiveRoomServer server;
    private LiveRoom teacher, student;
    private RoomScreen screen, samScreen;
    /**
     * Cleanup actions queued by the current step; they are run and cleared before the next step,
     * and run again by stop.
     */
    private final List<Runnable> closers = new ArrayList<>();
    /**
     * Padded with spaces so that step matches whole names only: " lot " is not found, " lottery "
     * is.
     */
    private static final String STEPS = " toolbox lottery lotterybadphone bonus qa settings cdn sticky floatchat mainvideo draw ";

    @Override
    public void start(Host host) throws Exception {
        // Landscape, 800x450 dp, set before any screen opens so that the screens inflate with
        // these resources.
        RuntimeEnvironment.setQualifiers("w800dp-h450dp-land");
        server = new LiveRoomServer().startAndWait();
        server.addRoom(ROOM_ID, "Room tools", "Multi");
        server.addCode("T4301", ROOM_ID, "t1", "Teacher"); server.addCode("S4301", ROOM_ID, "s1", "Student");
        // Points LiveSDK at the local server; stop clears the property again.
        System.setProperty(LiveSDK.HOST_PROPERTY, server.url());
        // Both clients enter before the screen opens; enter throws if either one fails or takes
        // longer than about 5 s.
        teacher = enter(host, "T4301", "Tina");
        student = enter(host, "S4301", "Sam");
        host.show("Tina (teacher) and Sam (student) in room " + ROOM_ID + " on " + server.url());
        screen = RoomScreen.open(teacher); // Tina's room screen
    }

    @Override
    public boolean step(Host host, String step) throws Exception {
        if (!STEPS.contains(" " + step + " ")) return false;
        // The previous step's popups, windows and subscriptions close first, so only this step's
        // tool is on screen when the PNG is taken.
        closers.forEach(Runnable::run);
        closers.clear();
        screen.root.removeAllViews();
        // Every fragment is removed with commitNow, which also clears panels and dialog fragments
        // that earlier steps added.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) remove(screen, f);
        host.idle();
        // Calls the package-private method whose name equals the step and that takes a Host; each
        // name in STEPS needs such a method.
        getClass().getDeclaredMethod(step, Host.class).invoke(this, host);
        // Gives late layout and animations 200 ms before the PNG is written.
        host.waitMs(200);
        host.writePng(new File("target", "RoomTools-" + step + ".png"));
        return true;
    }

    void toolbox(Host host) {
        ToolboxWindow toolbox = new ToolboxWindow(screen);
        // The proxy returns true for isClickable and false for every other method, so the toolbox
        // is shown without a real listener behind it.
        toolbox.setClickListener((ToolboxWindow.OnClickListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ToolboxWindow.OnClickListener.class},
                (proxy, method, args) -> method.getName().equals("isClickable")));
        toolbox.show(anchor(host));
        closers.add(toolbox::dismiss);
        host.show("toolbox: " + texts(toolbox.getContentView()));
    }

    void lottery(Host host) {
        // Sam's screen opens once and is reused; later calls only make it visible again.
        if (samScreen == null) samScreen = RoomScreen.open(student);
        samScreen.getWindow().getDecorView().setVisibility(View.VISIBLE);
        // Hidden again when the step is torn down, so later steps show only Tina's screen.
        closers.add(() -> samScreen.getWindow().getDecorView().setVisibility(View.GONE));
        LPLotteryResultModel result = new LPLotteryResultModel();
        result.lotteryName = "Book prize";
        // The winners list holds Sam, under the student code's user id s1, and Ann.
        result.hitList.addAll(Arrays.asList(new LPLotteryResultModel.HitUser("s1", "Sam"), new LPLotteryResultModel.HitUser("s2", "Ann")));
        LotteryFragment lottery = new LotteryFragment();
        lottery.setResultModel(result);
        // commitNow adds the fragment synchronously, so requireView below already has its view.
        add(samScreen, lottery);
        closers.add(() -> remove(samScreen, lottery));
        host.show("lottery, Sam won (his screen): " + texts(lottery.requireView()));
    }

    void lotterybadphone(Host host) throws Exception {
        // Builds on lottery, then fills the form and submits it through the host by view id name
        // before reading the warning text.
        lottery(host);
        host.play("type:etUserName=Sam Lee");
        host.play("type:etPhone=12345");
        host.play("click:btnSubmit");
        host.show("lottery, phone 12345 submitted: " + ((TextView) host.view("tvPhoneWarn")).getText());
    }

    void bonus(Host host) {
        BonusPointsPopupWindow popup = new BonusPointsPopupWindow(screen, 5);
        popup.setClickListener(v -> host.say("bonus popup clicked"));
        LPBonusPointsRankList list = new LPBonusPointsRankList();
        list.rankList = Arrays.asList(rank(1, "Sam", 30), rank(2, "Ann", 20), rank(3, "Bob", 10), rank(4, "Eve", 5));
        BonusPointsFragment ranks = new BonusPointsFragment(true);
        // Added with commitNow before the rank list is set, so the fragment's view exists when
        // requireView reads it.
        add(screen, ranks);
        ranks.setBonusPointsRankList(list);
        popup.show(anchor(host));
        closers.add(popup::dismiss);
        host.show("bonus popup " + texts(popup.getContentView()) + ", rank list " + texts(ranks.requireView()));
    }

    void qa(Host host) {
        QAInteractiveWindow qa = new QAInteractiveWindow(screen, screen.getSupportFragmentManager(), screen);
        // The window's view goes into the screen root before its view mode is set from the router.
        add(qa.getView());
        qa.setViewMode(screen.router());
        closers.add(qa::onDestroy);
        // The question goes from Sam's client through the server; await polls Tina's window until
        // the text appears, for up to about 5 s.
        student.getToolBoxVM().sendQuestion("Why is the sky blue?");
        await(host, () -> texts(qa.getView()).contains("Why is the sky blue?"));
        host.show("Q&A, Sam asked: " + texts(qa.getView()));
    }

    void settings(Host host) {
        // The router holds a PPTView before the settings window is built and its PPT tab is
        // clicked.
        screen.router().getPptViewData().setValue(new PPTView(screen));
        SettingWindow window = new SettingWindow(screen, screen.getSupportFragmentManager());
        add(window.getView());
        host.idle();
        // The idle calls before and after the click lay out the window first and then the tab
        // switch, so texts reads the PPT page.
        click(window.getView(), R.id.bjy_base_setting_type_ppt);
        host.idle();
        host.show("settings, PPT page: " + texts(window.getView()));
    }

    void cdn(Host host) {
        CDNSwitchDialog dialog = new CDNSwitchDialog();
        // The line count comes from the room info Tina received on entering; the first line is
        // selected.
        dialog.setCount(teacher.getRoomInfo().cdnCount);
        dialog.setIndex(0);
        dialog.setItemClickListener(i -> host.say("line " + i + " chosen"));
        dialog.show(screen.getSupportFragmentManager(), "cdn");
        host.idle();
        // Dismisses only while the dialog is still added.
        closers.add(() -> { if (dialog.isAdded()) dialog.dismissAllowingStateLoss(); });
        host.show("CDN lines: " + texts(dialog.requireDialog().getWindow().getDecorView()));
    }

    void sticky(Host host) {
        teacher.getChatVM().sendMessage("Homework: read chapter 3 before Monday, see https://example.com/hw");
        // Waits until Tina's chat holds at least one message, then pins the newest one.
        await(host, () -> teacher.getChatVM().getMessageCount() > 0);
        IMessageModel message = teacher.getChatVM().getMessage(teacher.getChatVM().getMessageCount() - 1);
        // The sticky list carries only this message; the cancel callback below sends an empty
        // list, which unpins it.
        teacher.getChatVM().requestMsgStickyList(Arrays.asList(message));
        StickyItemLinearLayout item = new StickyItemLinearLayout(screen, 0).initListener(new StickyItemLinearLayout.StickyItemListener() {
            public SpannableStringBuilder onGetMixText(CharSequence s, TextView v) { return new SpannableStringBuilder(s); }
            public SpannableStringBuilder onGetRewardText(IMessageModel m, TextView v) { return null; }
            public void onContentClick() { }
            public void onCancelSticky() { teacher.getChatVM().requestMsgStickyList(new ArrayList<>()); }
        }).initValue("Tina", message, false).setCancelStickyVisibility(true);
        // 360 dp wide, with -2 (WRAP_CONTENT) as the height.
        screen.root.addView(item.getContentView(), new FrameLayout.LayoutParams(dp(360), -2));
        item.updateLayoutForDetail(true);
        host.show("pinned message: " + texts(item.getContentView()));
    }

    void floatchat(Host host) {
        // The subclass supplies what the adapter asks for: no background, a 60 s display time so
        // that messages stay up during the step, names on the same line, at most 3 items, and
        // plain TextView holders.
        FloatChatMessageCommonAdapter adapter = new FloatChatMessageCommonAdapter(screen, teacher) {
            public Drawable setItemBackground() { return null; }
            public int setDisplayTime() { return 60_000; }
            public boolean isLineBreakAfterName() { return false; }
            public int maxChatCount() { return 3; }
            public TextViewHolder createTextViewHolder(ViewGroup p) {
                return new TextViewHolder(new TextView(screen)) {
                    public TextView getTextView() { return (TextView) itemView; }
                    public void setTextView(TextView v) { }
                };
            }
            public ImageViewHolder createImageViewHolder(ViewGroup p) { return null; }
        };
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(adapter);
        screen.root.addView(list, new FrameLayout.LayoutParams(dp(300), -2, Gravity.BOTTOM));
        adapter.subscribe();
        closers.add(adapter::unSubscribe);
        // Sam sends four messages against a limit of 3; the wait below needs exactly 3 items, both
        // in the adapter and as shown texts.
        for (String m : Arrays.asList("Hello", "Can you hear me?", "Page 2 please", "Thanks!")) student.getChatVM().sendMessage(m);
        await(host, () -> adapter.getItemCount() == 3 && texts(list).size() == 3);
        host.show("floating chat (4 sent, 3 kept): " + texts(list));
    }

    void mainvideo(Host host) {
        BaseMainVideoFragment panel = BaseMainVideoFragment.Companion.newInstance();
        add(screen, panel);
        View holder = panel.getPlaceholderItem().getView();
        screen.router().getActionNavigateToMain().setValue(true);
        // Asks the server to start the class only if it has not started, then waits for the room
        // to confirm it.
        if (!teacher.isClassStarted()) teacher.requestClassStart();
        await(host, teacher::isClassStarted);
        // The router flags are set only after the room confirms the start: class started,
        // presenter t1 (Tina's user id) and a PPTView.
        screen.router().isClassStarted().setValue(true);
        screen.router().getActionPresenterIn().setValue("t1");
        screen.router().getPptViewData().setValue(new PPTView(screen));
        host.say("class started: local video " + panel.getVideoContainer().getChildAt(0).getClass().getSimpleName()
                + ", publishing " + teacher.getRecorder().isPublishing() + ", " + texts(holder));
        // Clicking the placeholder opens the options dialog, which ShadowDialog.getLatestDialog
        // then returns as the most recently shown dialog.
        holder.performClick();
        host.idle();
        Dialog options = ShadowDialog.getLatestDialog();
        closers.add(options::dismiss);
        host.show("main video options: " + texts(options.getWindow().getDecorView()));
    }

    void draw(Host host) {
        DrawGraphPopupWindow graph = new DrawGraphPopupWindow(screen, screen.router());
        graph.show(anchor(host));
        closers.add(graph::dismiss);
        ((ViewGroup) graph.getContentView().findViewById(R.id.uibase_draw_shape_row)).getChildAt(3).performClick(); // filled rect
        ((ViewGroup) graph.getContentView().findViewById(R.id.uibase_draw_color_row)).getChildAt(2).performClick(); // red
        // Reads back the shape and the colour that the two clicks pushed into the router; the
        // colour is printed in hex.
        host.show("drawing popup: shape " + screen.router().getDrawGraphChange().getValue().shape + ", colour #"
                + Integer.toHexString(screen.router().getDrawColorChange().getValue().color) + ", texts " + texts(graph.getContentView()));
    }

    private View anchor(Host host) {
        View anchor = new View(screen);
        // A 40 dp square, centred vertically in the root; idle lays it out before a popup is
        // anchored to it.
        screen.root.addView(anchor, new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.CENTER_VERTICAL));
        host.idle();
        return anchor;
    }

    private static LPBonusPointsRankList.LPBonusPointsRank rank(int rank, String name, long points) {
        LPBonusPointsRankList.LPBonusPointsRank r = new LPBonusPointsRankList.LPBonusPointsRank();
        r.rank = rank; r.name = name; r.points = points;
        return r;
    }

    private View add(View v) { screen.root.addView(v); return v; }

    /**
     * Adds the fragment into the root's container synchronously, so its view exists when add
     * returns.
     */
    private static void add(RoomScreen s, Fragment f) { s.getSupportFragmentManager().beginTransaction().add(s.root.getId(), f).commitNow(); }

    private static void remove(RoomScreen s, Fragment f) { s.getSupportFragmentManager().beginTransaction().remove(f).commitNow(); }

    private static void click(View v, int id) { v.findViewById(id).performClick(); }

    /**
     * Multiplies by density and rounds; for example, 40 dp at density 2 gives 80 px.
     */
    private int dp(int dp) { return Math.round(dp * screen.getResources().getDisplayMetrics().density); }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Only TextViews that are shown count; an empty one contributes its hint instead.
        CharSequence t = v instanceof TextView && v.isShown() ? ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint() : null;
        if (t != null && t.length() > 0) out.add(t.toString()); // a hint when empty
        // Walks depth-first, children in index order, so the texts come out in layout-tree order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static void await(Host host, BooleanSupplier done) {
        try {
            // Polls up to 250 times, 20 ms apart, for about 5 s in all; the condition is checked
            // once more after the loop.
            for (int i = 0; i < 250 && !done.getAsBoolean(); i++) host.waitMs(20);
        } catch (InterruptedException e) {
            // Rethrows the interruption unchecked, so lambdas and methods without a throws clause
            // can call await.
            throw new IllegalStateException(e);
        }
        if (!done.getAsBoolean()) throw new IllegalStateException("timed out");
    }

    /** Enters the room with this code as another client (the other side of an example). */
    static LiveRoom enter(Host host, String code, String name) {
        // One-element arrays let the anonymous listener store results that the method reads once
        // await returns.
        LiveRoom[] entered = {null};
        LPError[] failed = {null};
        LiveSDK.enterRoom(host.activity(), new LPJoinCodeEnterRoomModel(code, name, null), new LPLaunchListener() {
            public void onLaunchSteps(int step, int totalSteps) { }
            public void onLaunchError(LPError e) { failed[0] = e; }
            public void onLaunchSuccess(LiveRoom liveRoom) { entered[0] = liveRoom; }
        });
        await(host, () -> entered[0] != null || failed[0] != null);
        // await returns only once one of the two slots is set, so when entered is null, failed is
        // not.
        if (entered[0] == null) throw new IllegalStateException(name + " could not enter: " + failed[0].getMessage());
        return entered[0];
    }

    @Override
    public void stop(Host host) throws Exception {
        // Closes whatever the last step left open, then both clients leave before the property is
        // cleared and the server is stopped last.
        closers.forEach(Runnable::run);
        if (teacher != null) teacher.quitRoom();
        if (student != null) student.quitRoom();
        System.clearProperty(LiveSDK.HOST_PROPERTY);
        if (server != null) server.stop(500);
    }
}
