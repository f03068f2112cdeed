// Stand-in for the KS ad SDK's KsScene: what a load asks for (the position id, the number of ads, the width).
package com.kwad.sdk.api;

import java.util.Map;

public class KsScene {

    private final long posId;
    private final int adNum;
    private final int width;

    private KsScene(Builder builder) {
        this.posId = builder.posId;
        this.adNum = builder.adNum;
        this.width = builder.width;
    }

    long getPosId() {
        return posId;
    }

    int getAdNum() {
        return adNum;
    }

    int getWidth() {
        return width;
    }

    public static class Builder {

        private final long posId;
        private int adNum = 1;
        private int width;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder screenOrientation(int screenOrientation) {
            // the stand-in plays no real video: the orientation is not used
            return this;
        }

        public Builder rewardCallbackExtraData(Map<String, String> extraData) {
            // the stand-in calls no reward server: the extra data goes nowhere
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
