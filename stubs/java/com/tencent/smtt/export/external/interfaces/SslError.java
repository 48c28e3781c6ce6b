// Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.SslError: a certificate error,
// read from android.net.http.SslError.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    int getPrimaryError();

    String getUrl();
}
