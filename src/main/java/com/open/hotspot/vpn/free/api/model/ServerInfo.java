/*
 * Describes one server by id, info text, premium flag and a list of backup strings.
 */
package com.open.hotspot.vpn.free.api.model;

import java.util.List;

public class ServerInfo {

    public static final int SERVER_TYPE_FREE = 0;


    public static final int SERVER_TYPE_PREMIUM = 1;


    public String info;

    public int serverId;

    public int premium;



    public List<String > backup;

}
