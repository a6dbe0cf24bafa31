package com.baijiayun.liveuibase.base;

/**
 * Constants shared by the room screens.
 */
public final class BaseUIConstant {

    private BaseUIConstant() {
    }

    /** What the courseware panel asks the room to pick files for. */
    public enum UploadType {
        /** A document shown as static pages. */
        StaticDoc,
        /** A document that keeps its animations. */
        AnimDoc,
        /** A homework file. */
        Homework
    }
}
