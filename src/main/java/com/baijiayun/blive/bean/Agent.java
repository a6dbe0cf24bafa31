package com.baijiayun.blive.bean;

/** A signalling agent (backup server) the client may connect to; url is the whole address, scheme included. */
public class Agent {
    private String url;

    public Agent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
