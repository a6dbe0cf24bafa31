/*
 * Each request carries a constant jsonrpc and a timestamp taken once at construction in epoch
 * milliseconds; id, method and params are set afterwards, and nothing reads them back.
 */
package com.baijiayun.blive.bean;

import com.google.gson.JsonObject;

/** A JSON-RPC request of the signalling client. */
public class RpcReqModel {
    private final String jsonrpc = "2.0";
    private long id;
    private String method;
    private JsonObject params;
    private final long timestamp = System.currentTimeMillis();

    public void setId(long id) {
        this.id = id;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }
}
