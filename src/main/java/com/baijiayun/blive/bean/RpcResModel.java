package com.baijiayun.blive.bean;

/** A JSON-RPC response or server push of the signalling server. */
public class RpcResModel<T> {
    private long id;
    private String method;
    private T result;

    public T getResult() {
        return result;
    }
}
