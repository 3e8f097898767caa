/*
 * Carries one server's data between the database, the screens and other components: each field has
 * a plain getter and setter, and Parcelable support lets a Server travel in an Intent or Bundle.
 * writeToParcel and the Parcel constructor handle the fields in one fixed order, host name first
 * and pingSpeed last, and must stay in step. ServerRepository fills every field except pingSpeed
 * from its rows.
 */
package com.open.hotspot.vpn.free.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One VPN server as stored in ServerRepository. type is ServerInfo.SERVER_TYPE_FREE or
 * SERVER_TYPE_PREMIUM, quality runs from 1 (bad) to 3 (excellent), and configData is the OpenVPN
 * client config, Base64-encoded (empty when the account may not use the server). city, lat and lon
 * are filled in once the IP-info service has answered for the server's ip.
 */
public class Server implements Parcelable {

    private String hostName;
    private String ip;
    private String countryLong;
    private String countryShort;
    private String city;
    private double lat;
    private double lon;
    private int quality;
    private int type;
    private String configData;
    /**
     * Measured by HomeActivity's ping on each start; never stored.
     */
    private transient int pingSpeed;

    /**
     * Empty constructor for ServerRepository, which fills the fields through the setters.
     */
    public Server() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping two lines would shift every later
     * value, e.g. reading lon before lat would swap the coordinates.
     */
    protected Server(Parcel in) {
        hostName = in.readString();
        ip = in.readString();
        countryLong = in.readString();
        countryShort = in.readString();
        city = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        quality = in.readInt();
        type = in.readInt();
        configData = in.readString();
        // The transient modifier doesn't affect parceling, so the ping result survives the trip
        // through a Parcel.
        pingSpeed = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hostName);
        dest.writeString(ip);
        dest.writeString(countryLong);
        dest.writeString(countryShort);
        dest.writeString(city);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeInt(quality);
        dest.writeInt(type);
        dest.writeString(configData);
        dest.writeInt(pingSpeed);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name when unparceling, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<Server> CREATOR = new Creator<Server>() {
        public Server createFromParcel(Parcel in) {
            return new Server(in);
        }

        // Used by the platform to size arrays of servers read from a Parcel; the entries start
        // null.
        public Server[] newArray(int size) {
            return new Server[size];
        }
    };

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCountryLong() {
        return countryLong;
    }

    public void setCountryLong(String countryLong) {
        this.countryLong = countryLong;
    }

    public String getCountryShort() {
        return countryShort;
    }

    public void setCountryShort(String countryShort) {
        this.countryShort = countryShort;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getConfigData() {
        return configData;
    }

    public void setConfigData(String configData) {
        this.configData = configData;
    }

    public int getPingSpeed() {
        return pingSpeed;
    }

    public void setPingSpeed(int pingSpeed) {
        this.pingSpeed = pingSpeed;
    }
}
