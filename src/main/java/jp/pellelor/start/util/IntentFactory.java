/*
 * Makes new Intent objects for components, packages, store and settings pages, URLs, stored
 * shortcut URIs and files. Each method only builds the intent; starting it, and handling a missing
 * activity, is the caller's job.
 */
package jp.pellelor.start.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;
import java.net.URISyntaxException;

import jp.pellelor.start.App;

/**
 * Builds the intents the app starts. Most are started from the application context, so each one
 * carries FLAG_ACTIVITY_NEW_TASK.
 */
public final class IntentFactory {

    private IntentFactory() {
    }

    /** An explicit intent for the activity cls of package pkg. */
    public static Intent createComponentIntent(String pkg, String cls) {
        Intent intent = new Intent();
        // Explicit: no resolution happens here, so a class that is missing or not exported fails
        // only when the intent is started.
        intent.setClassName(pkg, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Starts the activity as the launcher does (MAIN, LAUNCHER). */
    public static Intent createLaunchIntent(String pkg, String cls) {
        Intent intent = createComponentIntent(pkg, cls);
        // Adding the action and category to the explicit intent makes it match what a home screen
        // sends.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return intent;
    }

    /** The package's own launch intent; null when it has none or is not installed. */
    public static Intent launchIntent(String pkg) {
        Intent intent = App.getInstance().getPackageManager().getLaunchIntentForPackage(pkg);
        // The flag is added only when an intent exists; callers must check for null.
        if (intent != null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** The store page of the package. */
    public static Intent createMarketIntent(String pkg) {
        // pkg is appended as is; only an installed app that handles the market scheme can open it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** The system's application details screen of the package. */
    public static Intent createAppDetailsIntent(String pkg) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", pkg, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Opens the URL in whatever app views it. */
    public static Intent createViewIntent(String url) {
        // Uri.parse does not validate the string, so a URL with no scheme may find no activity
        // when started.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Rebuilds a shortcut intent stored with Intent.toUri(0). A malformed URI throws
     * IllegalArgumentException.
     */
    public static Intent createUriIntent(String intentUri) {
        try {
            Intent intent = Intent.parseUri(intentUri, 0);
            // The flag is added to the flags the stored intent already had; it does not replace
            // them.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } catch (URISyntaxException e) {
            // Wrapped so callers need not declare the checked exception.
            throw new IllegalArgumentException(e);
        }
    }

    /** Runs action on the file as MIME type mime; a missing handler shows only at start time. */
    public static Intent createFileIntent(String action, File file, String mime) {
        Intent intent = new Intent(action);
        // This gives a file: URI for the file's path, with the MIME type set explicitly.
        intent.setDataAndType(Uri.fromFile(file), mime);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
