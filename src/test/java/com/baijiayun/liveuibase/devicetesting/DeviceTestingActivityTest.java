/*
 * Drives the device-testing activity in Robolectric the way a user would, with
 * DeviceTestingViewModel pointed at a SpeedTestServer through a system property. Each test
 * launches the activity, takes its view model from the same activity-scoped ViewModelProvider,
 * clicks views by id, and idles the main looper so posted work and LiveData updates land before
 * asserting. Background measurements are awaited by polling view-model LiveData. The checks cover
 * step titles, result-page texts, values written to the default MMKV store, and the network and
 * earphone states derived from shadowed system services.
 */
package com.baijiayun.liveuibase.devicetesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveuibase.R;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.SpeedTestServer;

/** The device test wizard as a user drives it, against the speed-test stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTestingActivityTest {
    /**
     * A new server for each test, closed again in stop.
     */
    private SpeedTestServer server;
    private DeviceTestingActivity activity;
    private DeviceTestingViewModel vm;

    @Before
    public void launch() throws Exception {
        server = new SpeedTestServer();
        // Set before the activity is launched, and cleared in stop so the address does not reach
        // later tests run in the same JVM.
        System.setProperty(DeviceTestingViewModel.HOST_PROPERTY, server.address());
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the phone-state, camera and microphone checks run without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The companion launch helper starts the activity from a throwaway host. The application
        // shadow records the Intent it sends, and the next line builds the real activity from that
        // exact Intent.
        DeviceTestingActivity.Companion.launch(Robolectric.buildActivity(Activity.class).setup().get());
        activity = Robolectric.buildActivity(DeviceTestingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Reads the view model from the activity's own store, so the tests observe the same
        // LiveData the screen drives.
        vm = new ViewModelProvider(activity).get(DeviceTestingViewModel.class);
    }

    @After
    public void stop() {
        System.clearProperty(DeviceTestingViewModel.HOST_PROPERTY);
        server.close();
    }

    /**
     * Polls up to 500 times at 20 ms, about 10 s, idling the main looper each round so results
     * posted from background threads are delivered. If the condition is still false at the end,
     * the test fails with "timed out".
     */
    private void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Idles after the click so its posted effects are visible to the next assertion.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A non-null IP marks the end of the network measurement that the start button kicks off.
     */
    private void startAndMeasure() throws InterruptedException {
        click(R.id.bjy_base_device_testing_start_btn);
        until(() -> vm.getNetIp().getValue() != null);
    }

    @Test
    public void userRunsTheWizardToTheResultPage() throws Exception {
        // The four answers cover network, camera, speaker and microphone in that order. The single
        // "no" produces the one-device summary.
        startAndMeasure();
        click(R.id.bjy_base_device_testing_yes_tv); // network: next
        click(R.id.bjy_base_device_testing_yes_tv); // camera works
        click(R.id.bjy_base_device_testing_no_tv);  // speaker does not
        click(R.id.bjy_base_device_testing_yes_tv); // microphone works
        assertEquals("1 device does not work", text(R.id.bjy_base_device_testing_result_tv));
        assertTrue(text(R.id.bjy_base_device_testing_result_net_tv).startsWith("Network works ("));
        assertTrue(text(R.id.bjy_base_device_testing_result_net_tv).endsWith("IP 127.0.0.1)"));
        assertEquals("Camera works", text(R.id.bjy_base_device_testing_result_camera_tv));
        assertEquals("Speaker does not work", text(R.id.bjy_base_device_testing_result_speaker_tv));
        assertEquals("Microphone works", text(R.id.bjy_base_device_testing_result_mic_tv));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bjy_base_device_testing_give_up_tv).getVisibility());
        // the results are what the loading window uploads as the device info
        MMKV store = MMKV.defaultMMKV();
        // Each decodeBool default is the opposite of the expected value, so a key that was never
        // written fails instead of passing on its default.
        assertEquals("127.0.0.1", store.decodeString("ip"));
        assertTrue(store.decodeBool("camera_status", false));
        assertFalse(store.decodeBool("speaker_status", true));
        assertTrue(store.decodeBool("mic_status", false));
        click(R.id.bjy_base_device_testing_finish_tv);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stepsComeInOrderAndBackAsksToGiveUp() throws Exception {
        startAndMeasure();
        String[] titles = {"Step 1 of 4: Network", "Step 2 of 4: Camera", "Step 3 of 4: Speaker", "Step 4 of 4: Microphone"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(R.id.bjy_base_device_testing_step_tv));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.bjy_base_device_testing_give_up_tv).getVisibility());
            // On the camera step, back opens the give-up dialog. Its positive button keeps the
            // wizard on TestCamera and does not finish the activity.
            if (i == 1) {
                activity.onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
                // The dialog is looked up by the tag it is shown under.
                DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DeviceTestingDialogFragment");
                View root = dialog.requireView();
                assertEquals("Give up the test?", ((TextView) root.findViewById(R.id.bjy_base_device_testing_dialog_title_tv)).getText().toString());
                root.findViewById(R.id.bjy_base_device_testing_dialog_positive_tv).performClick(); // continue
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(activity.isFinishing());
                assertEquals(DeviceTestingViewModel.TestStep.TestCamera, vm.getTestStepChange().getValue());
            }
            click(R.id.bjy_base_device_testing_yes_tv);
        }
        assertEquals(DeviceTestingViewModel.TestStep.TestEnd, vm.getTestStepChange().getValue());
        // Retest returns to step 1 straight from the end page.
        click(R.id.bjy_base_device_testing_retest_tv);
        assertEquals("Step 1 of 4: Network", text(R.id.bjy_base_device_testing_step_tv));
        click(R.id.bjy_base_device_testing_give_up_tv);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DeviceTestingDialogFragment");
        // No looper idle comes before the assertion, so the negative button must finish the
        // activity synchronously.
        dialog.requireView().findViewById(R.id.bjy_base_device_testing_dialog_negative_tv).performClick(); // give up
        assertTrue(activity.isFinishing());
    }

    @Test
    public void speedsComeFromTheStandIn() throws Exception {
        startAndMeasure();
        // Waits for the upload speed, which is posted after the download speed.
        until(() -> vm.getUploadSpeed().getValue() != null);
        File downloaded = new File(activity.getCacheDir(), "device_testing_download");
        // 25 << 20 is 26,214,400 bytes, the full download written to the cache directory.
        assertEquals(25 << 20, downloaded.length());
        // megabits over whole seconds, at least one: 25 MB down, 10 MB up
        assertTrue(isSpeed(vm.getDownloadSpeed().getValue(), 25));
        assertTrue(isSpeed(vm.getUploadSpeed().getValue(), 10));
        String info = text(R.id.bjy_base_device_testing_info_tv);
        // The info text shows each speed with two decimals, built the same way from the view-model
        // value.
        assertTrue(info, info.contains(String.format("Download: %.2f Mbps", vm.getDownloadSpeed().getValue())));
        assertTrue(info, info.contains(String.format("Upload: %.2f Mbps", vm.getUploadSpeed().getValue())));
        assertTrue(info, info.endsWith("IP: 127.0.0.1"));
    }

    @Test
    public void aSpeedTestThatCannotReachItsServerEndsAsNotWorking() throws Exception {
        // With the server closed before start, both transfers fail. The view model still posts
        // speeds of 0 and an IP of "-", so the wait ends.
        server.close();
        click(R.id.bjy_base_device_testing_start_btn);
        until(() -> vm.getUploadSpeed().getValue() != null);
        String info = text(R.id.bjy_base_device_testing_info_tv);
        assertTrue(info, info.endsWith("Download: 0.00 Mbps\nUpload: 0.00 Mbps\nIP: -"));
        // Even with every step answered yes, the network result follows the failed measurement.
        for (int i = 0; i < 4; i++) click(R.id.bjy_base_device_testing_yes_tv);
        assertTrue(text(R.id.bjy_base_device_testing_result_net_tv).startsWith("Network does not work ("));
    }

    @Test
    public void aWifiTabletWithoutBluetoothOpensTheTestOnWifi() {
        // A device without Bluetooth must report no earphone.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Mobile info is removed and Wi-Fi is connected, so the connectivity broadcast can resolve
        // only to Wifi.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Built directly, without the launch Intent, since only the state observers are checked
        // here.
        activity = Robolectric.buildActivity(DeviceTestingActivity.class).setup().get();
        vm = new ViewModelProvider(activity).get(DeviceTestingViewModel.class);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, vm.getEarphoneState().getValue());
        assertEquals(DeviceTestingViewModel.NetState.Wifi, vm.getNetState().getValue());
    }

    /**
     * Integer arithmetic, so only whole Mbps values match. For example, 25 MB gives 209,715,200
     * bits, which is 209 Mbps at 1 s and 104 at 2 s; 10 MB at 1 s gives 83. Durations from 1 to 29
     * s are tried.
     */
    private static boolean isSpeed(float speed, int megabytes) {
        for (long seconds = 1; seconds < 30; seconds++) {
            if (speed == megabytes * 1024 * 1024 * 8 / seconds / 1_000_000) return true;
        }
        return false;
    }
}
