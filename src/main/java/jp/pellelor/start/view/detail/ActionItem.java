/*
 * One tappable action in a detail panel: an intent, a title and an optional icon. The constructors
 * chain so a resource ID is turned into a drawable or string before the fields are set. launch
 * starts the intent through the application instance, and its result tells Panel whether to close
 * after the launch.
 */
package jp.pellelor.start.view.detail;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import jp.pellelor.start.App;

class ActionItem
{
  public Intent intent;
  public String title;
  public Drawable icon;

  public ActionItem()
  {
  }

  public ActionItem(Intent intent, int titleRes, int iconRes)
  {
    this(intent, titleRes, App.loadDrawable(iconRes));
  }

  public ActionItem(Intent intent, int titleRes, Drawable icon)
  {
    this(intent, App.getResString(titleRes), icon);
  }

  public ActionItem(Intent intent, String title, Drawable icon)
  {
    this.intent = intent;
    this.title = title;
    this.icon = icon;
  }

  // returns true when the launched activity belongs to another package
  public boolean launch()
  {
    App.getInstance().startActivity(this.intent);
    ComponentName component = this.intent.getComponent();
    // An implicit intent with no component also counts as leaving the app; only an explicit
    // component in this package returns false.
    return (component == null) || (!App.getInstance().getPackageName().equals(component.getPackageName()));
  }

  public final String toString()
  {
    return this.title;
  }
}
