// Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.JsResult: the answer to a page's
// JavaScript dialog, handed on to android.webkit.JsResult.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void cancel();

    void confirm();
}
