/*
 * Builds the signed body of requestServerInfo. The builder collects the wanted server, device id,
 * first-run date, locale, location id, user status, ip and protocol, and sign() stores an
 * uppercased Md5Util hash of some of them. build() copies whatever sign holds at that moment, so
 * it belongs after sign().
 */
package com.open.hotspot.vpn.free.api.model;

import com.open.hotspot.vpn.free.util.Md5Util;

public class ServerRequestBody {

    public String serverWanted;

    public String dui;

    public String firstRunDate;

    public String locale;

    public int locationId;

    public int userStatus;



    /**
     * ip and protocol stay outside the signed string, so they can be set before or after sign()
     * without changing it.
     */
    public String ip;

    public int protocol;

    public String sign;

    /**
     * If sign() was never called, the body carries a null sign.
     */
    private ServerRequestBody(Builder builder) {
        serverWanted = builder.serverWanted;
        dui = builder.dui;
        firstRunDate = builder.firstRunDate;
        locale = builder.locale;
        locationId = builder.locationId;
        userStatus = builder.userStatus;
        protocol = builder.protocol;
        ip = builder.ip;
        sign = builder.sign;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    public static final class Builder {

        private String serverWanted;

        private String dui;

        private String firstRunDate;

        private String locale;

        /**
         * Stays 0 if never set, and that 0 still goes into the signed string.
         */
        private int locationId;

        private int userStatus;

        private String ip;

        private int protocol;

        private String sign;

        private Builder() {

        }

        public ServerRequestBody build() {

            return new ServerRequestBody(this);
        }

        public Builder dui(String val) {
            dui = val;
            return this;
        }

        public Builder firstRunDate(String val) {
            firstRunDate = val;
            return this;
        }

        public Builder ip(String val) {
            ip = val;
            return this;
        }

        public Builder locale(String val) {
            locale = val;
            return this;
        }

        public Builder locationId(int val) {
            locationId = val;
            return this;
        }

        public Builder protocol(int val) {
            protocol = val;
            return this;
        }

        public Builder serverWanted(String val) {
            serverWanted = val;
            return this;
        }

        /**
         * Call this after the other setters, because the signed string is built from current
         * values. Only dui, firstRunDate, locale, locationId, serverWanted and userStatus are
         * signed, and ip and protocol are not. For example, "a", "b", "c", 5, "s", 1 gives
         * "abc5s1", and unset strings appear as "null".
         */
        public Builder sign() {
            // The ints are added as decimal text, so locationId 12 and userStatus 0 contribute
            // "12" and "0".
            String source = dui + firstRunDate + locale + locationId + serverWanted + userStatus;
            sign = Md5Util.md5(source).toUpperCase();
            return this;
        }

        public Builder userStatus(int val) {
            userStatus = val;
            return this;
        }
    }

}
