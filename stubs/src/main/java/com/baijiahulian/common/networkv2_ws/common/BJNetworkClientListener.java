/** Stand-in for the maker's network library (not served): callbacks of a WebSocket client, on OkHttp's thread. */
package com.baijiahulian.common.networkv2_ws.common;

import okio.ByteString;

public interface BJNetworkClientListener {
    void onMessage(IBJNetworkClient client, String text);

    void onMessage(IBJNetworkClient client, ByteString bytes);

    void onReconnect(IBJNetworkClient client);

    void onStateChanged(IBJNetworkClient client, BJNetworkClientState state);

    void onSentMessageFailure(IBJNetworkClient client, BJMessageBody message);

    void onClose(IBJNetworkClient client);

    void onFailure(IBJNetworkClient client, Throwable throwable);
}
