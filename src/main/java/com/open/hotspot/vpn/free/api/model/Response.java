package com.open.hotspot.vpn.free.api.model;

/**
 * The account API's answer: result is "0x00001" on success, errorInfo says why otherwise.
 */
public class Response {

    public String result;

    public String errorInfo;
}
