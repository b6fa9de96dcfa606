// Stand-in for VasSonic's SonicConfig (the library is not served): the engine-wide settings; the stand-in needs none beyond the defaults.
package com.tencent.sonic.sdk;

public class SonicConfig {
    private SonicConfig() {
    }

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
