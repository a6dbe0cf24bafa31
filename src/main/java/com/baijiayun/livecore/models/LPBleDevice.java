package com.baijiayun.livecore.models;

/** A handwriting board this user paired before. */
public class LPBleDevice {
    public String name;
    public String address;
}
