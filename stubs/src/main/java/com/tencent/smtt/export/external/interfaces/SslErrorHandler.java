// Stands in for Tencent's X5 SslErrorHandler (not served): refuses the page, as the platform handler does.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
