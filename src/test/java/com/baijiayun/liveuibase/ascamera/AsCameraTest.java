/*
 * Drives the assist camera activity under Robolectric against a LiveRoomServer started for each
 * test, with a teacher already in room 7 and class started so the camera has a room to publish
 * into. setUp points RxJava's computation scheduler at a TestScheduler, so timed UI behaviour such
 * as the menu auto-hide moves only when a test advances the clock. tearDown takes down the
 * listener, activity, teacher room, host property, server and Rx hooks in turn. Helpers open the
 * activity from a URL carrying the join code and a name, poll with await while pumping the main
 * looper, and read the teacher's view of whether the camera publishes.
 */
package com.baijiayun.liveuibase.ascamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.liveuibase.R;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import standin.livecore.LiveRoomServer;

/** The assist camera as its user drives it, on the room server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AsCameraTest {
    /**
     * Shared fake clock for computation-scheduler work; its time moves only through advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();
    private LiveRoomServer server;
    private LiveRoom teacher;
    /**
     * Set by open or by a test; tearDown destroys it only when it is non-null, so a test that
     * failed before opening still tears down.
     */
    private ActivityController<AsCameraActivity> camera;

    @Before
    public void setUp() throws Exception {
        // Installed before any activity subscribes, so timers created later run on clock rather
        // than real time.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        server = new LiveRoomServer().startAndWait();
        // Room 7 has two join codes: T7 enters the teacher, and T7_camera enters the assist camera
        // under user number t1_camera.
        server.addRoom(7, "Room", "Multi");
        server.addCode("T7", 7, "t1", "Teacher");
        server.addCode("T7_camera", 7, "t1_camera", "Teacher");
        // Both the teacher's LiveSDK and the activity read the host from this property, so both
        // reach the local server; tearDown clears it.
        System.setProperty(LiveSDK.HOST_PROPERTY, server.url());
        // A one-element array lets the anonymous listener set a flag that the await lambda reads.
        boolean[] entered = new boolean[1];
        teacher = LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), new LPJoinCodeEnterRoomModel("T7", "Tina", null), new LPLaunchListener() {
            public void onLaunchSteps(int step, int total) {
            }

            public void onLaunchError(LPError error) {
            }

            public void onLaunchSuccess(LiveRoom room) {
                entered[0] = true;
            }
        });
        // Launch errors are ignored, so a failed entry shows up as a timed-out await after five
        // seconds.
        await(() -> entered[0]);
        teacher.requestClassStart();
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // With both permissions granted, the activity can open the camera and microphone without
        // stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        // The listener is static on the companion, so a value left by one test would reach the
        // next.
        AsCameraActivity.Companion.setRoomExitListener(null);
        if (camera != null) camera.pause().stop().destroy();
        teacher.quitRoom();
        System.clearProperty(LiveSDK.HOST_PROPERTY);
        server.stop(500);
        // Restores the default schedulers that setUp replaced.
        RxJavaPlugins.reset();
    }

    /**
     * setup() runs create, start, postCreate, resume and visible; the wait ends when the loading
     * window has been removed from its container.
     */
    private AsCameraActivity open(String code) {
        camera = Robolectric.buildActivity(AsCameraActivity.class, new Intent().putExtra("url", server.url() + "?code=" + code + "&name=Cam")).setup();
        await(() -> loading().getChildCount() == 0);
        return camera.get();
    }

    private ViewGroup loading() {
        return camera.get().findViewById(R.id.loadingContainer);
    }

    private String text(int id) {
        return ((TextView) camera.get().findViewById(id)).getText().toString();
    }

    /**
     * The speak queue has no assist camera model until the camera joins, hence the null check
     * before isVideoOn.
     */
    private boolean publishing() {
        return teacher.getSpeakQueueVM().getAsCameraModel() != null && teacher.getSpeakQueueVM().getAsCameraModel().isVideoOn();
    }

    /**
     * Polls every 10 ms of wall time for up to 5 s, idling the main looper 10 ms per pass so
     * posted UI work and callbacks run; a condition that turns true on the third pass returns
     * after about 30 ms.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void entersByUrlShowsThePercentageAndPublishesTheCamera() {
        // Only create() runs here, so the loading window can be captured before the rest of the
        // lifecycle goes on and takes it out of the container.
        camera = Robolectric.buildActivity(AsCameraActivity.class, new Intent().putExtra("url", server.url() + "?code=T7_camera&name=Cam")).create();
        // The reference keeps the window readable after it has been detached.
        View window = loading().getChildAt(0);
        camera.start().postCreate(null).resume().visible();
        await(() -> loading().getChildCount() == 0);
        await(this::publishing);
        // Gives the progress text a second to reach its final value before it is read from the
        // detached window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Entering the room 100%", ((TextView) window.findViewById(R.id.bjy_base_window_loading_progress_tv)).getText().toString());
        assertTrue(camera.get().findViewById(R.id.cameraView).isShown());
    }

    @Test
    public void uploadsTheDeviceInfoItKeeps() {
        JsonObject[] info = new JsonObject[1];
        // Collects device_info messages seen by the teacher; the last one received is kept.
        teacher.getRoomServer().observe("device_info").subscribe(m -> info[0] = m);
        MMKV store = MMKV.defaultMMKV();
        // Stored before the activity opens, so it reads these values on entry.
        store.encode("ip", "10.0.0.5");
        store.encode("os", "Android 15");
        store.encode("client", "assist camera");
        store.encode("mic_status", false);
        open("T7_camera");
        await(() -> info[0] != null);
        assertEquals("10.0.0.5", info[0].get("ip").getAsString());
        // The false mic status arrives as the string "0", and the camera, which is on, as "1".
        assertEquals("0", info[0].get("mic_status").getAsString());
        assertEquals("1", info[0].get("camera_status").getAsString());
        // The user number comes from the T7_camera join code, not from the name in the URL.
        assertEquals("t1_camera", info[0].get("user_number").getAsString());
    }

    @Test
    public void changesThePictureQuality() {
        AsCameraActivity activity = open("T7_camera");
        activity.findViewById(R.id.tvMenu).performClick();
        // The quality choices appear in a dialog, so listIn searches its decor view for the
        // ListView.
        ListView list = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(3, list.getCount()); // Low, High, 720p: a Multi room offers no 360p
        // Position 2 is the third row, 720p, which then becomes the menu button's text.
        list.performItemClick(null, 2, 2);
        assertEquals("720p", text(R.id.tvMenu));
    }

    @Test
    public void theMenuHidesAfter30SecondsUntouched() {
        AsCameraActivity activity = open("T7_camera");
        View menu = activity.findViewById(R.id.menuContainer);
        // 29 seconds on the fake clock; idle then runs the main-thread work the scheduler posted.
        clock.advanceTimeBy(29, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isShown());
        // One more second reaches 30, the point at which the menu must be hidden.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShown());
    }

    @Test
    public void aRefusedRoomShowsTheErrorPageAndRetryEntersAgain() {
        // LATER_camera is not yet registered, so entry is refused; open still returns because the
        // loading container empties when the error shows.
        open("LATER_camera");
        assertEquals("The connection to the room failed.", text(R.id.fragment_error_reason));
        // Registering the code now lets the retry succeed.
        server.addCode("LATER_camera", 7, "t1_camera", "Teacher");
        camera.get().findViewById(R.id.base_error_fragment_positive_btn).performClick();
        await(this::publishing);
        // The error page is removed from its container once re-entry succeeds.
        await(() -> ((ViewGroup) camera.get().findViewById(R.id.errorContainer)).getChildCount() == 0);
    }

    @Test
    public void closeAsksTheStopDialogAndKickOutTellsTheUser() {
        boolean[] asked = new boolean[1];
        // This listener takes the place of the stop dialog; cancel leaves the activity open.
        AsCameraActivity.Companion.setRoomExitListener((context, callback) -> {
            asked[0] = true;
            callback.cancel();
        });
        AsCameraActivity activity = open("T7_camera");
        activity.findViewById(R.id.ivClose).performClick();
        assertTrue(asked[0]);
        assertFalse(activity.isFinishing());
        AsCameraActivity.Companion.setRoomExitListener(null);
        // Kicking out the camera's user number makes the activity show an AlertDialog, and
        // confirming it finishes the activity.
        teacher.requestKickOut("t1_camera");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search that returns the first ListView found, or null; for a view that is not a
     * ViewGroup the loop ends at once.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }
}
