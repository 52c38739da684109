/*
 * Drives the CacheManager singleton through the cache-mode settings and checks which installed
 * activities it reports. Each test clears it first; mode 2 keeps its list until a forced refresh
 * or clear, mode 0 reads the package manager on every call, and mode 3 picks up new apps on
 * rebuild and then shows a toast.
 */
package jp.pellelor.start.util;

import static jp.pellelor.start.activity.MainActivityTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.pellelor.start.App;
import jp.pellelor.start.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The cache modes: what a refresh, a clear and a rebuild make visible. */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    /**
     * Shared across tests, which is why setUp clears it.
     */
    private final CacheManager cache = CacheManager.getInstance();

    @Before
    public void setUp() {
        cache.clear();
    }

    private static void setMode(String mode) {
        App.getPreferences().edit().putString("pref_cache_mode", mode).commit();
        // Reloaded so the cache reads the new mode.
        AppSettings.load();
    }

    private List<String> labels() {
        List<String> result = new ArrayList<String>();
        for (ActivityInfo info : cache.getActivities()) {
            // Only packages under "com.t." count, so the device's other activities are ignored.
            if (info.packageName.startsWith("com.t.")) result.add(info.nonLocalizedLabel.toString());
        }
        return result;
    }

    @Test
    public void cachedModeKeepsTheListUntilForcedRefreshOrClear() throws Exception {
        setMode("2");
        String beta = install("beta", true);
        // The first lookup loads the list, which then holds beta only.
        assertNotNull(cache.getActivityInfo(beta));
        String alpha = install("alpha", true);
        // loaded already: a plain refresh keeps the old list
        cache.refresh(false);
        assertNull(cache.getActivityInfo(alpha));
        cache.refresh(true);
        assertEquals("alpha", cache.getActivityInfo(alpha).nonLocalizedLabel);
        assertEquals(2, labels().size());
        // Alpha comes first though installed later, consistent with the list being ordered by
        // label.
        assertEquals("alpha", labels().get(0));

        ShadowPackageManager pm = shadowOf(App.getInstance().getPackageManager());
        pm.removeActivity(ComponentName.unflattenFromString(beta));
        pm.removePackage("com.t.beta");
        // Removal from the package manager alone leaves the cached entry.
        assertNotNull(cache.getActivityInfo(beta));
        cache.clear();
        assertNull(cache.getActivityInfo(beta));
        // After the clear the next read loads again and finds only alpha.
        assertEquals(1, labels().size());
    }

    @Test
    public void modeZeroReadsThePackageManagerEachTime() throws Exception {
        setMode("0");
        assertEquals(0, labels().size());
        String gamma = install("gamma", true);
        assertNotNull(cache.getActivityInfo(gamma));
        assertEquals(1, labels().size());
    }

    @Test
    public void rebuildLoadsNewAppsAndTellsTheUser() throws Exception {
        setMode("3");
        cache.refresh(false);
        String delta = install("delta", true);
        cache.rebuild(true, new CacheRebuildCallback());
        assertNotNull(cache.getActivityInfo(delta));
        // The toast appears only once the main looper runs what the rebuild posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(App.getResString(R.string.msg_cache_rebuilt), ShadowToast.getTextOfLatestToast());
    }
}
