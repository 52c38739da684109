/*
 * Shows the short cache-rebuilt toast when CacheManager.rebuild reports completion.
 */
package jp.pellelor.start.util;

import jp.pellelor.start.App;
import jp.pellelor.start.R;

/**
 * Told by CacheManager.rebuild when the rebuild has finished; it tells the user.
 */
public class CacheRebuildCallback {

    /** Runs on the main thread. */
    void onRebuilt() {
        // Package-private, so only code in this package can call it.
        App.showShortToastRes(R.string.msg_cache_rebuilt);
    }
}
