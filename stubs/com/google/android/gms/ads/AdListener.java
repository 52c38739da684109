// Stand-in for Google Mobile Ads' AdListener (no ad service here): the callbacks an InterstitialAd reports to.
package com.google.android.gms.ads;

public abstract class AdListener {

    // Set once this listener is told an ad has loaded; only a test's own call tells it, as there is no ad network.
    boolean loaded;

    /**
     * Unlike the library's empty default, this marks the listener loaded.
     */
    public void onAdLoaded() {
        loaded = true;
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
