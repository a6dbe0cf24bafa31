package org.jaltavia.webrtc.sdk;

/**
 * The engine's beauty filter settings, one per process (VloudClient.getVloudBeautyManager). The
 * stand-in engine has no filter; nothing in the code sets one yet.
 */
public class VloudBeautyManager {
}
