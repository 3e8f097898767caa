/*
 * Holds the start and end dates of a VPN purchase in final fields. An instance can only come from
 * newBuilder, the setters and then build.
 */
package com.open.hotspot.vpn.free.api.model;

public class BuyVPNBody {

    public final String vpnServiceStartDate;

    public final String vpnServiceEndDate;

    /**
     * Copies the builder's values at build time, so setters called later on the same builder don't
     * change this instance, and any unset date stays null.
     */
    private BuyVPNBody(Builder builder) {
        vpnServiceStartDate = builder.vpnServiceStartDate;
        vpnServiceEndDate = builder.vpnServiceEndDate;
    }

    public static Builder newBuilder(){
        return new Builder();
    }


    public static final class Builder{

        private String vpnServiceStartDate;

        private String vpnServiceEndDate;

        private Builder(){

        }


        public BuyVPNBody build() {

            return new BuyVPNBody(this);
        }

        public Builder vpnServiceEndDate(String val) {
            vpnServiceEndDate = val;
            return this;
        }

        public Builder vpnServiceStartDate(String val) {
            vpnServiceStartDate = val;
            return this;
        }
    }

}
