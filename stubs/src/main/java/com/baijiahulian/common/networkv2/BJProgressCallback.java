/** Stand-in for the maker's network library (not served): the answer to an upload, with its progress. */
package com.baijiahulian.common.networkv2;

public interface BJProgressCallback extends BJNetCallback {
    void onProgress(long progress, long total);
}
