// Stand-in for Facebook Audience Network: a load error (the blank ads never fail).
package com.facebook.ads;

public class AdError {

    private AdError() {
    }
}
