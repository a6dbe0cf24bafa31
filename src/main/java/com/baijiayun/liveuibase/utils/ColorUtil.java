package com.baijiayun.liveuibase.utils;

/**
 * A colour per user, so one user keeps one avatar colour.
 */
public class ColorUtil {

    /** HSV of the user's colour: the hue from the user number, fixed saturation and value. */
    public static float[] getColor(String userNumber) {
        return new float[]{Math.floorMod(userNumber.hashCode(), 360), 0.5f, 0.85f};
    }
}
