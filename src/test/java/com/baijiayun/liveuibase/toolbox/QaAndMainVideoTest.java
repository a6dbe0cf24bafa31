/*
 * Opens room screens, a minimal LiveRoomBaseActivity, for LiveRoom instances entered through
 * RoomTestBase, and exercises the Q&A window and the main video panel on them. The helpers build
 * the activity with the base theme, hand the room to its RouterViewModel, add fragments or window
 * views to the content container, and click or read views by id. Changes arrive either through
 * router LiveData values the test sets directly or through messages on the room server, and await
 * and settle from the base class wait for them. Dialog lists are walked to pick menu items by
 * their text.
 */
package com.baijiayun.liveuibase.toolbox;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baijiayun.livecore.RoomTestBase;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity;
import com.baijiayun.liveuibase.panel.BaseMainVideoFragment;
import com.baijiayun.liveuibase.speaklist.PlaceholderItem;
import com.baijiayun.liveuibase.toolbox.questionanswer.QAInteractiveWindow;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/** Q&A and the main video panel on a room screen, with a room on the stand-in server. */
public class QaAndMainVideoTest extends RoomTestBase {

    /**
     * A framework list-item layout is enough here: only the base activity's router view model and
     * room handling are used.
     */
    public static class RoomScreen extends LiveRoomBaseActivity {
        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    private RoomScreen open(LiveRoom room) {
        ActivityController<RoomScreen> c = Robolectric.buildActivity(RoomScreen.class);
        // The theme is applied before setup runs onCreate, so views inflated during creation
        // resolve the base theme's attributes.
        c.get().setTheme(R.style.BJYBaseLiveTheme);
        RoomScreen ui = c.setup().get();
        // The room reaches the router only after the activity is created, as it does on a real
        // room screen.
        ui.getRouterViewModel().setLiveRoom(room);
        return ui;
    }

    private static void add(RoomScreen ui, Fragment fragment) {
        // commitNow makes the fragment's view exist when the next line reads it.
        ui.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private QAInteractiveWindow openQa(RoomScreen ui) {
        // The window's view joins the content container before setViewMode, and the settle
        // afterwards lets the initial room data load.
        QAInteractiveWindow window = new QAInteractiveWindow(ui, ui.getSupportFragmentManager(), ui);
        ((ViewGroup) ui.findViewById(android.R.id.content)).addView(window.getView());
        window.setViewMode(ui.getRouterViewModel());
        settle();
        return window;
    }

    private static ViewPager pager(QAInteractiveWindow window) {
        return window.getView().findViewById(R.id.qa_viewpager);
    }

    private static int questionsOnTab(QAInteractiveWindow window, int tab) {
        // Counts the list of the page fragment the adapter returns for the tab. requireView throws
        // if that page has no view yet.
        Fragment page = ((FragmentStatePagerAdapter) pager(window).getAdapter()).getItem(tab);
        return ((RecyclerView) page.requireView().findViewById(R.id.qa_recyclerview)).getAdapter().getItemCount();
    }

    @Test
    public void qaTabsByRoleQuestionSentAndForbidden() {
        // Both users enter the same room through their codes, so a question sent by one reaches
        // the other.
        LiveRoom teacher = enter("T1", "Teacher");
        LiveRoom student = enter("S1", "Student");
        QAInteractiveWindow adminQa = openQa(open(teacher));
        RoomScreen studentUi = open(student);
        QAInteractiveWindow studentQa = openQa(studentUi);

        // An admin gets three tabs and a student two.
        assertEquals(3, pager(adminQa).getAdapter().getCount());
        assertEquals(2, pager(studentQa).getAdapter().getCount());
        TextView ask = studentQa.getView().findViewById(R.id.send_qa_btn);
        assertEquals("Ask a question", ask.getText().toString());

        ask.performClick();
        // The latest dialog is the send box that the ask button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.qa_send_et)).setText("Why is the sky blue?");
        dialog.findViewById(R.id.qa_send_btn).performClick();
        // The question shows on the first tab of both windows, while the student's second tab
        // stays empty.
        await(() -> questionsOnTab(adminQa, 0) == 1 && questionsOnTab(studentQa, 0) == 1);
        assertEquals(0, questionsOnTab(studentQa, 1));

        // The teacher forbids questions: the student's button says so and is off.
        JsonObject forbid = new JsonObject();
        forbid.addProperty("forbid", true);
        forbid.addProperty("cache_key", "question_forbid");
        // The forbid message goes through the teacher's room server connection, with the cache key
        // the message carries.
        teacher.getRoomServer().send("question_forbid", forbid);
        await(() -> !ask.isEnabled());
        assertEquals("Questions are closed", ask.getText().toString());
        studentQa.onDestroy();
        adminQa.onDestroy();
        // A window closed before its view mode is set.
        new QAInteractiveWindow(studentUi, studentUi.getSupportFragmentManager(), studentUi).onDestroy();
    }

    /**
     * Descends through first children from the AlertDialog's custom panel until it reaches a
     * ListView. A tree with no ListView there throws.
     */
    private static ListView listOf(Dialog dialog) {
        View view = dialog.findViewById(androidx.appcompat.R.id.custom);
        while (!(view instanceof ListView)) view = ((ViewGroup) view).getChildAt(0);
        return (ListView) view;
    }

    /**
     * Linear search by each item's toString. A missing item runs past the end and throws. The
     * click passes a freshly made row view for that position.
     */
    private static void pick(ListView list, String item) {
        int i = 0;
        while (!item.equals(list.getAdapter().getItem(i).toString())) i++;
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    @Test
    public void mainVideoPanelPlaceholderLocalVideoAndOptions() {
        LiveRoom teacher = enter("T1", "Teacher");
        LiveRoom student = enter("S1", "Student");

        // Student: teacher left, then the teacher's camera is off.
        RoomScreen studentUi = open(student);
        RouterViewModel studentRouter = studentUi.getRouterViewModel();
        BaseMainVideoFragment studentPanel = BaseMainVideoFragment.Companion.newInstance();
        add(studentUi, studentPanel);
        // The same placeholder view is reused while the router values change.
        View holder = studentPanel.getPlaceholderItem().getView();
        assertEquals("The teacher has left", text(holder, R.id.item_status_placeholder_tv));
        // Navigating to main and naming the presenter switches the text from the teacher having
        // left to the camera being off.
        studentRouter.getActionNavigateToMain().setValue(true);
        studentRouter.getActionPresenterIn().setValue("t1");
        assertEquals("Camera is off", text(holder, R.id.item_status_placeholder_tv));
        assertEquals("Teacher(Teacher)", text(holder, R.id.item_local_speaker_name));
        // An assistant presenting.
        server.addCode("A1", ROOM_ID, "a1", "Assistant");
        LiveRoom assistant = enter("A1", "Helper");
        // The presenter is set on the student's room before the router value changes, so the name
        // shown is read from the new presenter user.
        student.setPresenterUser(assistant.getCurrentUser());
        studentRouter.getActionPresenterIn().setValue("a1");
        assertEquals("Helper(Assistant)", text(holder, R.id.item_local_speaker_name));

        // Teacher (presenter): class starts, the local video is shown and published.
        RoomScreen ui = open(teacher);
        RouterViewModel router = ui.getRouterViewModel();
        BaseMainVideoFragment panel = BaseMainVideoFragment.Companion.newInstance();
        add(ui, panel);
        router.getActionNavigateToMain().setValue(true);
        // The class start is confirmed by the room first; only then is the router flag raised, as
        // the screen would on that event.
        teacher.requestClassStart();
        await(teacher::isClassStarted);
        router.isClassStarted().setValue(true);
        router.getActionPresenterIn().setValue("t1");
        // The local camera view is the container's first child, and the recorder is publishing.
        assertTrue(panel.getVideoContainer().getChildAt(0) instanceof LPCameraView);
        assertTrue(teacher.getRecorder().isPublishing());

        // Options: full screen and back; maximise (with a PPT) asks to switch for the room.
        PlaceholderItem item = panel.getPlaceholderItem();
        router.getPptViewData().setValue(new PPTView(ui));
        // Each click on the placeholder opens a fresh options dialog.
        item.getView().performClick();
        pick(listOf(ShadowDialog.getLatestDialog()), "Full screen");
        assertTrue(item.isInFullScreen());
        item.getView().performClick();
        pick(listOf(ShadowDialog.getLatestDialog()), "Exit full screen");
        assertFalse(item.isInFullScreen());

        item.getView().performClick();
        pick(listOf(ShadowDialog.getLatestDialog()), "Maximise");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the switch marks this item as maximised in the router and sends
        // ppt_video_switch to the server.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertSame(item, router.getSwitch2MaxScreen().getValue());
        assertTrue(server.received.contains("ppt_video_switch"));
    }
}
