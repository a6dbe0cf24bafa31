// Stands in for Tencent's X5 WebResourceRequest (not served): the requested URL.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
