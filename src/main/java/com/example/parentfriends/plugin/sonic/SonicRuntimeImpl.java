/*
 * Sonic runtime backed by the app: it sends SDK log lines to BaseUtil's logcat helpers by level,
 * and supplies the WebView user agent and the per-URL cookies the SDK asks for.
 */
package com.example.parentfriends.plugin.sonic;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.example.parentfriends.utils.BaseUtil;
import com.tencent.sonic.sdk.SonicRuntime;

/**
 * Sonic 运行环境：日志、User-Agent、Cookie
 */
public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Context context) {
        super(context);
    }

    @Override
    public void log(String tag, int level, String message) {
        // WARN and ERROR go to the error log, lower levels to the info log.
        if (level >= Log.WARN) {
            BaseUtil.loge(tag + "-->" + message);
        } else {
            BaseUtil.log(tag + "-->" + message);
        }
    }

    @Override
    public String getUserAgent() {
        try {
            // Falls back to the JVM's http.agent property if the WebView default cannot be read.
            return WebSettings.getDefaultUserAgent(getContext());
        } catch (Exception e) {
            return System.getProperty("http.agent");
        }
    }

    @Override
    public String getCookie(String url) {
        try {
            // Any failure reading the cookie store yields null, meaning no cookie.
            return CookieManager.getInstance().getCookie(url);
        } catch (Exception e) {
            return null;
        }
    }
}
