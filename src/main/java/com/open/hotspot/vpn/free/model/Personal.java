package com.open.hotspot.vpn.free.model;

/**
 * One drawer entry: its icon and its label.
 */
public class Personal {

    private final int imageId;
    private final String name;

    public Personal(int imageId, String name) {
        this.imageId = imageId;
        this.name = name;
    }

    public int getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }
}
