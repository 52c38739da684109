/*
 * Detail panel for one app activity. The item string is parsed into an AppItem whose ActivityInfo,
 * together with the package's PackageInfo, supplies the title, icon, description, four metadata
 * rows and a single action group. The package lookup happens before bind because bind calls the
 * getters that read packageInfo. A NameNotFoundException from the constructor reaches
 * Panel.create, which then shows an EmptyPanel.
 */
package jp.pellelor.start.view.detail;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.List;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.adapter.data.AppItem;
import jp.pellelor.start.util.IntentFactory;
import jp.pellelor.start.util.PackageUtil;

public final class AppPanel extends Panel
{
  AppItem item;
  PackageInfo packageInfo;

  public AppPanel(Activity activity, String data)
    throws PackageManager.NameNotFoundException
  {
    super(activity);
    this.item = new AppItem(data);
    this.packageInfo = PackageUtil.getPackageInfo(this.item.getData().packageName);
    bind();
  }

  protected final List getActionGroups()
  {
    ActivityInfo activityInfo = this.item.getData();
    ArrayList groups = new ArrayList();
    List actionList = new ArrayList();
    // Open is offered only for exported activities or for packages whose name starts with this
    // app's package name, because Android will not let another app start a non-exported activity.
    // The prefix test also matches any longer package name that begins with it.
    if ((activityInfo.exported) || (activityInfo.packageName.startsWith(App.getInstance().getPackageName())))
      actionList.add(new ActionItem(IntentFactory.createComponentIntent(activityInfo.packageName, activityInfo.name), R.string.ui_open, R.drawable.ic_action_forward));
    // Manage and Market are always present and target the package, not the activity.
    actionList.add(new ActionItem(IntentFactory.createAppDetailsIntent(this.packageInfo.packageName), R.string.ui_manage, R.drawable.ic_action_forward));
    actionList.add(new ActionItem(IntentFactory.createMarketIntent(this.packageInfo.packageName), R.string.ui_market, R.drawable.ic_action_forward));
    groups.add(new ActionGroup(R.string.ui_action_actions, actionList));
    return groups;
  }

  protected final String getDescription()
  {
    CharSequence description = this.item.getData().applicationInfo.loadDescription(App.getInstance().getPackageManager());
    // A null description makes bind hide the description line.
    if (description == null)
      return null;
    return description.toString();
  }

  protected final Drawable getIcon()
  {
    return this.item.getData().applicationInfo.loadIcon(App.getInstance().getPackageManager());
  }

  protected final List getMetas()
  {
    ArrayList metaList = new ArrayList();
    // Shows name and code as "name (code)", for example "1.2 (12)"; a null versionName prints as
    // "null".
    metaList.add(new MetaItem(R.string.ui_app_version, String.format("%s (%d)", this.packageInfo.versionName, this.packageInfo.versionCode)));
    // Install and update times are epoch milliseconds, each formatted with date, year and time of
    // day.
    metaList.add(new MetaItem(R.string.ui_app_installed, DateUtils.formatDateTime(App.getInstance(), this.packageInfo.firstInstallTime, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE)));
    metaList.add(new MetaItem(R.string.ui_app_updated, DateUtils.formatDateTime(App.getInstance(), this.packageInfo.lastUpdateTime, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE)));
    metaList.add(new MetaItem(R.string.ui_app_package, this.packageInfo.packageName));
    return metaList;
  }

  protected final String getTitle()
  {
    // A null label makes bind hide the title.
    CharSequence label = this.item.getData().applicationInfo.loadLabel(App.getInstance().getPackageManager());
    if (label == null)
      return null;
    return label.toString();
  }
}
