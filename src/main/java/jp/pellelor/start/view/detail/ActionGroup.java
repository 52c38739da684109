/*
 * A titled list of ActionItem objects that a Panel renders as one section; the public constructor
 * takes the title from a string resource.
 */
package jp.pellelor.start.view.detail;

import java.util.List;

import jp.pellelor.start.App;

final class ActionGroup
{
  public String title;
  public List actions;

  public ActionGroup(int titleRes, List actions)
  {
    this(App.getResString(titleRes), actions);
  }

  private ActionGroup(String title, List actions)
  {
    this.title = title;
    this.actions = actions;
  }
}
