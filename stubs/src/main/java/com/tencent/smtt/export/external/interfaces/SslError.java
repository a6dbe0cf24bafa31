// Stands in for Tencent's X5 SslError (not served): the certificate error a page met.
package com.tencent.smtt.export.external.interfaces;

public class SslError {
}
