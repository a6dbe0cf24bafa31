package com.baijiayun.download;

import com.baijiayun.constant.VideoDefinition;

import java.io.File;

/** A video downloaded to this device: where its file lies and what it is. */
public class DownloadModel {
    public long videoId;
    public String videoName;
    public VideoDefinition definition;
    public String targetFolder;
    public String targetName;
    /** Seconds. */
    public int videoDuration;

    public String getVideoFilePath() {
        return new File(targetFolder, targetName).getPath();
    }
}
