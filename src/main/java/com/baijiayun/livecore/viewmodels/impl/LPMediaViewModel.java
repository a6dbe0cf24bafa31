package com.baijiayun.livecore.viewmodels.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.LPMediaVM;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The room's media notices. Cloud-video sync and extra-stream ends are room broadcasts (the cloud
 * video's state is cached for latecomers); the player view state is a cached message whose last
 * value is kept; this user's publishing goes out as media_publish, which the speak queue keeps its
 * active list from. Every state is taken from the room's echo, not before sending.
 */
public class LPMediaViewModel implements LPMediaVM {
    /** Message types. */
    public static final String MEDIA_PUBLISH = "media_publish", PLAYER_VIEW_UPDATE = "player_view_update",
            SPEAK_STATUS = "speak_status";
    /** Broadcast keys. */
    static final String KEY_CLOUD_VIDEO = "cloud_video", KEY_TERMINATE_EXTRA_STREAM = "terminate_extra_stream";

    private final LiveRoom room;
    private final PublishSubject<IMediaModel> cloudVideo = PublishSubject.create();
    private final PublishSubject<String> terminateExtraStream = PublishSubject.create();
    private final PublishSubject<LPPlayerViewUpdateModel> playerViewUpdate = PublishSubject.create();
    private LPPlayerViewUpdateModel lastPlayerView;
    /** The room's cloud video as last synced, or null. */
    private CloudVideo current;

    /** A cloud video's sync state, as the broadcast carries it. */
    private static class CloudVideo {
        String fileId;
        LPConstants.LPCloudVideoStatus status = LPConstants.LPCloudVideoStatus.play;
        float speed = 1;
        int time;
        LPUserModel user;
    }

    public LPMediaViewModel(LiveRoom room) {
        this.room = room;
        room.getObservableOfBroadcast().mergeWith(room.getObservableOfBroadcastCache()).subscribe(this::onBroadcast);
        room.getRoomServer().observe(PLAYER_VIEW_UPDATE, LPPlayerViewUpdateModel.class).subscribe(model -> {
            lastPlayerView = model;
            playerViewUpdate.onNext(model);
        });
        room.requestBroadcastCache(KEY_CLOUD_VIDEO);
        room.requestCache(PLAYER_VIEW_UPDATE);
    }

    private void onBroadcast(LPKVModel kv) {
        if (KEY_TERMINATE_EXTRA_STREAM.equals(kv.key) && kv.value instanceof JsonElement) {
            terminateExtraStream.onNext(((JsonElement) kv.value).getAsString());
        } else if (KEY_CLOUD_VIDEO.equals(kv.key) && kv.value instanceof JsonElement) {
            CloudVideo video = LPJsonUtils.parseJsonObject((JsonElement) kv.value, CloudVideo.class);
            boolean changed = current == null || !TextUtils.equals(current.fileId, video.fileId) || current.status != video.status;
            current = video;
            if (changed) cloudVideo.onNext(toMediaModel(video));
        }
    }

    /** The cloud video as a media file stream of its sharer: on unless stopped. */
    private static IMediaModel toMediaModel(CloudVideo video) {
        LPMediaModel model = new LPMediaModel();
        model.user = video.user;
        model.mediaSourceType = LPConstants.MediaSourceType.MediaFile;
        model.videoOn = model.audioOn = video.status != LPConstants.LPCloudVideoStatus.stop;
        return model;
    }

    /** The room server's address over http(s), with /media/fileId and the room id. */
    @Override
    public String getMediaCoursewareUrl(String fileId) {
        String host = System.getProperty(LiveSDK.HOST_PROPERTY);
        if (TextUtils.isEmpty(fileId) || TextUtils.isEmpty(host)) return null;
        Uri uri = Uri.parse(host);
        String scheme = "wss".equals(uri.getScheme()) || "https".equals(uri.getScheme()) ? "https" : "http";
        return uri.buildUpon().scheme(scheme).path("media").appendPath(fileId).clearQuery()
                .appendQueryParameter("room_id", String.valueOf(room.getRoomId())).build().toString();
    }

    @Override
    public Observable<IMediaModel> getObservableOfCloudVideo() {
        return cloudVideo;
    }

    @Override
    public LPError sendBroadcastOfCloudVideoStatus(String fileId, LPConstants.LPCloudVideoStatus status) {
        if (status == null) return new LPError(LPError.CODE_ERROR_INVALID_STATE, "no cloud video status");
        return syncCloudVideo(fileId, video -> video.status = status);
    }

    @Override
    public LPError sendBroadcastOfCloudVideoSpeed(String fileId, float videoSpeed) {
        if (!(videoSpeed > 0)) return new LPError(LPError.CODE_ERROR_INVALID_STATE, "speed must be above 0");
        return syncCloudVideo(fileId, video -> video.speed = videoSpeed);
    }

    @Override
    public LPError sendBroadcastOfCloudVideoTime(String fileId, int time) {
        if (time < 0) return new LPError(LPError.CODE_ERROR_INVALID_STATE, "time must not be negative");
        return syncCloudVideo(fileId, video -> video.time = time);
    }

    private interface Change {
        void apply(CloudVideo video);
    }

    /** Broadcasts the cloud video's whole state with one change (a new file starts from play, 1x, 0). */
    private LPError syncCloudVideo(String fileId, Change change) {
        LPError error = checkSender();
        if (error != null) return error;
        if (TextUtils.isEmpty(fileId)) return new LPError(LPError.CODE_ERROR_INVALID_STATE, "no cloud video file id");
        CloudVideo video = new CloudVideo();
        if (current != null && fileId.equals(current.fileId)) {
            video.status = current.status;
            video.speed = current.speed;
            video.time = current.time;
        }
        video.fileId = fileId;
        video.user = room.getCurrentUser();
        change.apply(video);
        room.sendBroadcast(KEY_CLOUD_VIDEO, LPJsonUtils.gson.toJsonTree(video), true);
        return null;
    }

    /** Only a teacher or assistant, connected, syncs the room. */
    private LPError checkSender() {
        if (!room.isTeacherOrAssistant()) {
            return new LPError(LPError.CODE_ERROR_INVALID_STATE, "only a teacher or assistant syncs the room's media");
        }
        if (!room.getRoomServer().isConnected()) {
            return new LPError(LPError.CODE_ERROR_NETWORK_FAILURE, "not connected to the room server");
        }
        return null;
    }

    /** Asks whoever publishes an extra stream (not the main camera) of this type to end it. */
    @Override
    public LPError sendBroadcastOfTerminateExtraStream(LPConstants.MediaSourceType type) {
        if (type == null || type == LPConstants.MediaSourceType.MainCamera) {
            return new LPError(LPError.CODE_ERROR_INVALID_STATE, "not an extra stream: " + type);
        }
        LPError error = checkSender();
        if (error != null) return error;
        room.sendBroadcast(KEY_TERMINATE_EXTRA_STREAM, type.name(), false);
        return null;
    }

    /** The MediaSourceType name of each extra stream the room is asked to end. */
    @Override
    public Observable<String> getObservableOfTerminateExtraStream() {
        return terminateExtraStream;
    }

    @Override
    public Observable<LPPlayerViewUpdateModel> getObservableOfPlayerViewUpdate() {
        return playerViewUpdate;
    }

    @Override
    public LPPlayerViewUpdateModel getPlayerViewUpdate() {
        return lastPlayerView;
    }

    @Override
    public void requestPlayerViewUpdate(LPPlayerViewUpdateModel playerView) {
        if (playerView == null) return;
        JsonObject body = LPJsonUtils.toJsonObject(playerView);
        body.addProperty("cache_key", PLAYER_VIEW_UPDATE);
        room.getRoomServer().send(PLAYER_VIEW_UPDATE, body);
    }

    /** Tells the room whether this user is uploading (speaking); kept per user for latecomers. */
    @Override
    public void updateSpeakStatus(boolean uploading) {
        JsonObject body = new JsonObject();
        body.add("user", LPJsonUtils.toJsonObject(room.getCurrentUser()));
        body.addProperty("uploading", uploading);
        body.addProperty("cache_key", SPEAK_STATUS + ":" + room.getCurrentUser().getNumber());
        room.getRoomServer().send(SPEAK_STATUS, body);
    }

    /**
     * Sends this user's main-camera media: what the recorder has attached, or all off when not
     * publishing; kept per user for latecomers.
     */
    @Override
    public void sendMediaPublish(boolean publish) {
        LPRecorder recorder = room.getRecorder();
        LPMediaModel model = new LPMediaModel();
        model.user = room.getCurrentUser();
        model.videoOn = publish && recorder.isVideoAttached();
        model.audioOn = publish && recorder.isAudioAttached();
        model.mixedStream = false;
        model.mediaSourceType = LPConstants.MediaSourceType.MainCamera;
        JsonObject body = LPJsonUtils.toJsonObject(model);
        body.addProperty("cache_key", MEDIA_PUBLISH + ":" + model.user.getNumber());
        room.getRoomServer().send(MEDIA_PUBLISH, body);
    }
}
