/** Stand-in for the maker's network library (not served): a download's progress, then its file or failure. */
package com.baijiahulian.common.networkv2;

import java.io.File;

public interface BJDownloadCallback {
    void onProgress(long progress, long total);

    void onDownloadFinish(BJResponse response, File file);

    void onFailure(HttpException e);
}
