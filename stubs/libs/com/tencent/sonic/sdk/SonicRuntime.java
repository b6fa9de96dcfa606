// Stand-in for VasSonic's SonicRuntime (the library is not served): what the app gives the engine: its log, its User-Agent and its cookies.
package com.tencent.sonic.sdk;

import android.content.Context;

public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Writes one line to the app's log.
     *
     * @param level one of android.util.Log's levels (Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR)
     */
    public abstract void log(String tag, int level, String message);

    /** The User-Agent header the session sends when it fetches the page ahead of the WebView. */
    public abstract String getUserAgent();

    /** The Cookie header to send with a request for url (e.g. from CookieManager), or null for none. */
    public abstract String getCookie(String url);
}
