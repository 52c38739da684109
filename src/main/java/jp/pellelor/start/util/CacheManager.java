/*
 * Holds a lazily loaded map from flattened component name to launcher ActivityInfo, built from
 * PackageUtil and shared through one process-wide instance. Reads go through refresh(false), which
 * loads only when nothing is held, so the first read after clear() pays for the query. rebuild
 * lets a worker thread reload and then get a callback on the main thread.
 */
package jp.pellelor.start.util;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of the launcher activities, keyed by flattened component name ("package/class").
 * AppSettings.cacheMode drives it: 0 caches nothing (every read queries the package manager); in
 * the other modes the list is loaded on first use and kept until clear() or a forced refresh.
 * Background tasks read it, so every access is synchronized and reads return snapshots.
 */
public final class CacheManager {

    private static CacheManager instance;

    /** Null until loaded; insertion order is the sorted order of PackageUtil. */
    private Map<String, ActivityInfo> activities;

    private CacheManager() {
    }

    public static synchronized CacheManager getInstance() {
        // Lazy creation under the class lock, so racing threads get the same instance.
        if (instance == null)
            instance = new CacheManager();
        return instance;
    }

    /** Loads the list when forced or when nothing is loaded yet. */
    public synchronized void refresh(boolean force) {
        if (force || activities == null) {
            // The new map is filled before it is swapped in. A duplicate key replaces the value
            // but keeps the first entry's place in the order.
            Map<String, ActivityInfo> map = new LinkedHashMap<String, ActivityInfo>();
            for (ActivityInfo info : PackageUtil.getLauncherActivities()) {
                map.put(new ComponentName(info.packageName, info.name).flattenToString(), info);
            }
            activities = map;
        }
    }

    /** Drops the list; the next read loads it again. */
    public synchronized void clear() {
        activities = null;
    }

    /**
     * Refreshes on the calling thread, then reports the end to the callback on the main thread.
     */
    public void rebuild(boolean force, final CacheRebuildCallback callback) {
        refresh(force);
        // Posting means the callback runs after refresh has returned, even when rebuild is called
        // on the main thread. A null callback fails there, not here.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRebuilt();
            }
        });
    }

    /** The activity of a flattened component name, or null if it is not a launcher activity. */
    public ActivityInfo getActivityInfo(String flattenedComponent) {
        if (!isEnabled())
            return PackageUtil.getActivityInfoByComponentName(flattenedComponent);
        synchronized (this) {
            // refresh also takes this lock; the lock is reentrant. Holding it across refresh and
            // get keeps clear() from nulling the map in between.
            refresh(false);
            return activities.get(flattenedComponent);
        }
    }

    /** A snapshot of the launcher activities, sorted by name. */
    public Collection<ActivityInfo> getActivities() {
        if (!isEnabled()) {
            List<ActivityInfo> list = PackageUtil.getLauncherActivities();
            // Wrapped read-only; no copy is made here.
            return Collections.unmodifiableList(list);
        }
        synchronized (this) {
            refresh(false);
            // Copied, so later refreshes do not change what the caller holds.
            return Collections.unmodifiableList(new ArrayList<ActivityInfo>(activities.values()));
        }
    }

    private static boolean isEnabled() {
        // Read on every call, so setting cacheMode to 0 takes effect at once. A map that is
        // already loaded stays until clear().
        return AppSettings.getInstance().cacheMode != 0;
    }
}
