// Stand-in for VasSonic's SonicSessionClient (the library is not served): the WebView's side of a session: it loads the page when told and asks the session for the page it fetched early.
package com.tencent.sonic.sdk;

public abstract class SonicSessionClient {
    private SonicSession session;

    /** Called by SonicSession.bindClient. */
    void bindSession(SonicSession session) {
        this.session = session;
    }

    public SonicSession getSession() {
        return session;
    }

    /** Has the bound WebView load url (the session calls this once the client is ready). */
    public abstract void loadUrl(String url);

    /** The WebView is set up: the session has this client load the session's URL. */
    public void clientReady() {
        if (session != null) session.onClientReady();
    }

    /**
     * For WebViewClient.shouldInterceptRequest: the page the session fetched early, as an
     * android.webkit.WebResourceResponse, the first time its URL is asked for; else null.
     */
    public Object requestResource(String url) {
        return session != null ? session.onClientRequestResource(url) : null;
    }

    /** For WebViewClient.onPageFinished. */
    public void pageFinish(String url) {
        if (session != null) session.onClientPageFinished(url);
    }
}
