/** Stand-in for the maker's network library (not served): the state of a WebSocket client. */
package com.baijiahulian.common.networkv2_ws.common;

public enum BJNetworkClientState {
    Offline, Connecting, Connected
}
