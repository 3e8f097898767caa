/*
 * Generic reply wrapper with a code, a message and a typed value, used for the server and location
 * lists.
 */
package com.open.hotspot.vpn.free.api.model;

public class Result<T> {

    public String code;

    public String msg;

    public T value;
}
