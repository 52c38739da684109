/*
 * Reloads the edited menu's adapter in the background, showing the progress bar and marking the
 * fragment unloaded meanwhile; the message resource of a caught MenuException is kept and shown as
 * a toast when the task ends.
 */
package jp.pellelor.start.fragment;

import android.view.View;

import jp.pellelor.start.App;
import jp.pellelor.start.adapter.MenuException;
import jp.pellelor.start.util.ManagedTask;

final class LoadItemsTask extends ManagedTask<Void, Void, Void>
{
  final MenuEditFragment outer;
  int errorCode;
  
  LoadItemsTask(MenuEditFragment outer)
  {
    super();
    this.outer = outer;
  }

  private Void loadItems(Void... params)
  {
    super.doInBackground(params);
    
    try {
      if (!this.isCancelled()) { outer.adapter.reload(false); }
    }
    catch (MenuException e) { this.errorCode = e.getMessageResId(); }
    
    return null;
  }
  
  @Override
  protected final Void doInBackground(Void... params)
  {
    return this.loadItems(params);
  }
  
  @Override
  protected final void onPostExecute(Void result)
  {
    super.onPostExecute(result);
    // A cancelled task leaves loaded false, so onPause does not save the adapter.
    if (!this.isCancelled()) {
      outer.progressBar.setVisibility(View.GONE);
      outer.loaded = true;
      outer.adapter.notifyDataSetChanged();
      // Zero means no error was caught.
      if (this.errorCode > 0) { App.showShortToastRes(this.errorCode); }
    }
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    outer.progressBar.setVisibility(View.VISIBLE);
    outer.loaded = false;
  }
  
}
