/*
 * Forwards the Sonic session's page loads to a WebView that is bound after construction.
 */
package com.example.parentfriends.plugin.sonic;

import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicSessionClient;

/**
 * Sonic 会话客户端：会话就绪后在绑定的 WebView 中加载页面
 */
public class SonicSessionClientImpl extends SonicSessionClient {

    private WebView webView;

    public void bindWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void loadUrl(String url) {
        // Loads requested before bindWebView are dropped, not queued.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
