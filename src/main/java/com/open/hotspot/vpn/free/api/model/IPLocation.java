/*
 * Gson fills this from an IP-location JSON reply, with SerializedName mapping snake_case keys to
 * fields and a nested TimeZone object carrying the zone name and current time.
 */
package com.open.hotspot.vpn.free.api.model;

import com.google.gson.annotations.SerializedName;

public class IPLocation {

    public String ip;
    @SerializedName("country_name")
    public String countryName;
    @SerializedName("calling_code")
    public String callingCode;
    public String city;
    public double latitude;
    /**
     * Missing coordinates stay 0.0, which cannot be told apart from a real zero.
     */
    public double longitude;
    @SerializedName("time_zone")
    public TimeZone timeZone;
    @SerializedName("state_prov")
    public String state;


    public class TimeZone{

        @SerializedName("current_time")
        public String currentTime;
        public String name;
    }

}
