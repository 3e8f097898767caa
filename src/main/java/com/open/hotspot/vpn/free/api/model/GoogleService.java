/*
 * Holds a time string, a price as a long and its currency code, all set together by the
 * constructor and still publicly mutable.
 */
package com.open.hotspot.vpn.free.api.model;

public class GoogleService {

    public String time;

    public long price;

    public String price_currency_code;

    public GoogleService(String time, long price, String price_currency_code) {
        this.time = time;
        this.price = price;
        this.price_currency_code = price_currency_code;
    }
}
