// Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.WebResourceResponse: a response
// a client gives instead of the network; the WebView hands it on as android.webkit.WebResourceResponse.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse {
    private final String mimeType;
    private final String encoding;
    private final InputStream data;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    public android.webkit.WebResourceResponse toSystem() {
        return new android.webkit.WebResourceResponse(mimeType, encoding, data);
    }
}
