/*
 * Tests the media side of a room through LPMediaVM: cloud-video sync broadcasts, ending extra
 * streams, player-view updates and speak status. It also tests publishing from LPRecorder into the
 * teacher's speak queue and playback through LPPlayer. Preview and playback views are checked with
 * getStreamName, which names the stream they show, or is null when they show none. Heard records
 * player callbacks as "kind:id" strings in arrival order, so whole callback sequences can be
 * compared. Refused sends are expected to return an error with the INVALID_STATE code, and
 * accepted ones null.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPConstants.LPResolutionType;
import com.baijiayun.livecore.context.LPConstants.MediaSourceType;
import com.baijiayun.livecore.context.LPConstants.VideoDefinition;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.viewmodels.LPMediaVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.impl.LPMediaViewModel;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Cloud-video sync, media notices, the player and the recorder. */
public class MediaTest extends RoomTestBase {
    /**
     * The code the refused requests below return.
     */
    private static final long INVALID = LPError.CODE_ERROR_INVALID_STATE;
    private static final LPConstants.LPCloudVideoStatus PLAY = LPConstants.LPCloudVideoStatus.play,
            STOP = LPConstants.LPCloudVideoStatus.stop;

    /**
     * Collects player callbacks as strings. A connection change becomes up: or down: depending on
     * its boolean, so the order of the list shows the order of the events.
     */
    private static class Heard extends ArrayList<String> implements LPPlayerListener {
        public void onReadyToPlay(String id) { add("ready:" + id); }
        public void onStreamConnectionChange(String id, boolean up) { add((up ? "up:" : "down:") + id); }
        public void onPlayAudioSuccess(String id) { add("audio:" + id); }
        public void onPlayClose(String id) { add("close:" + id); }
        public void onPlayVideoSuccess(String id) { add("video:" + id); }
    }

    @Test
    public void cloudVideoSyncComesFromTheTeacherAndReachesLatecomers() {
        LiveRoom teacher = enter("T1", "Tina");
        LiveRoom student = enter("S1", "Sam");
        LPMediaVM tv = teacher.getMediaVM(), sv = student.getMediaVM();
        List<IMediaModel> seen = new ArrayList<>();
        sv.getObservableOfCloudVideo().subscribe(seen::add);
        List<JsonObject> wire = new ArrayList<>();
        student.getObservableOfBroadcast().subscribe(kv -> wire.add(((JsonElement) kv.value).getAsJsonObject()));
        // The courseware URL is the server URL with ws: turned into http:, followed by /media/,
        // the file id and a room_id query.
        assertEquals(server.url().replace("ws:", "http:") + "/media/f1?room_id=4001", sv.getMediaCoursewareUrl("f1"));

        // A student may not send a status, and the teacher's speed 0 and time -1 are both
        // rejected; each returns INVALID_STATE.
        assertEquals(INVALID, sv.sendBroadcastOfCloudVideoStatus("f1", PLAY).getCode());
        assertEquals(INVALID, tv.sendBroadcastOfCloudVideoSpeed("f1", 0).getCode());
        assertEquals(INVALID, tv.sendBroadcastOfCloudVideoTime("f1", -1).getCode());
        assertNull(tv.sendBroadcastOfCloudVideoStatus("f1", PLAY));
        // The accepted play status reaches the student as a cloud-video media model that is
        // video-on and belongs to the teacher t1.
        await(() -> seen.size() == 1);
        assertTrue(seen.get(0).isVideoOn());
        assertEquals("t1", seen.get(0).getUser().getNumber());

        assertNull(tv.sendBroadcastOfCloudVideoSpeed("f1", 2));
        // wire counts every broadcast, the play status included, so after speed and time it holds
        // 2 and then 3. The third message carries speed 2 as well as time 30, so each broadcast
        // holds the whole playback state.
        await(() -> wire.size() == 2);
        assertNull(tv.sendBroadcastOfCloudVideoTime("f1", 30));
        await(() -> wire.size() == 3);
        assertEquals(2, wire.get(2).get("speed").getAsFloat(), 0);
        assertEquals(30, wire.get(2).get("time").getAsInt());
        assertNull(tv.sendBroadcastOfCloudVideoStatus("f1", STOP));
        await(() -> seen.size() == 2);
        assertFalse(seen.get(1).isVideoOn());

        LiveRoom late = enter("S2", "Sid");
        List<IMediaModel> lateSeen = new ArrayList<>();
        late.getMediaVM().getObservableOfCloudVideo().subscribe(lateSeen::add);
        // After STOP, the latecomer still gets one cloud-video notice on entering, with audio off.
        await(() -> lateSeen.size() == 1);
        assertFalse(lateSeen.get(0).isAudioOn());
    }

    @Test
    public void extraStreamEndPlayerViewAndSpeakStatusReachTheRoom() {
        LiveRoom teacher = enter("T1", "Tina");
        LPMediaVM tv = teacher.getMediaVM(), sv = enter("S1", "Sam").getMediaVM();
        List<String> ends = new ArrayList<>();
        sv.getObservableOfTerminateExtraStream().subscribe(ends::add);
        // Ending MainCamera is refused even for the teacher, and the student may not end an extra
        // stream.
        assertEquals(INVALID, tv.sendBroadcastOfTerminateExtraStream(MediaSourceType.MainCamera).getCode());
        assertEquals(INVALID, sv.sendBroadcastOfTerminateExtraStream(MediaSourceType.ExtScreenShare).getCode());
        assertNull(tv.sendBroadcastOfTerminateExtraStream(MediaSourceType.ExtScreenShare));
        await(() -> !ends.isEmpty());
        settle();
        // The student receives the source's enum name once.
        assertEquals(Arrays.asList("ExtScreenShare"), ends);

        List<LPPlayerViewUpdateModel> views = new ArrayList<>();
        sv.getObservableOfPlayerViewUpdate().subscribe(views::add);
        LPPlayerViewUpdateModel move = new LPPlayerViewUpdateModel();
        move.action = LPConstants.LPPlayerAction.UPDATE;
        move.mediaId = "s1";
        // The update is kept by the room: the student reads it back, and a latecomer who enters
        // later receives the same mediaId s1.
        tv.requestPlayerViewUpdate(move);
        await(() -> !views.isEmpty());
        assertEquals(LPConstants.LPPlayerAction.UPDATE, sv.getPlayerViewUpdate().action);
        LPMediaVM late = enter("S2", "Sid").getMediaVM();
        await(() -> late.getPlayerViewUpdate() != null);
        assertEquals("s1", late.getPlayerViewUpdate().mediaId);

        List<JsonObject> status = new ArrayList<>();
        // The teacher watches the raw speak-status message, whose body holds an uploading flag and
        // the sender's user number.
        teacher.getRoomServer().observe(LPMediaViewModel.SPEAK_STATUS).subscribe(status::add);
        sv.updateSpeakStatus(true);
        await(() -> !status.isEmpty());
        assertTrue(status.get(0).get("uploading").getAsBoolean());
        assertEquals("s1", status.get(0).getAsJsonObject("user").get("number").getAsString());
    }

    @Test
    public void recorderPreviewsAndPublishesWhatIsAttached() {
        SpeakQueueVM queue = enter("T1", "Tina").getSpeakQueueVM();
        LPRecorder recorder = enter("S1", "Sam").getRecorder();
        List<Boolean> camera = new ArrayList<>();
        recorder.getObservableOfCameraOn().subscribe(camera::add);
        LPCameraView preview = new LPCameraView(RuntimeEnvironment.getApplication());
        recorder.setPreview(preview);
        // The preview names nothing until video is attached, and its name then shows which camera
        // is in use, front and then back after switching.
        assertNull(preview.getStreamName());
        recorder.attachVideo();
        assertEquals("Sam · front", preview.getStreamName());
        recorder.switchCamera();
        assertEquals("Sam · back", preview.getStreamName());

        // Publishing with only video attached puts Sam in the teacher's speak queue as video on
        // and audio off. Attaching audio while published updates that same entry.
        recorder.publish();
        await(() -> queue.getActiveUserList().size() == 1);
        IMediaModel media = queue.getActiveUserList().get(0);
        assertTrue(media.isVideoOn() && !media.isAudioOn());
        recorder.attachAudio();
        await(() -> queue.getActiveUserList().get(0).isAudioOn());
        // Stopping empties the queue and detaching clears the preview, so the camera stream
        // reports exactly on and then off.
        recorder.stopPublishing();
        await(() -> queue.getActiveUserList().isEmpty());
        recorder.detachAVideo();
        assertNull(preview.getStreamName());
        assertEquals(Arrays.asList(true, false), camera);
    }

    @Test
    public void recorderRefusesWhatTheCameraOrPartnerLacks() {
        LPRecorder recorder = enter("S1", "Sam").getRecorder();
        // 1080 and null are refused, while 720 is accepted and kept; a beauty level of 1.5 is
        // stored as 1.
        assertEquals(INVALID, recorder.setCaptureVideoDefinition(LPResolutionType._1080).getCode());
        assertEquals(INVALID, recorder.setCaptureVideoDefinition(null).getCode());
        assertNull(recorder.setCaptureVideoDefinition(LPResolutionType._720));
        assertEquals(LPResolutionType._720, recorder.getVideoDefinition());
        recorder.setBeautyLevel(1.5f);
        assertEquals(1, recorder.getBeautyLevel(), 0);

        // The config changes after S1 entered, so only a client entering later, Sid, keeps beauty
        // at 0 whatever it sets.
        room.partnerConfig.addProperty("enableBeauty", false);
        LPRecorder plain = enter("S2", "Sid").getRecorder();
        plain.setBeautyLevel(0.5f);
        assertEquals(0, plain.getBeautyLevel(), 0);
    }

    @Test
    public void playerPlaysClosesAndFollowsThePublisher() {
        LPPlayer player = enter("T1", "Tina").getPlayer();
        LPRecorder recorder = enter("S1", "Sam").getRecorder();
        recorder.attachAVideo();
        recorder.publish();
        settle();
        Heard heard = new Heard();
        player.addPlayerListener(heard);
        LPVideoView view = new LPVideoView(RuntimeEnvironment.getApplication());
        player.playVideo("s1", view, VideoDefinition.High);
        await(() -> heard.contains("ready:s1"));
        // Playing a published stream reports connection up, then video success, then ready, in
        // that order.
        assertEquals(Arrays.asList("up:s1", "video:s1", "ready:s1"), heard);
        assertEquals("Sam", view.getStreamName());

        heard.clear();
        // When the publisher stops, the view is cleared and only down is reported. When Sam
        // publishes again, the view shows Sam again without a new playVideo call.
        recorder.stopPublishing();
        await(() -> view.getStreamName() == null);
        assertEquals(Arrays.asList("down:s1"), heard);
        recorder.publish();
        await(() -> "Sam".equals(view.getStreamName()));
        // Closing clears the view at once, with no await, and reports close.
        player.playAVClose("s1");
        assertNull(view.getStreamName());
        assertTrue(heard.contains("close:s1"));

        recorder.stopPublishing();
        settle();
        heard.clear();
        // Asking for audio while s1 is not published reports down at once. Audio success follows
        // when Sam publishes again, and the closed view stays empty.
        player.playAudio("s1");
        settle();
        assertEquals(Arrays.asList("down:s1"), heard);
        recorder.publish();
        await(() -> heard.contains("audio:s1"));
        assertNull(view.getStreamName());
    }

    @Test
    public void mixStreamSwitchesOnlyToTheRoomsCdnLines() {
        // cdnCount 2 gives the mixed stream two lines, indexes 0 and 1, shown as CDN 1 and CDN 2,
        // so 2 and -1 are out of range.
        room.info.addProperty("cdnCount", 2);
        LPPlayer player = enter("S1", "Sam").getPlayer();
        Heard heard = new Heard();
        player.addPlayerListener(heard);
        LPVideoView view = new LPVideoView(RuntimeEnvironment.getApplication());
        player.playVideo(LPMediaModel.MIXED_STREAM_ID, view, VideoDefinition._720P);
        await(() -> heard.contains("ready:mix"));
        assertEquals("Test room · CDN 1", view.getStreamName());

        heard.clear();
        assertFalse(player.switchCDNOfMixStream(2));
        assertFalse(player.switchCDNOfMixStream(-1));
        assertTrue(player.switchCDNOfMixStream(1));
        await(() -> heard.contains("ready:mix"));
        // A successful switch reconnects (down, then up, video and ready), and the view moves to
        // CDN 2.
        assertEquals(Arrays.asList("down:mix", "up:mix", "video:mix", "ready:mix"), heard);
        assertEquals("Test room · CDN 2", view.getStreamName());
    }
}
