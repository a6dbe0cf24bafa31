package com.baijiayun.blive.bean;

/** A mixed stream: its transcode task and the address it plays at. */
public class MixSteamAddressBean {
    private String taskId;
    private String streamUrl;

    public String getTaskId() {
        return taskId;
    }

    public String getStreamUrl() {
        return streamUrl;
    }
}
