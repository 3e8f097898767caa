/*
 * Builds the signed body of requestLocationInfo. A builder collects app, device, network, locale
 * and user-status values, and sign() hashes their concatenation with Md5Util and uppercases the
 * result. Because sign() reads the builder's current fields, it has to run after every other
 * setter and before build(). A setter called later changes the body but not the stored signature.
 */
package com.open.hotspot.vpn.free.api.model;

import com.open.hotspot.vpn.free.util.Md5Util;

public class LocationRequestBody {

    public String appName;

    public String appPackageName;

    public String devType;

    public String dui;

    public String ip;

    public String language;

    public String timeZone;

    public int userStatus;

    public String sign;

    /**
     * If sign() was never called, sign is copied as null.
     */
    private LocationRequestBody(Builder builder) {
        appName = builder.appName;
        appPackageName = builder.appPackageName;
        devType = builder.devType;
        dui = builder.dui;
        ip = builder.ip;
        language = builder.language;
        timeZone = builder.timeZone;
        userStatus = builder.userStatus;
        sign = builder.sign;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    public static final class Builder {

        private String appName;

        private String appPackageName;

        private String devType;

        private String dui;

        private String ip;

        private String language;

        private String sign;

        private int userStatus;

        private String timeZone;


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

        public LocationRequestBody build() {

            return new LocationRequestBody(this);
        }

        public Builder devType(String val) {
            devType = val;
            return this;
        }

        public Builder dui(String val) {
            dui = val;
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
         * Joins all eight other fields without separators, in the fixed order appName,
         * appPackageName, devType, dui, ip, language, timeZone, userStatus. For example
         * "a","b","c","d","e","f","g" with userStatus 2 gives "abcdefg2". Unset strings appear as
         * "null" and an unset userStatus appears as 0.
         */
        public Builder sign() {

            String source = appName + appPackageName + devType + dui + ip + language + timeZone + userStatus;
            sign = Md5Util.md5(source).toUpperCase();
            return this;
        }

        public Builder timeZone(String val) {
            timeZone = val;
            return this;
        }

        public Builder userStatus(int val) {
            userStatus = val;
            return this;
        }
    }


}
