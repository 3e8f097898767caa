/*
 * Holds the email and password sent to loginUser in final fields that build() fills once, from a
 * builder reached only through newBuilder.
 */
package com.open.hotspot.vpn.free.api.model;

public class LoginBody {

    public final String userEmail;

    public final String password;

    /**
     * Builder fields that were never set arrive here as null, and nothing checks them.
     */
    private LoginBody(Builder builder) {
        userEmail = builder.userEmail;
        password = builder.password;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    public static final class Builder {


        private String userEmail;

        private String password;

        private Builder() {

        }

        public LoginBody build() {

            return new LoginBody(this);
        }

        public Builder password(String val) {
            password = val;
            return this;
        }

        public Builder userEmail(String val) {
            userEmail = val;
            return this;
        }
    }

}
