/** Stand-in for the maker's network library (not served): the request manager, holding its client. */
package com.baijiahulian.common.networkv2;

public class BJNetRequestManager {
    private final BJNetworkClient networkClient;

    public BJNetRequestManager(BJNetworkClient networkClient) {
        this.networkClient = networkClient;
    }
}
