package jp.pellelor.start.fragment;

import jp.pellelor.start.App;
import jp.pellelor.start.util.IconThemes;
import jp.pellelor.start.util.ManagedTask;

/**
 * Loads the icon theme in package packageName off the UI thread. showResult runs afterwards
 * whether or not the theme loaded.
 */
final class IconLoadTask extends ManagedTask<Void, Void, Void>
{
  final IconPickerFragment fragment;
  final String packageName;
  
  IconLoadTask(IconPickerFragment parent, String packageName)
  {
    super();
    this.fragment = parent;
    this.packageName = packageName;
  }

  @Override
  protected final Void doInBackground(Void... params)
  {
    super.doInBackground(params);
    
    this.fragment.iconPack = IconThemes.loadIconTheme(App.getInstance(), this.packageName);
    return null;
  }

  @Override
  protected final void onPostExecute(Void result)
  {
    super.onPostExecute(result);
    // Icon ids are filled in on the UI thread, which the grid reads them on, before it is shown.
    this.fragment.iconAdapter.setIconPack(fragment.iconPack);
    IconPickerFragment.showResult(this.fragment);
  }
  
}
