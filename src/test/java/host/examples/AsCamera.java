package host.examples;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.liveuibase.ascamera.AsCameraActivity;
import com.tencent.mmkv.MMKV;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.Example;
import host.Host;
import standin.livecore.LiveRoomServer;

/**
 * Entry: {@code ./start AsCamera [steps]}. The assist camera: a teacher (join code T5001) enters a
 * room on the room server stand-in, starts class and asks for its assist-camera URL (join code
 * T5001_camera); the phone, held sideways with camera and microphone allowed, starts
 * {@code AsCameraActivity} with that URL as the extra "url": the loading window checks the devices,
 * enters the room with its percentage, and the camera is attached and published. The host app's
 * stop dialog is set as its room-exit listener, its login-conflict dialog as its conflict listener. Steps: the user's clicks ({@code click:tvMenu}
 * picture quality, {@code click:ivSwitchCamera}, {@code click:ivClose}; the dialogs' buttons are
 * {@code android:button1}/{@code button2}); {@code pick:TEXT} picks a list item of the top dialog
 * (e.g. {@code pick:720p}); {@code kick} the teacher stops the assist camera; {@code kickout} the
 * teacher kicks it out of the room; {@code conflict} the same camera code enters again elsewhere;
 * {@code badcode} the user leaves and opens a URL with a code the server does not know (its error
 * page). Each step prints what the camera and the teacher show.
 */
public class AsCamera implements Example {
    private static final long ROOM_ID = 5001;
    private LiveRoomServer server;
    private LiveRoom teacher;
    private String url;
    private ActivityController<AsCameraActivity> camera;

    @Override
    public void start(Host host) throws Exception {
        server = new LiveRoomServer().startAndWait();
        server.addRoom(ROOM_ID, "Assist camera room", "Multi");
        server.addCode("T5001", ROOM_ID, "t1", "Teacher");
        server.addCode("T5001_camera", ROOM_ID, "t1_camera", "Teacher");
        System.setProperty(LiveSDK.HOST_PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        LiveRoom[] entered = new LiveRoom[1];
        LiveSDK.enterRoom(app, new LPJoinCodeEnterRoomModel("T5001", "Tina", null), new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalSteps) {
            }

            @Override
            public void onLaunchError(LPError error) {
                host.say("teacher: launch error " + error);
            }

            @Override
            public void onLaunchSuccess(LiveRoom liveRoom) {
                entered[0] = liveRoom;
            }
        });
        for (int i = 0; i < 100 && entered[0] == null; i++) host.waitMs(50);
        teacher = entered[0];
        teacher.requestClassStart();
        teacher.getSpeakQueueVM().getObservableOfAsCameraUrl(0).subscribe(u -> url = u);
        host.waitMs(300);
        host.say("teacher entered room " + teacher.getRoomId() + ", class started; assist-camera URL " + url);

        // the app: its key-value store, the host's stop dialog; the user: phone sideways, camera and microphone allowed
        MMKV.initialize(app);
        AsCameraActivity.Companion.setRoomExitListener((context, callback) -> new MaterialDialog.Builder(context)
                .content("Stop the assist camera?")
                .positiveText("Stop")
                .negativeText("Cancel")
                .onPositive((dialog, which) -> callback.exit())
                .onNegative((dialog, which) -> callback.cancel())
                .show());
        AsCameraActivity.Companion.setEnterRoomConflictListener((context, endType, callback) -> new MaterialDialog.Builder(context)
                .content("The assist camera was opened on another device.")
                .positiveText("OK")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> callback.exit())
                .show());
        RuntimeEnvironment.setQualifiers("+land");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        launch(host, url);
    }

    private void launch(Host host, String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AsCameraActivity.class).putExtra("url", url);
        camera = Robolectric.buildActivity(AsCameraActivity.class, intent).create();
        // what the loading window shows, as it changes
        java.util.Set<String> seen = new java.util.LinkedHashSet<>();
        View loading = ((ViewGroup) camera.get().findViewById(com.baijiayun.liveuibase.R.id.loadingContainer)).getChildAt(0);
        for (int id : new int[]{com.baijiayun.liveuibase.R.id.bjy_base_window_loading_device_check_result_tv, com.baijiayun.liveuibase.R.id.bjy_base_window_loading_progress_tv}) {
            TextView text = loading.findViewById(id);
            seen.add(text.getText().toString());
            text.addTextChangedListener(new android.text.TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(android.text.Editable s) {
                    if (s.length() > 0) seen.add(s.toString());
                }
            });
        }
        camera.start().postCreate(null).resume().visible();
        host.say("started AsCameraActivity with url " + url);
        for (int i = 0; i < 60 && !loadingGone(); i++) host.waitMs(50);
        host.say("loading window showed " + seen);
        host.waitMs(500);
        report(host);
    }

    private boolean loadingGone() {
        return ((ViewGroup) camera.get().findViewById(com.baijiayun.liveuibase.R.id.loadingContainer)).getChildCount() == 0;
    }

    private void report(Host host) {
        AsCameraActivity activity = camera.get();
        TextView menu = activity.findViewById(com.baijiayun.liveuibase.R.id.tvMenu);
        View menuBar = activity.findViewById(com.baijiayun.liveuibase.R.id.menuContainer);
        host.say("camera: " + (activity.isFinishing() ? "finished" : "open") + ", menu " + (menuBar.isShown() ? "shown" : "hidden")
                + ", quality label " + menu.getText() + ", error page " + (((ViewGroup) activity.findViewById(com.baijiayun.liveuibase.R.id.errorContainer)).getChildCount() > 0));
        if (teacher != null) {
            IMediaModel media = teacher.getSpeakQueueVM().getAsCameraModel();
            host.say("teacher sees the assist camera " + (media == null ? "not publishing" : "publishing" + (media.isVideoOn() ? " video" : "")));
        }
    }

    @Override
    public boolean step(Host host, String step) throws Exception {
        if (step.startsWith("pick:")) {
            ListView list = topList(host);
            String text = step.substring(5);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.contentEquals((CharSequence) list.getAdapter().getItem(i))) {
                    list.performItemClick(list.getChildAt(i), i, i);
                }
            }
            host.waitMs(300);
            report(host);
            return true;
        }
        switch (step) {
            case "kick":
                teacher.getSpeakQueueVM().stopAsCameraUser();
                break;
            case "kickout":
                teacher.requestKickOut("t1_camera");
                break;
            case "conflict":
                LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), url, null);
                break;
            case "badcode":
                camera.pause().stop().destroy();
                launch(host, url.replace("T5001_camera", "BAD_camera"));
                return true;
            default:
                return false;
        }
        host.waitMs(2500);
        report(host);
        return true;
    }

    private static ListView topList(Host host) {
        for (String id : new String[]{"android:select_dialog_listview", "android:custom", "custom"}) {
            try {
                View v = host.view(id);
                if (v instanceof ListView) return (ListView) v;
                if (v instanceof ViewGroup && ((ViewGroup) v).getChildAt(0) instanceof ListView) return (ListView) ((ViewGroup) v).getChildAt(0);
            } catch (IllegalArgumentException ignored) {
            }
        }
        throw new IllegalArgumentException("no list in the top dialog");
    }

    @Override
    public void stop(Host host) throws Exception {
        AsCameraActivity.Companion.setRoomExitListener(null);
        AsCameraActivity.Companion.setEnterRoomConflictListener(null);
        if (camera != null) camera.pause().stop().destroy();
        if (teacher != null) teacher.quitRoom();
        System.clearProperty(LiveSDK.HOST_PROPERTY);
        if (server != null) server.stop(500);
    }
}
