/*
 * Its fields can only be written through the nested Builder, which writes straight into the one
 * ABAdInfo it creates up front, so after build() the object offers only getters. Any id that was
 * never set stays null.
 */
package com.ab.ads.abadinterface.entity;

/**
 * The app ids the SDK is started with: its own app id and domain and the ids on each ad platform.
 */
public class ABAdInfo {
    private String abAppId;
    private String abDomain;
    private String gdtAppId;
    private String ttAppId;
    private String ttAppName;
    private String bdAppId;
    private String ksAppId;

    public String getABAppId() {
        return abAppId;
    }

    public String getABDomain() {
        return abDomain;
    }

    public String getGDTAppId() {
        return gdtAppId;
    }

    public String getTTAppId() {
        return ttAppId;
    }

    public String getTTAppName() {
        return ttAppName;
    }

    public String getBDAppId() {
        return bdAppId;
    }

    public String getKSAppId() {
        return ksAppId;
    }

    public static class Builder {
        /**
         * This is the instance build() returns, so build() hands out the same object every time. A
         * setter called after build() changes an ABAdInfo that is already in use.
         */
        private final ABAdInfo info = new ABAdInfo();

        public Builder setABAppId(String abAppId) {
            info.abAppId = abAppId;
            return this;
        }

        public Builder setABDomain(String abDomain) {
            info.abDomain = abDomain;
            return this;
        }

        public Builder setGDTAppId(String gdtAppId) {
            info.gdtAppId = gdtAppId;
            return this;
        }

        public Builder setTTAppId(String ttAppId) {
            info.ttAppId = ttAppId;
            return this;
        }

        public Builder setTTAppName(String ttAppName) {
            info.ttAppName = ttAppName;
            return this;
        }

        public Builder setBDAppId(String bdAppId) {
            info.bdAppId = bdAppId;
            return this;
        }

        public Builder setKSAppId(String ksAppId) {
            info.ksAppId = ksAppId;
            return this;
        }

        public ABAdInfo build() {
            return info;
        }
    }
}
