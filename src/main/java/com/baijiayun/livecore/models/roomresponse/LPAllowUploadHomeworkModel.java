/*
 * Carries one flag telling whether students may upload homework, set only through the constructor.
 */
package com.baijiayun.livecore.models.roomresponse;

/**
 * Whether students may upload homework.
 */
public class LPAllowUploadHomeworkModel {
    public boolean allowUpload;

    public LPAllowUploadHomeworkModel(boolean allowUpload) {
        this.allowUpload = allowUpload;
    }
}
