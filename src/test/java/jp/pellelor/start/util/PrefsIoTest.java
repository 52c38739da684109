/*
 * Exercises PrefsIo and DonationStore against the app's SharedPreferences. The backup test
 * requires an exact match after restore, so a restore must overwrite edited keys and also delete
 * keys added after the backup. The preset test loads presets one after another into the shared
 * AppSettings instance, so each assertion sees what the earlier loads left behind. The donation
 * test also requires that a record which cannot be decoded gives no purchases rather than an
 * error.
 */
package jp.pellelor.start.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.Gravity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import jp.pellelor.start.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

/** Preference backup, restore and presets; the stored donation record. */
@RunWith(RobolectricTestRunner.class)
public class PrefsIoTest {

    @Test
    public void backupRestoresEveryTypeAndDropsLaterChanges() throws Exception {
        SharedPreferences prefs = App.getPreferences();
        // The string holds XML special characters and quotes, the long needs more than 32 bits,
        // and the set covers putStringSet. Together these exercise escaping and every typed
        // element of the backup.
        prefs.edit().putString("s", "a <b> & \"c\"").putBoolean("b", true).putInt("i", -3)
                .putLong("l", 1L << 40).putFloat("f", 1.5f)
                .putStringSet("set", new HashSet<String>(Arrays.asList("x", "y"))).commit();
        Map<String, ?> before = prefs.getAll();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrefsIo.writePrefs(out);
        // Pins the format: an int is written as an int element with name and value attributes, as
        // in Android's own preference XML.
        assertTrue(out.toString("UTF-8").contains("<int name=\"i\" value=\"-3\""));

        prefs.edit().putString("s", "changed").putString("later", "x").commit();
        PrefsIo.readPrefs(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(before, prefs.getAll());
    }

    @Test(expected = XmlPullParserException.class)
    public void restoreRejectsWhatIsNotAMap() throws Exception {
        PrefsIo.readPrefs(new ByteArrayInputStream("<list/>".getBytes("UTF-8")));
    }

    @Test
    public void presetsSetTheirSettings() throws Exception {
        PrefsIo.loadPreset("swipe_right");
        AppSettings settings = AppSettings.getInstance();
        assertEquals(Gravity.LEFT, settings.getMenuDirection());
        assertTrue(settings.overlayRunService);
        assertEquals(1, settings.overlayTrigger);
        PrefsIo.loadPreset("iconize");
        assertTrue(settings.menuHideLabel);
        assertEquals(Gravity.LEFT, settings.getMenuDirection());
        // Each name must load without throwing; only the state after the last one is asserted.
        for (String name : new String[] {"default", "swipe_left", "edge_slide_left", "edge_slide_right", "bottom_up"}) {
            PrefsIo.loadPreset(name);
        }
        assertFalse(settings.menuHideLabel);
        assertEquals(Gravity.BOTTOM, settings.getOverlayGravity());
    }

    @Test(expected = FileNotFoundException.class)
    public void unknownPresetIsNotFound() throws Exception {
        PrefsIo.loadPreset("nope");
    }

    @Test
    public void donationRecordIsStoredEncodedAndReadBack() {
        DonationStore.getInstance().addPurchase("sku_x").save();
        String stored = App.getPreferences().getString("pref_donate", null);
        assertFalse(stored.contains("sku_x"));
        assertTrue(StringCodec.decode(stored).contains("sku_x"));
        // After the reset, the next getInstance can only find the purchase by reading the stored
        // record back.
        DonationStore.reset();
        assertTrue(DonationStore.getInstance().isPurchased("sku_x"));

        // This value cannot be decoded by StringCodec, and it must leave the store with no
        // purchases instead of failing.
        App.getPreferences().edit().putString("pref_donate", "%%not encoded%%").commit();
        DonationStore.reset();
        assertFalse(DonationStore.getInstance().hasPurchases());
    }
}
