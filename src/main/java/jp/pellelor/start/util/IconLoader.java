package jp.pellelor.start.util;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import jp.pellelor.start.App;

/**
 * Class for loading application icons.
 */
public final class IconLoader {

    private static IconLoader instance;

    public android.support.v4.util.LruCache iconCache = new android.support.v4.util.LruCache(50);

    private PackageManager packageManager = App.getInstance().getPackageManager();

    private IconLoader() {
    }

    public static IconLoader getInstance() {
        // Created lazily on the first call. Later calls return the same instance.
        if (instance == null)
            instance = new IconLoader();
        return instance;
    }


    /**
     * Load activity icon, from the icon pack if one is set.
     */
    public final Drawable getIcon(ComponentName componentName) {
        Drawable drawable = null;
        // With no icon pack set, the plain system activity icon is used.
        IconTheme iconTheme = AppSettings.getInstance().iconPack;

        try {
            if (iconTheme == null) {
                // System default
                drawable = packageManager.getActivityIcon(componentName);
            } else {
                String flattened = componentName.flattenToString();
                String drawableName = null;
                if (!TextUtils.isEmpty(flattened)) {
                    // Tries the exact "package/class" key first, then the part from the slash
                    // onward. For example, "com.x/com.x.Main" falls back to "/com.x.Main".
                    if (iconTheme.components.containsKey(flattened))
                        drawableName = iconTheme.components.get(flattened);
                    else {
                        int index = flattened.indexOf("/");
                        if (index != -1) {
                            drawableName = iconTheme.components.get(flattened.substring(index));
                        }
                    }
                    if (!TextUtils.isEmpty(drawableName)) {
                        final int id = iconTheme.resources.getIdentifier(drawableName, "drawable", iconTheme.packageName);
                        // getIdentifier returns 0 when the pack has no drawable with that name.
                        if (id != 0) {
                            drawable = iconTheme.resources.getDrawable(id);
                        }
                    }
                }
                // If icon not found.
                if (drawable == null && !AppSettings.getInstance().appIconPackBlank) {
                    // Use the system icon
                    Drawable system = packageManager.getActivityIcon(componentName);
                    Bitmap bitmap = system instanceof BitmapDrawable ? ((BitmapDrawable) system).getBitmap() : null;
                    // The fallback wraps a bitmap system icon with this app's resources; any other
                    // kind (an adaptive icon) is used as it is. It is skipped when appIconPackBlank
                    // is set, which leaves null.
                    Resources res = App.getRes();
                    drawable = bitmap == null ? system : new BitmapDrawable(res, bitmap);
                }
            }
        } catch(Exception e) {
            // Any failure, such as a missing component, returns null
            // instead of throwing.
            drawable = null;
        }

        return drawable;
    }

}
