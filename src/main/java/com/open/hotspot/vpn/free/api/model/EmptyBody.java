/*
 * Has no fields and serves as the body of the status and getSystemTime POST calls.
 */
package com.open.hotspot.vpn.free.api.model;

public class EmptyBody {

}
