/*
 * Wraps a Shortcut as a launcher list entry. Its description is either the shortcut's type text or
 * the label of the app that owns its package. Its icon is the owning app's icon, the built-in
 * icon, or the shortcut's own icon string, which is a "data:" base64 image or a "resource:"
 * package/name reference. Any icon that comes out null falls back to the built-in one. Executing
 * starts an intent built from the shortcut URI, and a refused call action is stepped down to a
 * plain call and then to the dialer.
 */
package jp.pellelor.start.adapter.data;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.BaseAdapter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.data.Shortcut;
import jp.pellelor.start.data.ShortcutGen;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.IntentFactory;

import net.vvakame.util.jsonpullparser.JsonFormatException;

public final class ShortcutItem extends ExecItem
{
    /**
     * Values of shortcutDescriptionType; anything else gives no description.
     */
    public static final int TYPE_SHORTCUT_TYPE = 1;
    public static final int TYPE_SHORTCUT_APP = 2;

    /**
     * Values of shortcutIconType; unknown values are handled like SHORTCUT_ICON_DEFAULT.
     */
    public static final int SHORTCUT_ICON_DEFAULT = 0;
    public static final int SHORTCUT_ICON_APPICON = 1;
    public static final int SHORTCUT_ICON_BUILTIN = 2;

    /**
     * Used both for the built-in icon choice and as the last resort whenever another icon source
     * yields null.
     */
    public static final int FALLBACK_ICON = R.drawable.ic_shortcut;

    public ShortcutItem()
    {

    }

    public ShortcutItem(String json) throws IOException, JsonFormatException
    {
        this(ShortcutGen.get(json));
    }

    public ShortcutItem(Shortcut shortcut)
    {
        super(shortcut);
    }

    /**
     * Returns null when the package is not installed, so callers must expect null.
     */
    public ApplicationInfo getApplication()
    {
        try
        {
            PackageManager pm = App.getInstance().getPackageManager();

            return pm.getApplicationInfo(((Shortcut) data).getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }
    }

    @Override
    protected void loadTitle()
    {
        setTitle(((Shortcut) data).title);
    }

    @Override
    protected void loadDescription()
    {
        String res;

        switch (AppSettings.getInstance().shortcutDescriptionType)
        {
            case TYPE_SHORTCUT_TYPE:
                res = ((Shortcut) data).getType();
                break;

            case TYPE_SHORTCUT_APP:
                try
                {
                    // A null application from getApplication throws here and is caught, so an
                    // uninstalled app just gives no description.
                    res = getApplication().loadLabel(App.getInstance().getPackageManager()).toString();
                }
                catch (Exception e)
                {
                    res = null;
                }
                break;

            default:
                res = null;
                break;
        }
        setDescription(res);
    }

    @Override
    protected void loadIcon()
    {
        Drawable drawable;

        switch (AppSettings.getInstance().shortcutIconType)
        {
            case SHORTCUT_ICON_APPICON:
                try
                {
                    // As with the description, a missing app throws and is caught, leaving
                    // drawable null for the fallback below.
                    drawable = getApplication().loadIcon(App.getInstance().getPackageManager());
                }
                catch (Exception e)
                {
                    drawable = null;
                }
                break;

            case SHORTCUT_ICON_BUILTIN:
                drawable = App.loadDrawable(FALLBACK_ICON);
                break;

            case SHORTCUT_ICON_DEFAULT:
            default:
                drawable = null;
                String iconData = ((Shortcut) data).getIcon();

                // The icon string is split at its first comma: the head picks the format and the
                // body holds the payload. A head with neither prefix leaves drawable null.
                if (!TextUtils.isEmpty(iconData))
                {
                    int idx = iconData.indexOf(",");
                    String head = iconData.substring(0, idx);
                    String body = iconData.substring(idx + 1);

                    if (head.startsWith("data:"))
                    {
                        drawable = decodeDataIcon(body);
                    }
                    else if (head.startsWith("resource:"))
                    {
                        drawable = loadResourceIcon(body);
                    }
                }

                break;
        }

        if (drawable == null)
        {
            drawable = App.loadDrawable(FALLBACK_ICON);
        }
        setIcon(drawable);
    }

    /**
     * Base64-decodes the body and decodes the bytes as an image; any exception yields null so
     * loadIcon uses the fallback icon.
     */
    private static Drawable decodeDataIcon(String data)
    {
        try
        {
            byte[] decoded = Base64.decode(data, Base64.DEFAULT);
            Drawable icon = BitmapDrawable.createFromStream(new ByteArrayInputStream(decoded), "");

            return icon;
        }
        catch (Exception e)
        {
            // pass
        }
        return null;
    }

    /**
     * The body is "package/name": the text before the first slash picks the installed app whose
     * resources are loaded, and the rest is passed to getIdentifier with no default type or
     * package. Any failure, such as a missing slash or an unknown package, yields null.
     */
    private static Drawable loadResourceIcon(String data)
    {
        try
        {
            int i = data.indexOf("/");
            String packageName = data.substring(0, i);
            Resources res = App.getInstance().getPackageManager().getResourcesForApplication(packageName);

            return res.getDrawable(res.getIdentifier(data.substring(i + 1), null, null));
        }
        catch (Exception e)
        {
            // pass
        }
        return null;
    }

    @Override
    boolean execute()
    {
        Intent intent = IntentFactory.createUriIntent(((Shortcut) data).getUri());

        try
        {
            App.getInstance().startActivity(intent);
        }
        catch (SecurityException e)
        {
            // A refused privileged call is retried as a plain ACTION_CALL. If that also throws,
            // the intent's action is now ACTION_CALL, so the check below steps down to
            // ACTION_DIAL.
            if ("android.intent.action.CALL_PRIVILEGED".equals(intent.getAction()))
            {
                try
                {
                    intent.setAction(Intent.ACTION_CALL);
                    App.getInstance().startActivity(intent);
                    return true;
                }
                catch (SecurityException e2)
                {
                    // pass
                }
            }
            if (Intent.ACTION_CALL.equals(intent.getAction()))
            {
                intent.setAction(Intent.ACTION_DIAL);
                App.getInstance().startActivity(intent);
            }
            else
            {
                // SecurityExceptions for any other action propagate to the caller unchanged.
                throw e;
            }
        }
        return true;
    }

    @Override
    public void longClick(Activity activity, BaseAdapter adapter)
    {
        doAction(AppSettings.getInstance().shortcutLongClickAction, activity, adapter);
    }

    @Override
    public void flick(Activity activity, BaseAdapter adapter)
    {
        doAction(AppSettings.getInstance().shortcutFlickAction, activity, adapter);
        // The adapter is refreshed so the list shows the result of the flick action.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isDraggable()
    {
        // The item can be dragged only when a flick action is configured.
        return AppSettings.getInstance().shortcutFlickAction != ACTION_NONE;
    }

    public String toString()
    {
        StringWriter writer = new StringWriter();

        // On an IOException, the partial JSON written so far is returned.
        try
        {
            ShortcutGen.encode(writer, (Shortcut) data);
        }
        catch (IOException e)
        {
            // pass
        }
        return writer.toString();

    }
}
