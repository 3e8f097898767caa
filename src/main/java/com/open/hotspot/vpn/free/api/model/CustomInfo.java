/*
 * Carries app, device, network and locale details plus a sign string as the body of requestVPNInfo
 * in AccountApi. Unlike LocationRequestBody and ServerRequestBody, its builder takes sign as a
 * finished value instead of computing it, so the caller must supply one. The fields are public and
 * not final, so they can still change after build.
 */
package com.open.hotspot.vpn.free.api.model;

public class CustomInfo {

    public String appName;

    public String appPackageName;

    public String devType;

    /**
     * Stays 0 when freeUser is never set on the builder.
     */
    public int freeUser;

    public String ip;

    public String language;

    public String timeZone;

    public String sign;

    private CustomInfo(Builder builder) {
        appName = builder.appName;
        appPackageName = builder.appPackageName;
        devType = builder.devType;
        freeUser = builder.freeUser;
        ip = builder.ip;
        language = builder.language;
        timeZone = builder.timeZone;
        sign = builder.sign;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    public static final class Builder {


        private String appName;

        private String appPackageName;

        private String devType;

        private int freeUser;

        private String ip;

        private String language;

        private String timeZone;

        private String sign;

        private Builder() {

        }

        public Builder appName(String val) {
            appName = val;
            return this;
        }

        public Builder appPackageName(String val) {
            appPackageName = val;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's values at that moment.
         */
        public CustomInfo build() {

            return new CustomInfo(this);
        }

        public Builder devType(String val) {
            devType = val;
            return this;
        }

        public Builder freeUser(int val) {
            freeUser = val;
            return this;
        }

        public Builder ip(String val) {
            ip = val;
            return this;
        }

        public Builder language(String val) {
            language = val;
            return this;
        }

        /**
         * Stores the given string as is; nothing here checks it against the other fields.
         */
        public Builder sign(String val) {
            sign = val;
            return this;
        }

        public Builder timeZone(String val) {
            timeZone = val;
            return this;
        }
    }

}
