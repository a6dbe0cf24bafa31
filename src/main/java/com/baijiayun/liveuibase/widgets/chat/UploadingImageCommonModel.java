package com.baijiayun.liveuibase.widgets.chat;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPUserModel;

/**
 * An image message of one's own while its picture is being uploaded: its URL is the local file's
 * path, so a chat list shows it from the file.
 */
public class UploadingImageCommonModel extends LPMessageModel {

    public UploadingImageCommonModel(String localPath, LPUserModel from) {
        this.url = localPath;
        this.from = from;
        this.messageType = LPConstants.MessageType.Image;
        this.timestamp = System.currentTimeMillis();
    }
}
