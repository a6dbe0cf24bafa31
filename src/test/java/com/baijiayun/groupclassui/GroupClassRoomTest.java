package com.baijiayun.groupclassui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.BlackboardLayer;
import com.baijiayun.groupclassui.layer.FullScreenLayer;
import com.baijiayun.groupclassui.window.toolbox.browser.BrowserWindow;
import com.baijiayun.livecore.RoomTestBase;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

/** The group-class room: its layers, containers and windows in GroupClassActivity. */
public class GroupClassRoomTest extends RoomTestBase {

    private GroupClassActivity open(String code, String name) {
        RuntimeEnvironment.setQualifiers("w800dp-h450dp-land");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupClassActivity.class).putExtra("code", code).putExtra("name", name);
        GroupClassActivity activity = Robolectric.buildActivity(GroupClassActivity.class, intent).setup().get();
        await(() -> activity.getRouter().getLiveRoom() != null);
        settle();
        return activity;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof TextView && ((TextView) view).length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> reminders(GroupClassActivity room) {
        return texts(room.findViewById(R.id.window_reminder_content));
    }

    @Test
    public void layerHoldsStatusUntilAttachedAndClearsItWhenInactive() {
        GroupClassActivity room = open("T1", "Tina");
        PublishSubject<Integer> source = PublishSubject.create();
        List<Disposable> subscriptions = new ArrayList<>();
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
        assertEquals(1, subscriptions.size());
        assertTrue(layer.onRoomStatusChange(false));
        assertTrue(subscriptions.get(0).isDisposed());
    }

    @Test
    public void documentGoesFullScreenWithToolbarAndLaserAndBack() {
        GroupClassActivity tina = open("T1", "Tina");
        View full = tina.findViewById(R.id.window_titled_max_full);
        View window = (View) full.getParent().getParent();
        ViewGroup document = (ViewGroup) window.getParent();
        View browser = new BrowserWindow(tina).getView();
        document.addView(browser);
        browser.findViewById(R.id.window_titled_max_full).performClick();
        settle();
        full.performClick();
        settle();
        assertTrue(window.getParent() instanceof FullScreenLayer);
        FullScreenLayer layer = (FullScreenLayer) window.getParent();
        assertEquals(layer, layer.getToolBarWindow().getView().getParent());
        tina.findViewById(R.id.window_toolbar_laser).performClick();
        assertNotNull(find(layer, LaserShapeLayer.class));
        full.performClick();
        settle();
        assertEquals(document, window.getParent());
        // the full-screen web page under it stays full screen
        assertEquals(Arrays.asList(browser), Arrays.asList(layer.getChildAt(0)));
        assertEquals(1, layer.getChildCount());
    }

    @Test
    public void studentRaisesHandOnFullScreenDocumentWithCountdownRing() {
        LiveRoom teacher = enter("T1", "Tina");
        teacher.requestClassStart();
        settle();
        GroupClassActivity sam = open("S1", "Sam");
        sam.findViewById(R.id.window_titled_max_full).performClick();
        settle();
        ProgressCircleView ring = find(sam.findViewById(R.id.activity_group_class_full_screen_container), ProgressCircleView.class);
        View hand = ((ViewGroup) ring.getParent()).getChildAt(0);
        hand.performClick();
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
        enter("S1", "Sam");
        settle();
        assertEquals(Arrays.asList("Sam  entered the room"), reminders(tina));
        for (int i = 1; i <= 4; i++) tina.getRouter().getSubjectByKey(EventKey.ReminderMessage).onNext("Notice " + i);
        settle();
        assertEquals(Arrays.asList("Notice 4", "Notice 3", "Notice 2"), reminders(tina));
        ((ViewGroup) tina.findViewById(R.id.window_reminder_content)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("Notice 3", "Notice 2"), reminders(tina));
        await(() -> reminders(tina).isEmpty());
    }

    @Test
    public void startClassButtonByRole() {
        server.addCode("A1", ROOM_ID, "a1", "Assistant");
        GroupClassActivity tina = open("T1", "Tina");
        assertTrue(texts(tina.getWindow().getDecorView()).contains("Start class"));
        assertFalse(texts(open("S1", "Sam").getWindow().getDecorView()).contains("Start class"));
        assertFalse(texts(open("A1", "Ann").getWindow().getDecorView()).contains("Start class"));
        room.partnerConfig.addProperty("enableAssistantStartClass", true);
        assertTrue(texts(open("A1", "Ann").getWindow().getDecorView()).contains("Start class"));
        tina.findViewById(R.id.bjysc_start_class).performClick();
        await(() -> tina.getRouter().getLiveRoom().isClassStarted());
        assertFalse(texts(tina.getWindow().getDecorView()).contains("Start class"));
    }

    @Test
    public void blackboardPagesScrollAndPen() {
        room.partnerConfig.addProperty("liveBlackboardPages", 3);
        GroupClassActivity tina = open("T1", "Tina");
        ViewGroup sync = tina.findViewById(R.id.activity_group_class_sync_container);
        BlackboardLayer blackboard = (BlackboardLayer) sync.getChildAt(0);
        settle();
        ImageView background = (ImageView) blackboard.getChildAt(0);
        assertTrue(background.getDrawable() instanceof ColorDrawable);
        View board = blackboard.getBlackImageWindow().getView();
        int height = board.getHeight();
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, height - 1, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, height - 1 - height, 0));
        settle();
        assertEquals(height, board.getScrollY());
        assertTrue(texts(tina.getWindow().getDecorView()).contains("2/3"));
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
        for (String input : new String[]{"", "0"}) {
            count.setText(input);
            tina.findViewById(R.id.window_set_group_count_next).performClick();
            assertNull(tina.findViewById(R.id.window_group_manage_list));
        }
        count.setText("2");
        tina.findViewById(R.id.window_set_group_count_next).performClick();
        assertNull(tina.findViewById(R.id.window_set_group_count_input));
        assertEquals(2, ((ViewGroup) tina.findViewById(R.id.window_group_manage_list)).getChildCount());
        tina.findViewById(R.id.window_group_manage_dissolve).performClick();
        settle();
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
        assertEquals(Arrays.asList("Courseware", "Groups", "Web page"), texts(menu));
        tina.findViewById(R.id.window_menu_webpage).performClick();
        settle();
        assertNotNull(tina.findViewById(R.id.window_publish_browser_btn_publish));
        View seats = tina.findViewById(R.id.activity_group_class_seat_container);
        assertEquals(Arrays.asList("Tina", "Sam", "More"), texts(seats));
        ViewGroup background = tina.findViewById(R.id.activity_group_class_bg_container);
        assertTrue(((ImageView) background.getChildAt(0)).getDrawable() instanceof ColorDrawable);
        ((ViewGroup) find(seats, LinearLayout.class)).getChildAt(1).findViewById(R.id.window_video_more).performClick();
        ViewGroup menus = tina.findViewById(R.id.activity_group_class_video_menu_container);
        assertEquals(Arrays.asList("Allow drawing"), texts(menus));
        tina.findViewById(R.id.window_video_menu_draw_auth).performClick();
        await(() -> tina.getRouter().getLiveRoom().getSpeakQueueVM().getStudentsDrawingAuthSet().contains("s1"));
        assertEquals(0, menus.getChildCount());

        GroupClassActivity sam = open("S1", "Sam");
        assertEquals(Arrays.asList("Raise hand"), texts(sam.findViewById(R.id.activity_group_class_menu_container)));
    }
}
