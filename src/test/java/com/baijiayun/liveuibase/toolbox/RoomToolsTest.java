/*
 * Puts LiveRoom instances into a bare AppCompatActivity that implements RouterListener with no-op
 * callbacks, then checks the toolbox popup and the responder window. The room is stored on the
 * activity's RouterViewModel and read back by getLiveRoom, so windows built with the activity
 * reach the room through the listener. Visible text is gathered by a depth-first walk of the view
 * tree, which is how menu order and record rows are compared. Responder timing runs either through
 * RoomTestBase's advance or through a TestScheduler installed as the computation scheduler, so
 * RxJavaPlugins is reset after every test.
 */
package com.baijiayun.liveuibase.toolbox;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.livecore.RoomTestBase;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.RouterListener;
import com.baijiayun.liveuibase.toolbox.responder.ResponderWindow;
import com.baijiayun.liveuibase.utils.UtilsKt;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import org.junit.*;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The room tools as a room screen opens them, in a teacher's room activity on the stand-in room server. */
public class RoomToolsTest extends RoomTestBase {

    /** A room screen: the router view model holds the room; it is each window's RouterListener. */
    public static class RoomActivity extends AppCompatActivity implements RouterListener {
        /**
         * A FrameLayout with a generated id; anchors and window views are added to it.
         */
        FrameLayout root;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the windows inflated later get the base
            // theme.
            setTheme(R.style.BJYBaseLiveTheme);
            super.onCreate(savedInstanceState);
            root = new FrameLayout(this);
            root.setId(View.generateViewId());
            setContentView(root);
        }

        /**
         * Each call asks the provider again, which returns the same activity-scoped instance.
         */
        RouterViewModel router() { return new ViewModelProvider(this).get(RouterViewModel.class); }
        public LiveRoom getLiveRoom() { return router().getLiveRoom(); }
        /**
         * The callbacks are left empty; only getLiveRoom matters to these windows.
         */
        public void inviteToSpeak(IUserModel user) { }
        public void onDismissRollCall(boolean isAdmin) { }
        public void onDismissQAInteractive() { }
        public void onDismissSetting() { }
    }

    @After
    public void resetRx() { RxJavaPlugins.reset(); }

    private RoomActivity screen(LiveRoom liveRoom) {
        RoomActivity activity = Robolectric.buildActivity(RoomActivity.class).setup().get();
        activity.router().setLiveRoom(liveRoom);
        return activity;
    }

    private View anchor(RoomActivity activity) {
        View anchor = new View(activity);
        // The anchor has a fixed 200×40 size and is settled so it is laid out before a popup is
        // shown against it.
        activity.root.addView(anchor, new FrameLayout.LayoutParams(200, 40));
        settle();
        return anchor;
    }

    /**
     * Collects TextViews that are actually shown, in depth-first order. Hidden views, and views
     * under hidden parents, are left out.
     */
    private static List<TextView> shown(View root) {
        List<TextView> out = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) out.add((TextView) root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) out.addAll(shown(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    private static List<String> texts(View root) {
        return shown(root).stream().map(v -> v.getText().toString()).collect(Collectors.toList());
    }

    private static void click(View root, int id) { root.findViewById(id).performClick(); }

    private static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    @Test
    public void toolboxOffersTheToolsOfTheRoleAndRoutesAClick() {
        RoomActivity teacher = screen(enter("T1", "Tina"));
        List<String> clicks = new ArrayList<>();
        ToolboxWindow toolbox = new ToolboxWindow(teacher);
        // A proxy listener: isClickable answers true, and every other call records its method
        // name. The boolean returned for void methods is ignored.
        toolbox.setClickListener((ToolboxWindow.OnClickListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ToolboxWindow.OnClickListener.class},
                (proxy, method, args) -> method.getName().equals("isClickable") || clicks.add(method.getName())));
        toolbox.show(anchor(teacher));
        settle();
        View content = toolbox.getContentView();
        // A teacher gets five tools, in this order.
        assertEquals(Arrays.asList("Timer", "Answerer", "Responder", "Red packet", "Roll call"), texts(content));
        ((View) shown(content).get(2).getParent()).performClick();
        assertEquals(Arrays.asList("onResponderClick"), clicks);
        assertFalse(toolbox.isShowing());

        LiveRoom student = enter("S1", "Sam");
        // For a student, all eight entries of the enable array are false.
        assertEquals(Arrays.asList(false, false, false, false, false, false, false, false),
                ToolboxWindow.Companion.getEnableArray(student));
    }

    /** The screen's part: a racer published in the room puts the window in its publishing state. */
    private ResponderWindow responder(RoomActivity teacher) {
        ResponderWindow window = new ResponderWindow(teacher);
        teacher.root.addView(window.getView());
        teacher.getLiveRoom().getToolBoxVM().getObservableOfAnswerRacerStart()
                .subscribe(t -> window.changeStatus(ResponderWindow.ResponderStatus.PUBLISHING, ""));
        return window;
    }

    @Test
    public void responderPublishesAfterTheCountdownAndShowsTheWinner() {
        // Clears the shared responder record so earlier runs cannot add rows.
        UtilsKt.setResponderRecord(new ArrayList<>());
        RoomActivity teacher = screen(enter("T1", "Tina"));
        LiveRoom student = enter("S1", "Sam");
        View view = responder(teacher).getView();
        // Twelve presses stop at 10, so 10 is the upper limit. Nine presses down from 10 give 1.
        for (int i = 0; i < 12; i++) click(view, R.id.responder_plus_btn);
        assertEquals("10", text(view, R.id.responder_countdown_time_tv));
        for (int i = 0; i < 9; i++) click(view, R.id.responder_reduce_btn);
        assertEquals("1", text(view, R.id.responder_countdown_time_tv));

        click(view, R.id.responder_publish_btn);
        settle();
        assertTrue(texts(view).contains("Published, waiting for an answer"));
        student.getToolBoxVM().requestAnswerRacerParticipate(); // before the countdown has run: no winner
        settle();
        assertFalse(view.findViewById(R.id.ll_responder_winner_container).isShown());
        // Moves past the 1 s countdown, after which a participation counts as the winner.
        advance(1000);
        student.getToolBoxVM().requestAnswerRacerParticipate();
        settle();
        assertEquals("Sam", text(view, R.id.responder_bingo_user_tv));

        click(view, R.id.responder_record_tv);
        settle();
        // One record row: the index, the winner's name, and the count "1人".
        assertEquals(Arrays.asList("1", "Sam", "1人"), texts(view.findViewById(R.id.responder_record_listview)));
    }

    @Test
    public void responderFinishesByItselfAfter30SecondsAndRevokes() {
        TestScheduler clock = new TestScheduler();
        // Every computation-scheduler timer now waits on this clock, so time passes only when the
        // test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RoomActivity teacher = screen(enter("T1", "Tina"));
        View view = responder(teacher).getView();
        click(view, R.id.responder_publish_btn);
        settle();
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        settle();
        // One second in, the finish button reads 29, so the automatic finish comes 30 s after
        // publishing.
        assertEquals("Finish(29)", text(view, R.id.responder_finish_btn));
        clock.advanceTimeBy(29, TimeUnit.SECONDS);
        settle();
        assertTrue(texts(view).contains("Nobody answered"));

        // Edit again, then publish a second racer, which is revoked at once.
        click(view, R.id.responder_edit_again_btn);
        click(view, R.id.responder_publish_btn);
        settle();
        click(view, R.id.responder_revoke_btn);
        settle();
        assertTrue(view.findViewById(R.id.responder_to_publish_ll).isShown());
        String finish = text(view, R.id.responder_finish_btn);
        // The text is compared before and after five more seconds; no change means the countdown
        // stopped.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);  // the revoked racer's finish countdown has stopped
        settle();
        assertEquals(finish, text(view, R.id.responder_finish_btn));
    }
}
