// Stand-in for Google Mobile Ads' InterstitialAd (no ad service here): every load fails, and nothing is loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    // The unit id only matters to an ad network, and there is none.
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    // A test reaches the listener here to say that an ad has loaded.
    public AdListener getAdListener() {
        return adListener;
    }

    // There is no ad network, so loading reports a failed load.
    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        }
    }

    /**
     * Becomes true once a test calls the listener's onAdLoaded, not when an ad really loads as in
     * the library.
     */
    public boolean isLoaded() {
        return adListener != null && adListener.loaded;
    }

    // There is no ad to display.
    public void show() {
    }
}
