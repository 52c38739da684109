/*
 * Builds the script panel's open actions in the background and hands them to the panel on the main
 * thread. The first action runs the script in this app's TerminalActivity, passing title, command
 * and the rooted flag as extras. One more action is added for each installed activity that answers
 * the run-script intent from createRunIntent.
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

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.activity.TerminalActivity;
import jp.pellelor.start.adapter.data.ScriptItem;
import jp.pellelor.start.data.Script;
import jp.pellelor.start.util.PackageUtil;

final class ScriptLoadTask extends AsyncTask<Void, Void, List<ActionGroup>> {

    final ScriptDetail detail;

    ScriptLoadTask(ScriptDetail detail) {
        this.detail = detail;
    }

    @Override
    protected final List<ActionGroup> doInBackground(Void... params) {
        List<ActionGroup> actiongroups = new ArrayList<ActionGroup>();
        Script script = detail.script;

        List<ActionItem> actions = new ArrayList<ActionItem>();
        Intent intent = new Intent(App.getInstance(), TerminalActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", script.getTitle());
        intent.putExtra("command", ScriptItem.makeCommand(script));
        intent.putExtra("rooted", script.rooted);
        Drawable icon = App.loadDrawable(R.drawable.ic_launcher);
        actions.add(new ActionItem(intent, R.string.msg_run_script, icon));

        Intent scriptIntent = ScriptDetail.createRunIntent(script);

        PackageManager packageManager = PackageUtil.packageManager;
        // This intent serves only to discover targets; each target gets its own freshly built
        // intent below.
        final List<ResolveInfo> list = packageManager.queryIntentActivities(scriptIntent, 0 /* no flags */);

        for (final ResolveInfo info : list) {
            final ActivityInfo activity = info.activityInfo;

            // A new intent is built per target because setClassName changes the intent it is
            // called on, pinning it to that one activity.
            Intent targetIntent = ScriptDetail.createRunIntent(script);
            targetIntent.setClassName(activity.packageName, activity.name);
            String label = Panel.toStringOrNull(info.loadLabel(packageManager));
            Drawable targetIcon = info.loadIcon(packageManager);
            actions.add(new ActionItem(targetIntent, label, targetIcon));

        }
        actiongroups.add(new ActionGroup(R.string.ui_action_open, actions));

        return actiongroups;
    }

    @Override
    protected final void onPostExecute(List<ActionGroup> result) {
        for (ActionGroup actiongroup : result) {
            // Groups without actions are skipped; the group here always holds at least the
            // terminal action.
            if ((actiongroup.actions != null) && (!actiongroup.actions.isEmpty())) {
            	detail.addActionGroup(actiongroup);
            }
        }
    }
}
