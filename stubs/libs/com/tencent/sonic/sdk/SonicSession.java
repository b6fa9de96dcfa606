// Stand-in for VasSonic's SonicSession (the library is not served): fetches a page while the WebView is being set up, then hands that copy to the WebView when it asks for the URL.
package com.tencent.sonic.sdk;

import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SonicSession {
    private static final String TAG = "SonicSession";
    private final SonicEngine engine;
    private final String url;
    private final SonicSessionConfig config;
    private SonicSessionClient client;
    /**
     * Unlike VasSonic, which also keeps pages in its own cache for later sessions, this stub holds
     * the fetched page only in memory and serves it once.
     */
    private byte[] page;
    private String mimeType = "text/html";
    private String encoding = "utf-8";
    private boolean served;

    SonicSession(SonicEngine engine, String url, SonicSessionConfig config) {
        this.engine = engine;
        this.url = url;
        this.config = config;
        new Thread(this::fetch, TAG).start();
    }

    public boolean bindClient(SonicSessionClient client) {
        if (this.client != null) {
            return false;
        }
        this.client = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return client;
    }

    void onClientReady() {
        client.loadUrl(url);
    }

    synchronized Object onClientRequestResource(String requestUrl) {
        if (served || page == null || !url.equals(requestUrl)) {
            return null;
        }
        served = true;
        engine.getRuntime().log(TAG, Log.INFO, "serving the early copy of " + url);
        return new WebResourceResponse(mimeType, encoding, new ByteArrayInputStream(page));
    }

    void onClientPageFinished(String finishedUrl) {
        engine.getRuntime().log(TAG, Log.INFO, "page finished: " + finishedUrl);
    }

    private void fetch() {
        SonicRuntime runtime = engine.getRuntime();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(config.connectTimeoutMillis);
            connection.setReadTimeout(config.readTimeoutMillis);
            String userAgent = runtime.getUserAgent();
            if (userAgent != null) connection.setRequestProperty("User-Agent", userAgent);
            String cookie = runtime.getCookie(url);
            if (cookie != null) connection.setRequestProperty("Cookie", cookie);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                runtime.log(TAG, Log.WARN, "early fetch of " + url + " got " + connection.getResponseCode());
                connection.disconnect();
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            String contentType = connection.getContentType();
            connection.disconnect();
            synchronized (this) {
                if (contentType != null) {
                    String[] parts = contentType.split(";");
                    mimeType = parts[0].trim();
                    for (String part : parts) {
                        if (part.trim().toLowerCase().startsWith("charset=")) encoding = part.trim().substring(8);
                    }
                }
                page = out.toByteArray();
            }
        } catch (Exception e) {
            runtime.log(TAG, Log.WARN, "early fetch of " + url + " failed: " + e);
        }
    }
}
