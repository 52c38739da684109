/*
 * Prepares and shows an interstitial ad. onCreate builds the ad with its unit id and an
 * AdsListener, and onStart requests a fresh ad on every start, registering each configured test
 * device. The static showAd does nothing until an ad has loaded. It then shows the ad and uses a
 * display counter kept in preferences to pick a toast message.
 */
package jp.pellelor.start.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.util.FlagStore;

/**
 * 広告を表示するアクティビティ
 */
public class AdsActivity extends BaseActivity
{
	
	com.google.android.gms.ads.InterstitialAd interstitialAd;

	/**
	 * 読み込み済みなら広告を表示し、表示回数に応じたメッセージを出す
	 */
	static void showAd(final AdsActivity activity)
	{
		if (activity.interstitialAd.isLoaded())
		{
			activity.interstitialAd.show();
			final SharedPreferences pref = App.getPreferences();
			int times = pref.getInt("ads_displayed_times", 0);
			final String[] messages = App.getRes().getStringArray(R.array.ads_messages);
			// The counter indexes ads_messages, e.g. with three messages, displays 0 to 2 toast
			// messages 0 to 2 and later displays toast nothing.
			if (messages.length > times)
			{
				App.showToast(messages[times]);
			}
			final FlagStore flags = FlagStore.getInstance();
			// Once the counter reaches the array length the ads_displayed flag is stored, and the
			// contains check prevents writing it again.
			if (messages.length <= times && !flags.contains("ads_displayed"))
			{
				flags.put("ads_displayed").commit();
			}
			final SharedPreferences.Editor editor = pref.edit();
			times++;
			// The counter grows on every display, even after the messages have run out.
			editor.putInt("ads_displayed_times", times).apply();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_ads);
		
		interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.ads_unit_id));
		interstitialAd.setAdListener(new AdsListener(this));
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		if (interstitialAd != null)
		{
			final AdRequest.Builder builder = new AdRequest.Builder();
			final String[] devices = App.getRes().getStringArray(R.array.ads_test_devices);
			for (final String device : devices)
			{
				builder.addTestDevice(device);
			}
			interstitialAd.loadAd(builder.build());		
		}
	}
}
