/*
 * Exposes load timings to page JavaScript. The constructor keeps the launching Intent and an
 * optional Sonic session client, and getPerformance reads both on each call and returns them as
 * one JSON string.
 */
package com.example.parentfriends.plugin.sonic;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.example.parentfriends.utils.BaseUtil;

import org.json.JSONObject;

/**
 * 网页中的 window.sonic：提供页面加载的性能数据
 */
public class SonicJavaScriptInterface {

    public static final String PARAM_CLICK_TIME = "clickTime";
    public static final String PARAM_LOAD_URL_TIME = "loadUrlTime";

    private final SonicSessionClientImpl sessionClient;
    private final Intent intent;

    /**
     * @param sessionClient 未启用 Sonic 会话时为 null
     * @param intent        带有 loadUrlTime（及可选的 clickTime）
     */
    public SonicJavaScriptInterface(SonicSessionClientImpl sessionClient, Intent intent) {
        this.sessionClient = sessionClient;
        this.intent = intent;
    }

    /**
     * 返回 {"clickTime":..,"loadUrlTime":..,"sonic":是否走 Sonic 会话}
     */
    @JavascriptInterface
    public String getPerformance() {
        JSONObject json = new JSONObject();
        try {
            // A missing extra comes back as -1, so the page can tell an absent clickTime from a
            // real timestamp.
            json.put(PARAM_CLICK_TIME, intent.getLongExtra(PARAM_CLICK_TIME, -1));
            json.put(PARAM_LOAD_URL_TIME, intent.getLongExtra(PARAM_LOAD_URL_TIME, -1));
            // Reports only whether a session client was passed in, not whether the session
            // actually served the page.
            json.put("sonic", sessionClient != null);
        } catch (Exception e) {
            // If a put fails, the partly filled object is still returned, so the page always gets
            // a JSON string.
            BaseUtil.loge("getPerformance异常了-->" + e.toString());
        }
        return json.toString();
    }
}
