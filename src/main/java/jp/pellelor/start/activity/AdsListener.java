/*
 * Drives AdsActivity from the ad's lifecycle. A loaded ad is shown at once. A failed load shows a
 * no-ad toast and then ends the activity, and a closed ad also ends it.
 */
package jp.pellelor.start.activity;

import com.google.android.gms.ads.AdListener;

import jp.pellelor.start.App;
import jp.pellelor.start.R;

final class AdsListener extends AdListener {
    final AdsActivity adsActivity;

    AdsListener(AdsActivity activity) {
        adsActivity = activity;
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        AdsActivity.showAd(adsActivity);
    }

    @Override
    public final void onAdFailedToLoad(int errorType) {
        super.onAdFailedToLoad(errorType);
        App.showShortToastRes(R.string.msg_no_ad);
        adsActivity.finish();
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
        adsActivity.finish();
    }
}
