/*
 * Describes one selectable location by id, name, alias and premium flag, and implements Parcelable
 * so Android can pass it between components. writeToParcel and the Parcel constructor must keep
 * the same field order of int, string, string, int, and CREATOR is how Android rebuilds instances.
 */
package com.open.hotspot.vpn.free.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationInfo implements Parcelable {

    public int locationId;

    public String name;

    public String alias;

    public int premium;

    /**
     * Android finds this field by name when unmarshalling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        public LocationInfo createFromParcel(Parcel in) {
            return new LocationInfo(in);
        }

        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };

    public LocationInfo(int locationId, String name, String alias, int premium) {
        this.locationId = locationId;
        this.name = name;
        this.alias = alias;
        this.premium = premium;
    }

    /**
     * Reads in exactly the order writeToParcel writes, because swapping two reads would misplace
     * every later value.
     */
    protected LocationInfo(Parcel in) {
        locationId = in.readInt();
        name = in.readString();
        alias = in.readString();
        premium = in.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(locationId);
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeInt(premium);
    }
}
