// Stand-in for Google Mobile Ads (play-services-ads): an ad request (no targeting used).
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
