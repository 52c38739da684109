/*
 * Finds, off the main thread, which installed activities can view or share the panel's URL, and
 * turns them into two action groups, open and send. Each block queries the package manager with a
 * generic intent and adds up to three entries pinned to specific activities. When more activities
 * matched, it also adds a chooser entry. onPostExecute then hands each non-empty group to the
 * panel on the main thread.
 */
package jp.pellelor.start.view.detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import jp.pellelor.start.R;
import jp.pellelor.start.data.Url;
import jp.pellelor.start.util.PackageUtil;

final class UrlLoadTask extends AsyncTask<Void, Void, List<ActionGroup>> {

    final UrlDetail detail;

    UrlLoadTask(UrlDetail detail) {
        this.detail = detail;
    }

    @Override
    protected final List<ActionGroup> doInBackground(Void... params) {
        List<ActionGroup> actiongroups = new ArrayList<ActionGroup>();

        // VIEW
        {
            final String action = Intent.ACTION_VIEW;
            Url url = detail.url;

            List<ActionItem> actions = new ArrayList<ActionItem>();
            // This generic intent is used only for the query and for the chooser.
            Intent intent = UrlDetail.createIntent(action, url);

            PackageManager packageManager = PackageUtil.packageManager;
            final List<ResolveInfo> resolved = packageManager.queryIntentActivities(intent, 0 /*
             * no
             * flags
             */);
            // At most three direct targets are listed. For example, five matches give three app
            // entries plus the more entry, and two matches give just two entries.
            final int max = Math.min(resolved.size(), 3);
            for (int i = 0; i < max; i++) {
                ResolveInfo info = resolved.get(i);
                final ActivityInfo activity = info.activityInfo;

                String packageName = activity.packageName;
                String className = activity.name;

                // A fresh intent is built per target, since setClassName alters the intent it is
                // called on and the unpinned intent is still needed for the chooser.
                Intent targetIntent = UrlDetail.createIntent(action, url);
                targetIntent.setClassName(packageName, className);
                String label = Panel.toStringOrNull(info.loadLabel(packageManager));
                Drawable icon = info.loadIcon(packageManager);
                actions.add(new ActionItem(targetIntent, label, icon));

            }
            // Shown only when some matches were left out. The chooser wraps the unpinned intent,
            // so the system lists every handler, and createChooser gets a null title.
            if (resolved.size() > 3) {
                Intent i = Intent.createChooser(intent, null);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                actions.add(new ActionItem(i, R.string.ui_action_more, R.drawable.ic_action_overflow));
            }
            actiongroups.add(new ActionGroup(R.string.ui_action_open, actions));
        }

        // SEND
        {
            final String action = Intent.ACTION_SEND;
            Url url = detail.url;

            List<ActionItem> actions = new ArrayList<ActionItem>();
            Intent intent = UrlDetail.createIntent(action, url);

            PackageManager packageManager = PackageUtil.packageManager;
            final List<ResolveInfo> resolved = packageManager.queryIntentActivities(intent, 0 /*
             * no
             * flags
             */);
            // Same cap of three as the view block, applied to share targets.
            final int max = Math.min(resolved.size(), 3);
            for (int i = 0; i < max; i++) {
                ResolveInfo info = resolved.get(i);
                final ActivityInfo activity = info.activityInfo;

                String packageName = activity.packageName;
                String className = activity.name;

                Intent targetIntent = UrlDetail.createIntent(action, url);
                targetIntent.setClassName(packageName, className);
                String label = Panel.toStringOrNull(info.loadLabel(packageManager));
                Drawable icon = info.loadIcon(packageManager);
                actions.add(new ActionItem(targetIntent, label, icon));

            }
            if (resolved.size() > 3) {
                Intent i = Intent.createChooser(intent, null);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                actions.add(new ActionItem(i, R.string.ui_action_more, R.drawable.ic_action_overflow));
            }
            actiongroups.add(new ActionGroup(R.string.ui_action_send, actions));
        }

        return actiongroups;
    }

    @Override
    protected final void onPostExecute(List<ActionGroup> result) {
        for (ActionGroup actiongroup : result) {
            // A query with no matches leaves an empty group, which is dropped here rather than
            // shown.
            if ((actiongroup.actions != null) && (!actiongroup.actions.isEmpty())) {
            	detail.addActionGroup(actiongroup);
            }
        }
    }
}
