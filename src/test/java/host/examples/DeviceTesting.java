package host.examples;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.baijiayun.liveuibase.devicetesting.DeviceTestingActivity;
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel;
import androidx.lifecycle.ViewModelProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.Example;
import host.Host;
import standin.SpeedTestServer;

/**
 * Entry: {@code ./start DeviceTesting [steps]}. Starts the speed-test stand-in and points the
 * setting {@value DeviceTestingViewModel#HOST_PROPERTY} at it, grants phone state, camera and
 * microphone as the user would, and starts the wizard by {@code DeviceTestingActivity.launch}.
 * Steps are the user's clicks: {@code click:bjy_base_device_testing_start_btn} (prepare page),
 * {@code wait:MS} (the speed test runs), {@code click:bjy_base_device_testing_yes_tv} /
 * {@code click:bjy_base_device_testing_no_tv} (next / the answer per device),
 * {@code back} (the give-up dialog: {@code click:bjy_base_device_testing_dialog_negative_tv} gives
 * up, {@code click:bjy_base_device_testing_dialog_positive_tv} continues). Own step {@code state}
 * prints the step and whether the wizard is finishing, and closes a finished wizard as the system
 * does (paused, stopped, destroyed).
 */
public class DeviceTesting implements Example {
    private SpeedTestServer server;
    private ActivityController<DeviceTestingActivity> controller;

    @Override
    public void start(Host host) throws Exception {
        server = new SpeedTestServer();
        System.setProperty(DeviceTestingViewModel.HOST_PROPERTY, server.address());
        host.say("speed test server " + server.address());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        DeviceTestingActivity.Companion.launch(host.activity());
        Intent started = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(DeviceTestingActivity.class, started).setup();
        // the system's sticky connectivity broadcast, as a receiver gets it when it registers
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public boolean step(Host host, String step) {
        if (!step.equals("state")) return false;
        DeviceTestingActivity activity = controller.get();
        host.say("step " + new ViewModelProvider(activity).get(DeviceTestingViewModel.class)
                .getTestStepChange().getValue() + ", finishing " + activity.isFinishing());
        if (activity.isFinishing() && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
            host.say("wizard closed");
        }
        return true;
    }

    @Override
    public void stop(Host host) {
        System.clearProperty(DeviceTestingViewModel.HOST_PROPERTY);
        if (server != null) server.close();
    }
}
