package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.ConnectedDevice;
import com.baijiayun.livecore.models.LPBleDevice;

import java.util.Collections;
import java.util.List;

/**
 * The handwriting boards this user pairs over Bluetooth. Bluetooth is at the device line: this
 * host finds no board, so none is remembered and none is connected.
 */
public class ZXYBVM {

    /** The boards paired before, latest first. */
    public List<LPBleDevice> getRecentBleDevices() {
        return Collections.emptyList();
    }

    /** The board connected now, or null. */
    public ConnectedDevice getConnectedDevice() {
        return null;
    }
}
