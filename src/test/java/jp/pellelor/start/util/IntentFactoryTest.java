/*
 * Checks under Robolectric what IntentFactory builds for each kind of menu target: an explicit
 * component, a launcher entry, a URL to view, a file with an action and MIME type, and a shortcut
 * stored as an intent URI. Every intent except the launcher one must carry FLAG_ACTIVITY_NEW_TASK.
 * The launcher intent is checked only for its action and category. A shortcut URI that cannot be
 * parsed must be refused.
 */
package jp.pellelor.start.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The intents the menu items start, all startable from the application context. */
@RunWith(RobolectricTestRunner.class)
public class IntentFactoryTest {

    /**
     * Tests the one bit, so any other flags the factory adds do not affect the result.
     */
    private static void assertNewTask(Intent intent) {
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void buildsComponentLaunchUrlAndFileIntents() {
        Intent component = IntentFactory.createComponentIntent("com.a", "com.a.Main");
        assertEquals(new ComponentName("com.a", "com.a.Main"), component.getComponent());
        assertNewTask(component);

        Intent launch = IntentFactory.createLaunchIntent("com.a", "com.a.Main");
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));

        Intent url = IntentFactory.createViewIntent("http://example.com/x");
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals(Uri.parse("http://example.com/x"), url.getData());
        assertNewTask(url);

        Intent file = IntentFactory.createFileIntent(Intent.ACTION_EDIT, new File("/sdcard/a.txt"), "text/plain");
        assertEquals(Intent.ACTION_EDIT, file.getAction());
        assertEquals("file:///sdcard/a.txt", file.getDataString());
        assertEquals("text/plain", file.getType());
        assertNewTask(file);
    }

    @Test
    public void storedShortcutUriGivesBackItsIntent() {
        Intent stored = new Intent(Intent.ACTION_CALL, Uri.parse("tel:123"));
        stored.putExtra("k", "v");
        // toUri(0) writes the data URI followed by a #Intent fragment that holds the action and
        // the extras. This round trip therefore checks that the action, the data and the extra all
        // come back through parsing.
        Intent intent = IntentFactory.createUriIntent(stored.toUri(0));
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:123", intent.getDataString());
        assertEquals("v", intent.getStringExtra("k"));
        assertNewTask(intent);
    }

    @Test(expected = IllegalArgumentException.class)
    public void malformedShortcutUriIsRejected() {
        // The fragment holds a key that Intent.parseUri does not know; createUriIntent must report
        // this as IllegalArgumentException.
        IntentFactory.createUriIntent("#Intent;zzz=1;end");
    }
}
