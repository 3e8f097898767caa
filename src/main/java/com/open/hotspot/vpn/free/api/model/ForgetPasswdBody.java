/*
 * Wraps the one email address sent to findPassword, set once by the constructor.
 */
package com.open.hotspot.vpn.free.api.model;

public class ForgetPasswdBody {

    public final String userEmail;

    public ForgetPasswdBody(String userEmail) {
        this.userEmail = userEmail;
    }

}
