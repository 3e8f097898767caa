/*
 * Holds the email, birthday, sex and password that registerUser receives, in final fields set once
 * from the builder. Callers chain newBuilder, the four setters in any order, and then build. Each
 * build makes a separate instance from the builder's current values.
 */
package com.open.hotspot.vpn.free.api.model;

public class RegisterBody {

    public final String userEmail;

    public final String birthDay;

    public final String sex;

    public final String password;

    /**
     * Any setter left uncalled leaves its field null, and no format is checked on the birthday or
     * sex strings.
     */
    private RegisterBody(Builder builder) {
        userEmail = builder.userEmail;
        birthDay = builder.birthDay;
        sex = builder.sex;
        password = builder.password;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    public static final class Builder {

        private String userEmail;

        private String birthDay;

        private String sex;

        private String password;

        private Builder() {

        }

        public Builder birthDay(String val) {
            birthDay = val;
            return this;
        }

        public RegisterBody build() {

            return new RegisterBody(this);
        }

        public Builder password(String val) {
            password = val;
            return this;
        }

        public Builder sex(String val) {
            sex = val;
            return this;
        }

        public Builder userEmail(String val) {
            userEmail = val;
            return this;
        }
    }

}
