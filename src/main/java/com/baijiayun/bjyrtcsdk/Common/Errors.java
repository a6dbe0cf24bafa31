package com.baijiayun.bjyrtcsdk.Common;

/**
 * Errors reported to LogUtil.ZipFileListener.
 */
public enum Errors {
    /** The log folder holds no file. */
    E30002,
    /** The log folder or the zip folder is missing. */
    E30003,
    /** Zipping the log folder failed. */
    E30004
}
