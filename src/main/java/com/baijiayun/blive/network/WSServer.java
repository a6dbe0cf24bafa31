/*
 * Wraps a websocket client as the base for a server connection. It listens to the client's events
 * with empty handlers that subclasses override as needed. The constructors set a wss address from
 * a host and an optional port, a ten-second ping interval and a log level tied to the app logger.
 * connect sets the address from getCurrentIpAddress before connecting, so a subclass can switch
 * hosts by changing backupIpAddrs and backupIndex.
 */
package com.baijiayun.blive.network;

import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiahulian.common.networkv2_ws.common.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientListener;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;
import com.baijiayun.blive.bean.Agent;
import com.baijiayun.blive.utils.BLiveLogger;
import com.baijiayun.blive.utils.JsonUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.List;

import okio.ByteString;

public abstract class WSServer implements BJNetworkClientListener {
    /**
     * 转轮ws ip的 index
     */
    public int backupIndex = -1;
    public int reconnectCount = 0;

    private static final int PING_INTERVAL = 10;
    public BJWebSocketClient wsClient;

    public final Gson gson = JsonUtils.gson;
    public final JsonParser jsonParser = new JsonParser();
    /**
     * When this list is non-empty and backupIndex is at least 0, connect uses the url of the entry
     * at backupIndex, which must be below the list size.
     */
    public List<Agent> backupIpAddrs;

    public WSServer() {
        // With no address, the chain sets an address that is only the scheme, so a real address
        // must be set before connecting.
        this("");
    }

    public WSServer(String address) {
        this(address, 0);
    }

    public WSServer(String address, int port) {
        BJNetworkClient client = new BJNetworkClient.Builder()
                .setUnCheckCertificate(false)
                .pingIntervalAtSeconds(PING_INTERVAL)
                .build();
        wsClient = new BJWebSocketClient(address, client);
        wsClient.setListener(this);
        if (port == 0) {
            wsClient.setAddress("wss://"+address);
        }
        else {
            wsClient.setAddress("wss://"+address+":"+port);
        }
        BJWebSocketClient.LogLevel level = BJWebSocketClient.LogLevel.None;
        // Websocket logging runs at Info level only when the app logger is enabled; otherwise it
        // is off.
        if (BLiveLogger.enable) {
            level = BJWebSocketClient.LogLevel.Info;
        }
        wsClient.setLogLevel(level);
    }

    public void connect() {
        wsClient.setAddress(getCurrentIpAddress());
        wsClient.connect();
    }

    public void disconnect() {
        wsClient.disconnect();
    }

    public String getCurrentIpAddress() {
        // A backupIndex of -1 selects the address already set on the client rather than a backup.
        if (backupIpAddrs != null && !backupIpAddrs.isEmpty() && backupIndex >= 0) {
            return backupIpAddrs.get(backupIndex).getUrl();
        }
        return wsClient.getAddress();
    }

    public BJNetworkClientState getWSConnectionState() {
        return wsClient.getState();
    }

    @Override
    public void onMessage(IBJNetworkClient client, String text) {

    }

    @Override
    public void onMessage(IBJNetworkClient client, ByteString inputStream) {

    }

    @Override
    public void onReconnect(IBJNetworkClient client) {
        // The client is only disconnected here; nothing in this class starts a new connection.
        wsClient.disconnect();
    }

    @Override
    public void onStateChanged(IBJNetworkClient client, BJNetworkClientState state) {
    }

    @Override
    public void onSentMessageFailure(IBJNetworkClient client, BJMessageBody message) {
    }

    public void sendMessage(String message) {
        wsClient.sendMessage(message);
    }

    public void setAddress(String address, int port) {
        // An address that already contains a colon is taken to include its port, and the port
        // argument is ignored; otherwise the port is appended.
        if (address.contains(":")) {
            wsClient.setAddress("wss://" + address);
        }else {
            wsClient.setAddress("wss://" + address +":" + port);
        }
    }

    @Override
    public void onClose(IBJNetworkClient client) {

    }

    public void setClientName(String name) {
        wsClient.setClientName(name);
    }

    public void setAddress(String url) {
        wsClient.setAddress(url);
    }
}
