/*
 * Detail panel for a saved shortcut, backed by a ShortcutItem parsed from the data string. The
 * actions open the shortcut's URI and, when allowed, launch the target package's launch activity.
 * The metas list the type, the owning app and the URI.
 */
package jp.pellelor.start.view.detail;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.adapter.data.ShortcutItem;
import jp.pellelor.start.data.Shortcut;
import jp.pellelor.start.util.IntentFactory;
import jp.pellelor.start.util.PackageUtil;

import net.vvakame.util.jsonpullparser.JsonFormatException;

public final class ShortcutDetail extends Panel {

    ShortcutItem item;

    ApplicationInfo appInfo;

    public ShortcutDetail(Activity activity, String data) throws IOException, JsonFormatException {
        super(activity);
        item = new ShortcutItem(data);

        // May be null; getMetas then omits the app entry.
        appInfo = item.getApplication();

        bind();
    }

    @Override
    protected final List getActionGroups() {
        List<ActionGroup> actiongroups = new ArrayList<ActionGroup>();

        List<ActionItem> actions = new ArrayList<ActionItem>();

        // Added unconditionally, so this group is never empty.
        actions.add(new ActionItem(IntentFactory.createUriIntent(((Shortcut) item.getData()).getUri()), R.string.ui_open, R.drawable.ic_action_forward));

        ActivityInfo info = PackageUtil.getLaunchActivityInfo(((Shortcut) item.getData()).getPackageName());
        // Launch is offered only when an activity was found and either other apps may start it or
        // its package name starts with this app's. The startsWith test also admits packages whose
        // names merely extend this app's package name.
        if ((info != null) && (info.exported || info.packageName.startsWith(App.getInstance().getPackageName()))) {
            actions.add(new ActionItem(IntentFactory.createLaunchIntent(info.packageName, info.name), R.string.ui_launch, info
                    .loadIcon(PackageUtil.packageManager)));
        }

        actiongroups.add(new ActionGroup(R.string.ui_action_actions, actions));

        return actiongroups;
    }

    @Override
    protected final String getDescription() {
        // Fixed description, the same for every shortcut.
        return App.getResString(R.string.ui_shortcut);
    }

    @Override
    protected final Drawable getIcon() {
        return item.getIcon();
    }

    @Override
    protected final List getMetas() {
        List<MetaItem> items = new ArrayList<MetaItem>();

        // type
        items.add(new MetaItem(R.string.ui_shortcut_type, ((Shortcut) item.getData()).getType()));
        // App
        if (appInfo != null) {
            // The CharSequence label from loadLabel becomes a String, or null.
            items.add(new MetaItem(R.string.ui_shortcut_app, toStringOrNull(appInfo
                    .loadLabel(PackageUtil.packageManager))));
        }
        // URI
        items.add(new MetaItem(R.string.ui_shortcut_uri, ((Shortcut) item.getData()).getUri()));

        return items;
    }

    @Override
    protected final String getTitle() {
        return ((Shortcut) item.getData()).title;
    }
}
