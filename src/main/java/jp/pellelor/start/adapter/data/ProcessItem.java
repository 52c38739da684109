/*
 * A running-process row. The constructor resolves the process name as a package to load its icon
 * and label, fills the description, and looks up a launcher activity; it throws if no package
 * matches. Clicking launches that activity when one exists. Flick and long click run configured
 * actions through doAction, which adds ACTION_KILL to remove the row after a successful kill. Rows
 * without a launcher activity are drawn dimmed.
 */
package jp.pellelor.start.adapter.data;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.BaseAdapter;

import java.io.IOException;
import java.io.StringWriter;
import java.text.NumberFormat;

import jp.pellelor.common.util.ColorAlpha;
import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.data.ProcessGen;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.IntentFactory;
import jp.pellelor.start.util.PackageUtil;

public final class ProcessItem extends ExecItem {

	/**
	 * An extra action code handled in doAction before falling back to the superclass actions.
	 */
	public static final int ACTION_KILL = 11;

	public static final int TYPE_PROCESS_PSS = 1;

	public static final int TYPE_PROCESS_IMPORTANCE = 2;

	/**
	 * Maps each listed importance value to an entry of ui_process_importance by position: 50 gives
	 * index 0 and 500 gives index 7, so 400 gives status[6]. Any other value returns null.
	 */
	public static String getImportanceString(int importance) {
		String[] status = App.getRes().getStringArray(R.array.ui_process_importance);
		String description;
		switch (importance) {
		case 50:
			description = status[0];
			break;
		case 100:
			description = status[1];
			break;
		case 130:
			description = status[2];
			break;
		case 170:
			description = status[3];
			break;
		case 200:
			description = status[4];
			break;
		case 300:
			description = status[5];
			break;
		case 400:
			description = status[6];
			break;
		case 500:
			description = status[7];
			break;
		default:
			description = null;
			break;
		}
		return description;
	}

	private String launcherActivity;

	public ProcessItem(jp.pellelor.start.data.Process data) throws PackageManager.NameNotFoundException {
		super(data);
		PackageManager pm = PackageUtil.packageManager;
		// If no package matches the process name, NameNotFoundException propagates to the caller;
		// RunningItem drops such processes.
		ApplicationInfo info = pm.getPackageInfo(data.processName, 0).applicationInfo;
		setIcon(info.loadIcon(pm));
		setTitle(info.loadLabel(pm).toString());
		loadDescription();
		// A null result means the process has no launchable activity, and both execute and
		// isExcutable depend on that.
		this.launcherActivity = PackageUtil.getMainActivityName(data.processName);
	}

	public final void doAction(int action, Activity activity,
			BaseAdapter adapter) {
		switch (action) {
		case ACTION_KILL:
			doActionKill();
			adapter.notifyDataSetChanged();
			break;
		default:
			super.doAction(action, activity, adapter);
		}
	}

	protected final void doActionKill() {
		// The row is removed from its parent only when the kill reports success; otherwise a toast
		// is shown.
		if (PackageUtil.killBackgroundProcess(
				((jp.pellelor.start.data.Process) data).processName,
				((jp.pellelor.start.data.Process) data).pid)) {
			parent.removeChild(this);
		} else
			App.showShortToastRes(R.string.err_could_not_kill);
	}

	final boolean execute() {
		boolean result;

		if (launcherActivity == null) {
			result = false;
		} else {
			Intent intent = IntentFactory.createLaunchIntent(((jp.pellelor.start.data.Process) data).processName, 
					launcherActivity);
			App.getInstance().startActivity(intent);
			// After starting the activity, the result is false when the launched process is this
			// app's own package.
			result = !App.getInstance().getPackageName().equals(((jp.pellelor.start.data.Process) data).processName);
		}

		return result;
	}

	public final void flick(Activity activity, BaseAdapter adapter) {
		doAction(AppSettings.getInstance().processFlickAction, activity, adapter);
		adapter.notifyDataSetChanged();
	}

	public final View getView(View convertView, int editMode, boolean selected) {
		convertView = super.getView(convertView, editMode, selected);
		int textColor = AppSettings.getInstance().menuTextColor;
		// Rows with no launcher activity have their title and description dimmed to alpha 125.
		if (!isExcutable()) {
			textColor = ColorAlpha.withAlpha(textColor, 125);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.title.setTextColor(textColor);
		holder.description.setTextColor(textColor);
		return convertView;
	}

	public final boolean isDraggable() {
		return AppSettings.getInstance().processFlickAction != ACTION_NONE;
	}

	public final boolean isExcutable() {
		return launcherActivity != null;
	}

	public final boolean isKillable() {
		// Only importance values of 400 and above count as killable; for example, 400 and 500
		// qualify but 300 does not.
		return ((jp.pellelor.start.data.Process) data).getImportance() >= 400;
	}

	protected final void loadDescription() {
		String description;
		switch (AppSettings.getInstance().processDescriptionType) {
		case TYPE_PROCESS_PSS:

			int[] pid = new int[]{ ((jp.pellelor.start.data.Process) data).getPid() };
			// Queries memory for the single pid and reads total PSS from the one result, formatted
			// with locale grouping and followed by the ui_kb string; in an English locale, 12345
			// becomes "12,345".
			int pss = PackageUtil.getActivityManager().getProcessMemoryInfo(pid)[0].getTotalPss();
			description = NumberFormat.getInstance().format(pss) + " " + App.getResString(R.string.ui_kb);

			break;
		case TYPE_PROCESS_IMPORTANCE:

			description = getImportanceString(((jp.pellelor.start.data.Process) data).getImportance());

			break;
		default:
			description = null;
		}
		setDescription(description);
	}

	protected final void loadIcon() {
		// ProcessItemのアイコンとタイトルは登録時に読み込まれる
	}

	protected final void loadTitle() {
		// ProcessItemのアイコンとタイトルは登録時に読み込まれる
	}

	public final void longClick(Activity activity, BaseAdapter adapter) {
		doAction(AppSettings.getInstance().processLongClickAction, activity, adapter);
	}

	public String toString() {
		StringWriter str = new StringWriter();
		try {
			// An IOException during encoding is swallowed, leaving whatever was written so far.
			ProcessGen.encode(str, (jp.pellelor.start.data.Process) data);
		} catch (IOException ex) {
		}
		return str.toString();
	}
}
