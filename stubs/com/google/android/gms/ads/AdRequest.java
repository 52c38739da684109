// Stand-in for Google Mobile Ads' AdRequest (no ad service here): a request that no ad network ever receives.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    AdRequest() {
    }

    public static final class Builder {

        // Test devices only matter to an ad network, and there is none.
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
