/*
 * Detail panel for one running process, parsed from the data string by ProcessGen. The constructor
 * resolves the process name to an installed package's ApplicationInfo, which then supplies the
 * title, description and icon. The metas read live memory usage from ActivityManager, and the
 * single action group offers open, manage and kill.
 */
package jp.pellelor.start.view.detail;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Debug;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.adapter.data.ProcessItem;
import jp.pellelor.start.data.ProcessGen;
import jp.pellelor.start.util.IntentFactory;
import jp.pellelor.start.util.PackageUtil;

import net.vvakame.util.jsonpullparser.JsonFormatException;

public final class ProcessDetail extends Panel {

    private jp.pellelor.start.data.Process process;

    private ApplicationInfo appInfo;

    public ProcessDetail(Activity activity, String data) throws PackageManager.NameNotFoundException, IOException, JsonFormatException {
        super(activity);
        process = ProcessGen.get(data);
        PackageManager pm = PackageUtil.packageManager;
        // The process name is used as a package name. getPackageInfo throws NameNotFoundException
        // when no such package is installed, so no panel is built.
        appInfo = pm.getPackageInfo(process.processName, 0).applicationInfo;
        bind();
    }

    @Override
    protected final List getActionGroups() {
        List<ActionGroup> actiongroups = new ArrayList<ActionGroup>();

        List<ActionItem> actions = new ArrayList<ActionItem>();

        final String activityName = PackageUtil.getMainActivityName(process.processName);
        // The open action is offered only when PackageUtil finds a main activity; manage and kill
        // are always added.
        if (activityName != null) {
            actions.add(new ActionItem(IntentFactory.createLaunchIntent(process.processName, activityName), R.string.ui_open, R.drawable.ic_action_forward));
        }
        actions.add(new ActionItem(IntentFactory.createAppDetailsIntent(process.processName), R.string.ui_manage, R.drawable.ic_action_forward));

        actions.add(new KillProcessAction(process));

        actiongroups.add(new ActionGroup(R.string.ui_action_actions, actions));

        return actiongroups;
    }

    @Override
    protected final String getDescription() {
        CharSequence desc = appInfo.loadDescription(PackageUtil.packageManager);

        // loadDescription returns null when the package declares no description, and that null is
        // passed on unchanged.
        return desc == null ? null : desc.toString();
    }

    @Override
    protected final Drawable getIcon() {
        return appInfo.loadIcon(PackageUtil.packageManager);
    }

    @Override
    protected final List getMetas() {
        ActivityManager am = PackageUtil.getActivityManager();
        // Exactly one pid is passed in, so index 0 of the returned array is that process.
        Debug.MemoryInfo meminfo = am.getProcessMemoryInfo(new int[] { process.getPid() })[0];

        List<MetaItem> items = new ArrayList<MetaItem>();

        String imp = ProcessItem.getImportanceString(process.getImportance());
        // The importance name is followed by its raw number, formatted through the ui_brackets
        // resource string.
        imp += " " + String.format(App.getResString(R.string.ui_brackets), process.getImportance());
        items.add(new MetaItem(R.string.ui_process_imp, imp));
        items.add(new MetaItem(R.string.ui_process_pid, "" + process.pid));
        items.add(new MetaItem(R.string.ui_process_uid, "" + process.uid));
        items.add(new MetaItem(R.string.ui_process_name, process.processName));

        NumberFormat format = NumberFormat.getInstance();
        // getTotalPss is in kilobytes, and NumberFormat adds locale grouping: 12345 becomes 12,345
        // in an English locale, followed by the ui_kb string.
        String text = format.format(meminfo.getTotalPss()) + " " + App.getResString(R.string.ui_kb);
        items.add(new MetaItem(R.string.ui_process_mem, text));

        return items;
    }

    @Override
    protected final String getTitle() {
        CharSequence title = appInfo.loadLabel(PackageUtil.packageManager);

        return title == null ? null : title.toString();
    }
}
