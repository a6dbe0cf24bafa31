package com.baijiayun.livecore.models;

/** The handwriting board connected to this user's device now, by name. */
public class ConnectedDevice {
    public String name;
}
