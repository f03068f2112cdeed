// Stand-in for the KS ad SDK's KsVideoPlayConfig: how a reward video is played. The stand-in plays no real
// video, so the settings are not kept.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {

    private KsVideoPlayConfig() {
    }

    public static class Builder {

        public Builder showLandscape(boolean showLandscape) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
