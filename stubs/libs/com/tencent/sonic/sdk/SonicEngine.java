// Stand-in for VasSonic's SonicEngine (the library is not served): the one process-wide engine that makes sessions.
package com.tencent.sonic.sdk;

import android.util.Log;

public class SonicEngine {
    private static SonicEngine instance;
    private final SonicRuntime runtime;

    private SonicEngine(SonicRuntime runtime) {
        this.runtime = runtime;
    }

    /** True once createInstance has run. */
    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine(runtime);
        }
        return instance;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicEngine.createInstance must be called first");
        }
        return instance;
    }

    public SonicRuntime getRuntime() {
        return runtime;
    }

    /** A session that starts fetching url at once; null when url is not an http(s) URL. */
    public SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            runtime.log("SonicEngine", Log.ERROR, "createSession: not an http(s) url: " + url);
            return null;
        }
        return new SonicSession(this, url, sessionConfig);
    }
}
