package org.jaltavia.webrtc.sdk;

/**
 * The engine's beauty filter settings, one per process (VloudClient.getVloudBeautyManager). The
 * engine here has no filter, so this holds no settings.
 */
public class VloudBeautyManager {
}
