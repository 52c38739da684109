/*
 * Converts density-independent sizes to pixels and reads the default display's size, both through
 * the given Context's resources and window service.
 */
package jp.pellelor.common.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class DensityUtils {

    private DensityUtils() {
    }

    /** dp to pixels, rounded. Example: 48 dp at density 2.0 gives 96. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The size of the default display in pixels. */
    public static Point getDisplaySize(Context context) {
        // A new Point is made on each call; the display writes its width and height into it, and
        // the caller owns it.
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }
}
