package com.baijiayun.livecore.models;

/**
 * The user a dual-teacher room marks with a star on one of its screens.
 */
public class LPDualTeacherStarChangeModel {
    public InterfaceType interfaceType;
    public String replacedNumber;

    /** The screens of a dual-teacher room. */
    public enum InterfaceType {
        Gallery, Speech
    }
}
