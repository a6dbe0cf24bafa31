/** Stand-in for the maker's network library (not served): what a listener is told about its client. */
package com.baijiahulian.common.networkv2_ws.common;

public interface IBJNetworkClient {
    String getAddress();

    BJNetworkClientState getState();

    void sendMessage(String message);
}
