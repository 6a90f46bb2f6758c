package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads request; the stand-in banner needs nothing from it.
 */
public class AdRequest {

    public static class Builder {
        /**
         * The id is ignored here, unlike Mobile Ads, which serves test ads to that device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
