/*
 * Drives a setting window and a CDN line dialog inside a Robolectric-built activity, and checks
 * that their controls change the live room's state. Each test enters one or two users and builds a
 * RoomActivity whose activity-scoped RouterViewModel holds the room and a fresh PPTView. It then
 * adds the window's view to the activity's layer and clicks views by id, calling settle() after
 * every click before any assertion reads the result. Page changes are checked through the complex
 * window's title, back and exit buttons. Effects are read on the teacher's recorder, on the
 * PPTView and, across users, on the student's room.
 */
package com.baijiayun.liveuibase.widgets.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.livecore.RoomTestBase;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.RouterListener;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.dialog.CDNSwitchDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The setting window and its pages in a room (job 7); the CDN line dialog (job 8). */
public class SettingsTest extends RoomTestBase {

    /** A room screen: the activity hosting the windows. */
    public static class RoomActivity extends AppCompatActivity implements RouterListener {
        /**
         * Set by the activity(...) helper only after Robolectric has built the activity, so it is
         * still null while onCreate runs.
         */
        LiveRoom liveRoom;
        /**
         * Plain container used as the content view; the setting window's view is added here so it
         * sits in the activity's view hierarchy.
         */
        FrameLayout layer;
        /**
         * Counts onDismissSetting calls; the first test expects exactly 1 after the exit button.
         */
        int settingDismissed;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that views inflated afterwards resolve the
            // base live theme's attributes.
            setTheme(R.style.BJYBaseLiveTheme);
            super.onCreate(savedInstanceState);
            layer = new FrameLayout(this);
            setContentView(layer);
        }

        public LiveRoom getLiveRoom() { return liveRoom; }
        /**
         * These RouterListener callbacks are left empty; no test here checks them.
         */
        public void inviteToSpeak(IUserModel user) { }
        public void onDismissRollCall(boolean isAdmin) { }
        public void onDismissQAInteractive() { }
        public void onDismissSetting() { settingDismissed++; }
    }

    /**
     * Written by the helpers and read by every test, so activity(...) or openSettings(...) must
     * run before find, click or pptView are used.
     */
    private RoomActivity activity;
    private SettingWindow window;
    private PPTView pptView;

    /**
     * Builds and fully starts the activity through Robolectric's setup(), then gives the same room
     * to the activity and to the RouterViewModel. It also publishes a new PPTView through
     * pptViewData, which the PPT test later inspects. It stores the activity in the field as well
     * as returning it.
     */
    private RoomActivity activity(LiveRoom liveRoom) {
        activity = Robolectric.buildActivity(RoomActivity.class).setup().get();
        activity.liveRoom = liveRoom;
        // The provider is keyed on this activity, so anything asking it with the same activity
        // gets this same RouterViewModel instance.
        RouterViewModel router = new ViewModelProvider(activity).get(RouterViewModel.class);
        router.setLiveRoom(liveRoom);
        pptView = new PPTView(activity);
        router.getPptViewData().setValue(pptView);
        return activity;
    }

    /**
     * Needs a room from enter(...) first; builds the window with the activity's fragment manager
     * and attaches its view before settling, so later find() calls search this window's tree.
     */
    private void openSettings(LiveRoom liveRoom) {
        activity(liveRoom);
        window = new SettingWindow(activity, activity.getSupportFragmentManager());
        activity.layer.addView(window.getView());
        settle();
    }

    /**
     * Searches only the window's own view tree and returns null when the id is not currently
     * present, which the back-navigation check depends on.
     */
    private <T extends View> T find(int id) {
        return window.getView().findViewById(id);
    }

    private void click(int id) { find(id).performClick(); settle(); }

    /**
     * The cast fails if the id is not a CompoundButton, and the call fails with
     * NullPointerException if the view is absent.
     */
    private boolean checked(int id) { return this.<CompoundButton>find(id).isChecked(); }

    private String text(int id) { return this.<TextView>find(id).getText().toString(); }

    @Test
    public void settingWindowNavigatesPagesCopiesRoomIdAndChangesTheRoom() {
        LiveRoom student = enter("S1", "Sam");
        LiveRoom teacher = enter("T1", "Tina");
        openSettings(teacher);
        assertEquals("Room ID: 4001", text(R.id.bjy_base_setting_room_id_textview));
        // The copy button puts only the digits, without the "Room ID: " prefix, on the system
        // clipboard.
        click(R.id.bjy_base_setting_copy_room_id);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("4001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Fetched once so the camera and microphone switches are both checked against this one
        // recorder.
        LPRecorder recorder = teacher.getRecorder();
        click(R.id.bjy_base_setting_type_camera);
        assertEquals("Camera", text(R.id.tv_complex_window_title));
        // The camera starts off; one click attaches video, and the definition switch then sets the
        // recorder to the 720 resolution.
        assertFalse(checked(R.id.bjy_base_setting_camera_switch));
        click(R.id.bjy_base_setting_camera_switch);
        click(R.id.bjy_base_setting_definition_switch);
        assertTrue(recorder.isVideoAttached());
        assertEquals(LPConstants.LPResolutionType._720, recorder.getVideoDefinition());

        // Going back rebuilds the main list and the camera page's views leave the tree, so find
        // returns null for its switch.
        click(R.id.iv_complex_window_back);
        assertEquals("Settings", text(R.id.tv_complex_window_title));
        assertNull(find(R.id.bjy_base_setting_camera_switch));
        click(R.id.bjy_base_setting_type_mic);
        click(R.id.bjy_base_setting_mic_switch);
        assertTrue(recorder.isAudioAttached());

        click(R.id.iv_complex_window_back);
        // The teacher forbids raising hands from this page, and the result is read on the
        // student's room, so the change must travel between the two entered users.
        click(R.id.bjy_base_setting_type_room_control);
        click(R.id.bjy_base_setting_forbid_raise_hand_switch);
        assertTrue(student.getForbidRaiseHandStatus());

        // Exit reaches the activity's onDismissSetting exactly once.
        click(R.id.iv_complex_window_exit);
        assertEquals(1, activity.settingDismissed);
    }

    @Test
    public void navigationHidesEntriesTheRoomDoesNotOffer() {
        // These properties are set on the room info before entering, so the room the window reads
        // already has this type.
        room.info.addProperty("roomType", "NewSmallGroup");
        room.info.addProperty("webRTCType", 1);
        openSettings(enter("S1", "Sam"));
        // For this room type and a student user, the mic, room control, beauty and other entries
        // are hidden while the PPT entry stays visible.
        for (int id : new int[]{R.id.bjy_base_setting_type_mic, R.id.bjy_base_setting_type_room_control,
                R.id.bjy_base_setting_type_beauty, R.id.bjy_base_setting_type_other}) {
            assertEquals(View.GONE, find(id).getVisibility());
        }
        assertEquals(View.VISIBLE, find(R.id.bjy_base_setting_type_ppt).getVisibility());
    }

    @Test
    public void pptSwitchesWaitForClassAndReachTheRoom() {
        LiveRoom student = enter("S1", "Sam");
        LiveRoom teacher = enter("T1", "Tina");
        openSettings(teacher);
        click(R.id.bjy_base_setting_type_ppt);
        // Before class starts, both PPT switches are disabled.
        assertFalse(find(R.id.bjy_base_setting_ppt_remark_switch).isEnabled());
        assertFalse(find(R.id.bjy_base_setting_student_preview_switch).isEnabled());

        // After class starts, the page is left and opened again, and the switches are read from
        // the reopened page.
        teacher.requestClassStart();
        settle();
        click(R.id.iv_complex_window_back);
        click(R.id.bjy_base_setting_type_ppt);
        assertFalse(find(R.id.bjy_base_setting_ppt_view_type_switch).isEnabled()); // no animated PPT
        // Two clicks: the first sets the student's forbid-switch-PPT status, the second clears it.
        // Afterwards the switch reads checked, so checked goes with students being allowed.
        click(R.id.bjy_base_setting_student_preview_switch);
        assertTrue(student.getForbidStudentSwitchPPTStatus());
        click(R.id.bjy_base_setting_student_preview_switch);
        assertFalse(student.getForbidStudentSwitchPPTStatus());
        assertTrue(checked(R.id.bjy_base_setting_student_preview_switch));

        // The remarks switch turns remarks on for the PPTView published in activity(); the
        // show-way switch starts checked, and unchecking it gives SHOW_COVERED.
        click(R.id.bjy_base_setting_ppt_remark_switch);
        assertTrue(pptView.isRemarksEnable());
        assertTrue(checked(R.id.bjy_base_setting_ppt_show_way_switch));
        click(R.id.bjy_base_setting_ppt_show_way_switch);
        assertEquals(LPConstants.LPPPTShowWay.SHOW_COVERED, pptView.getPPTShowWay());
    }

    @Test
    public void beautyFollowsTheCameraAndMusicModeIsTold() {
        LiveRoom teacher = enter("T1", "Tina");
        LPRecorder recorder = teacher.getRecorder();
        openSettings(teacher);
        click(R.id.bjy_base_setting_type_beauty);
        // The beauty switch is disabled while no video is attached.
        assertFalse(find(R.id.bjy_base_setting_beauty_switch).isEnabled());

        // Video is attached on the recorder directly, then the page is reopened so its switch
        // state is read with the camera on.
        recorder.attachVideo();
        click(R.id.iv_complex_window_back);
        click(R.id.bjy_base_setting_type_beauty);
        // Beauty starts on at level 0.5, shown as progress 50 on the whiteness bar. Switching off
        // zeroes whiteness, and switching on again brings beauty back to 0.5.
        assertTrue(checked(R.id.bjy_base_setting_beauty_switch));
        assertEquals(0.5f, recorder.getBeautyLevel(), 0.001);
        assertEquals(50, this.<SeekBar>find(R.id.bjy_base_setting_whiteness_seekbar).getProgress());
        click(R.id.bjy_base_setting_beauty_switch);
        assertEquals(0f, recorder.getWhitenessLevel(), 0.001);
        click(R.id.bjy_base_setting_beauty_switch);
        assertEquals(0.5f, recorder.getBeautyLevel(), 0.001);

        List<Boolean> heard = new ArrayList<>();
        // Set after the window exists; each music mode value the window reports is appended to
        // heard.
        window.setMusicModeChangeListener(heard::add);
        click(R.id.iv_complex_window_back);
        click(R.id.bjy_base_setting_type_other);
        // On the other page the handwriting board text is hidden for this room.
        assertEquals(View.GONE, find(R.id.bjy_base_setting_handwriting_board_text).getVisibility());
        click(R.id.bjy_base_setting_music_mode_switch);
        assertTrue(recorder.isMusicModeOn());
        // One click gives exactly one report, carrying true.
        assertEquals(List.of(true), heard);
    }

    @Test
    public void cdnDialogListsLinesAndReportsTheChosenOne() {
        // Only the activity and its fragment manager are needed here; no setting window is opened.
        activity(enter("S1", "Sam"));
        List<Integer> chosen = new ArrayList<>();
        CDNSwitchDialog dialog = new CDNSwitchDialog();
        dialog.setCount(3);
        dialog.setIndex(1);
        dialog.setItemClickListener(chosen::add);
        dialog.show(activity.getSupportFragmentManager(), "cdn");
        settle();
        RadioGroup group = dialog.getDialog().findViewById(R.id.radio_group);
        assertEquals(3, group.getChildCount());
        assertEquals("Line 1 (primary)", ((RadioButton) group.getChildAt(0)).getText().toString());
        assertTrue(((RadioButton) group.getChildAt(1)).isChecked());
        // Showing the dialog with a preselected line reports nothing.
        assertTrue(chosen.isEmpty());

        // Clicking the third button reports index 2 and dismisses the dialog, so it is no longer
        // added.
        group.getChildAt(2).performClick();
        settle();
        assertEquals(List.of(2), chosen);
        assertFalse(dialog.isAdded());
    }
}
