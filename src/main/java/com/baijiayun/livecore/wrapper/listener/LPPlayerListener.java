package com.baijiayun.livecore.wrapper.listener;

/**
 * Hears how the streams an {@link com.baijiayun.livecore.wrapper.LPPlayer} plays go, by media id.
 */
public interface LPPlayerListener {
    /** The first picture of the stream is ready to show. */
    void onReadyToPlay(String mediaId);

    /** The connection to the stream came up or went down. */
    void onStreamConnectionChange(String mediaId, boolean isConnected);

    void onPlayAudioSuccess(String mediaId);

    /** The stream was closed by {@code playAVClose} or the player's release. */
    void onPlayClose(String mediaId);

    void onPlayVideoSuccess(String mediaId);
}
