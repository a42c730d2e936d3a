// Stand-in for the mobile ads SDK's ad request: carries nothing, the stand-in ad needs no targeting.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
