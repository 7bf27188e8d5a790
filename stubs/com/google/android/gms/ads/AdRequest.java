package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's AdRequest, which this project does not ship: a request carries
 * nothing.
 */
public class AdRequest {

    public static class Builder {

        /**
         * No targeting setters, unlike AdMob's Builder.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
