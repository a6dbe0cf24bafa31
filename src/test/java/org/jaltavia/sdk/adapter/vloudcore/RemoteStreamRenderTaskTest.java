/*
 * Tests how RemoteStreamRenderTask and BRTCVloudStream get a published stream's frames onto a
 * BRTCAdaptCanvas and report the first frame. Each test starts the engine globals and builds a
 * VloudRTC on the main looper; its proxy handler appends "user type WxH" lines to firstFrames. It
 * then joins a fresh room as u1 and creates a two-size stream without adding it. VloudRTC is the
 * client observer, so adding the stream publishes it into rtc, which is where the task looks.
 * Main-looper work is idled before the assertions.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.SurfaceViewRenderer;
import com.baijiayun.VideoFrame;

import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;
import org.jaltavia.sdk.adapter.MainThreadProxyEventHandler;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteStreamRenderTaskTest {
    /**
     * Static so each test joins a differently named room (render-1, render-2 and so on) for the
     * whole run, even though JUnit creates a new instance per test.
     */
    private static int rooms;
    private final List<String> firstFrames = new ArrayList<>();
    private Application app;
    private VloudRTC rtc;
    private VloudClient client;
    private VloudStream stream;
    private BRTCAdaptCanvas canvas;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VloudClient.initGlobals(app);
        rtc = new VloudRTC(new Handler(Looper.getMainLooper()), new MainThreadProxyEventHandler(
                (userId, type, width, height) -> firstFrames.add(userId + " " + type + " " + width + "x" + height)));
        client = VloudClient.create("app", rtc);
        JoinConfig join = new JoinConfig();
        join.userId = "u1";
        client.joinRoom(join, "render-" + (++rooms));
        stream = VloudStream.create(VloudStreamConfig.Builder.create().setStreamId("cam")
                .addVideoInfo(320, 240, 300).addVideoInfo(480, 640, 800).getConfig());
        canvas = new BRTCAdaptCanvas(app);
    }

    @After
    public void tearDown() {
        VloudClient.uninitGlobals();
        stream.release();
    }

    @Test
    public void theTaskRendersTheUsersStreamAndReportsTheFirstFrameSize() {
        client.addStream(stream);
        new RemoteStreamRenderTask(rtc, canvas, "u1", 0).run();
        // The first-frame report is posted through the main-thread handler, so the looper must be
        // idled before firstFrames is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // One report for u1, with the stream type 0 handed to the task and the 480x640 size.
        assertEquals(Collections.singletonList("u1 0 480x640"), firstFrames);
        assertEquals(1, ((SurfaceViewRenderer) canvas.getView()).getFrameCount());
    }

    @Test
    public void withoutAStreamOrAHandlerNothingIsRendered() {
        // Run before the stream is added, so rtc has nothing published for u1 yet.
        new RemoteStreamRenderTask(rtc, canvas, "u1", 0).run();
        shadowOf(Looper.getMainLooper()).idle();
        client.addStream(stream);
        // Shares rtc's event handler but has a null Handler. Even with the stream published into
        // it by hand, the task below renders nothing.
        VloudRTC noHandler = new VloudRTC(null, rtc.eventHandler);
        noHandler.onStreamPublished(stream);
        new RemoteStreamRenderTask(noHandler, canvas, "u1", 0).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(firstFrames.isEmpty());
        assertEquals(0, ((SurfaceViewRenderer) canvas.getView()).getFrameCount());
    }

    @Test
    public void aCanvasAndFirstFrameSinkGivenBeforeTheStreamGetFramesOnceItIsBound() {
        // The canvas and the first-frame sink are given before any stream exists. Binding the
        // stream afterwards with setStream must still deliver one frame and one size.
        rtc.setupCanvas(canvas);
        BRTCVloudStream record = new BRTCVloudStream("u1", "cam");
        List<String> sizes = new ArrayList<>();
        record.renderCanvas(canvas, new VloudRTC.FirstRenderListener((w, h) -> sizes.add(w + "x" + h)));
        client.addStream(stream);
        record.setStream(stream);

        assertEquals(Arrays.asList("480x640"), sizes);
        assertEquals(1, ((SurfaceViewRenderer) canvas.getView()).getFrameCount());
    }

    @Test
    public void theFirstRenderListenerReportsOnlyTheFirstFrame() {
        List<String> sizes = new ArrayList<>();
        VloudRTC.FirstRenderListener listener = new VloudRTC.FirstRenderListener((w, h) -> sizes.add(w + "x" + h));
        // The first frame's 640x360 comes back as 360x640, so its third argument (90) swaps width
        // and height. The second frame adds nothing to sizes.
        listener.onFrame(new VideoFrame(640, 360, 90, 0));
        listener.onFrame(new VideoFrame(1280, 720, 0, 1));

        assertEquals(Arrays.asList("360x640"), sizes);
    }
}
