// Stand-in for VasSonic's SonicSessionConfig (the library is not served): a session's settings: how long its early fetch of the page may take.
package com.tencent.sonic.sdk;

public class SonicSessionConfig {
    final int connectTimeoutMillis = 5000;
    final int readTimeoutMillis = 15000;

    private SonicSessionConfig() {
    }

    public static class Builder {
        public SonicSessionConfig build() {
            return new SonicSessionConfig();
        }
    }
}
