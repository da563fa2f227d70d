package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdRequest. A request carries nothing, as there is no ad network.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
