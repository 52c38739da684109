/*
 * Tests the ads screen and its menu entry. With no ad, the screen toasts msg_no_ad and finishes.
 * Each loaded ad increments ads_displayed_times and shows the next of ads_messages. A stored
 * donation hides the menu item. Ads are driven by calling the ad listener directly.
 */
package jp.pellelor.start.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.util.DonationStore;
import jp.pellelor.start.util.FlagStore;

/** The ads screen over the stand-in ad service, and the donation check that hides it. */
@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {

	/**
	 * Removes the stored donation and resets DonationStore, so a purchase saved by one test cannot
	 * hide the menu in the next.
	 */
	@After
	public void forgetDonation() {
		App.getPreferences().edit().remove("pref_donate").commit();
		DonationStore.reset();
	}

	private static Menu menu(MainActivity main) {
		main.closeOptionsMenu();
		// Action 9 is sent through the activity's handler and idling runs it; the shadow then
		// returns the options menu as it was last built.
		main.getHandler().sendAction(9);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(main).getOptionsMenu();
	}

	@Test
	public void menuItemOpensTheAdsScreenWhichClosesWithNoAd_aStoredDonationHidesIt() {
		DonationStore.reset();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(menu(main).findItem(R.id.menu_ads).isVisible());
		shadowOf(main).clickMenuItem(R.id.menu_ads);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(AdsActivity.class.getName(), started.getComponent().getClassName());

		AdsActivity ads = Robolectric.buildActivity(AdsActivity.class, started).setup().get();
		assertEquals(App.getResString(R.string.msg_no_ad), ShadowToast.getTextOfLatestToast());
		assertTrue(ads.isFinishing());
		// No ad was shown, so the counter is still unset.
		assertEquals(0, App.getPreferences().getInt("ads_displayed_times", 0));

		// only a purchase restored from the stored record counts; here the test stores one itself
		DonationStore.getInstance().addPurchase(DonationStore.productSkus[0]).save();
		// Reset so that the next read loads the purchase just saved.
		DonationStore.reset();
		assertFalse(menu(main).findItem(R.id.menu_ads).isVisible());
	}

	@Test
	public void eachShownAdCountsAndThanksUntilTheMessagesRunOutThenSetsTheFlag() {
		String[] messages = App.getRes().getStringArray(R.array.ads_messages);
		AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).create().get();
		// Runs once more than there are messages: with 3 messages, loads 1 to 3 toast messages 0
		// to 2, and load 4 toasts nothing and sets ads_displayed.
		for (int shown = 0; shown <= messages.length; shown++) {
			// The flag stays unset through every load except the last.
			assertFalse(FlagStore.getInstance().contains("ads_displayed"));
			ShadowToast.reset();
			// the stand-in loads nothing by itself: the test says an ad has loaded
			ads.interstitialAd.getAdListener().onAdLoaded();
			assertEquals(shown + 1, App.getPreferences().getInt("ads_displayed_times", 0));
			assertEquals(shown < messages.length ? messages[shown] : null, ShadowToast.getTextOfLatestToast());
		}
		assertTrue(FlagStore.getInstance().contains("ads_displayed"));
		// Loading ads never finishes the screen; only closing the ad does.
		assertFalse(ads.isFinishing());
		ads.interstitialAd.getAdListener().onAdClosed();
		assertTrue(ads.isFinishing());
	}
}
