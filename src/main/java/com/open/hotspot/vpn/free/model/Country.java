package com.open.hotspot.vpn.free.model;

/**
 * A country of assets/countries.json, read by Gson: its code and the position of its capital,
 * where HomeActivity puts the country's marker.
 */
public class Country {

    private String countryCode;
    private String countryName;
    private double capitalLatitude;
    private double capitalLongitude;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public double getCapitalLatitude() {
        return capitalLatitude;
    }

    public double getCapitalLongitude() {
        return capitalLongitude;
    }
}
