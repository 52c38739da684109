/*
 * A label and value pair shown as one metadata row in a panel, with constructors that resolve
 * string resources. The one-argument form always uses the script-root label and also takes its
 * value from a resource.
 */
package jp.pellelor.start.view.detail;

import jp.pellelor.start.App;
import jp.pellelor.start.R;

final class MetaItem
{
  public String label;
  public String value;

  public MetaItem(int valueRes)
  {
    this(R.string.ui_script_root, App.getResString(valueRes));
  }

  public MetaItem(int labelRes, String value)
  {
    this(App.getResString(labelRes), value);
  }

  private MetaItem(String label, String value)
  {
    this.label = label;
    this.value = value;
  }
}
