/*
 * Builds the main MenuAdapter and reloads it in the background. Then, on the main thread, it
 * installs the adapter on the fragment's list, shows the apps and lets the fragment activate the
 * sub adapter. The resource id of a MenuException goes to errorCode for a toast; other failures
 * are ignored, both while loading and during the main-thread steps.
 */
package jp.pellelor.start.fragment;

import jp.pellelor.start.App;
import jp.pellelor.start.adapter.MenuAdapter;
import jp.pellelor.start.adapter.MenuException;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.ManagedTask;

final class MenuAdapterLoadTask extends ManagedTask<Void, Void, Void> {
    
    final MenuFragment fragment;
    
    int errorCode;
    
    MenuAdapterLoadTask(final MenuFragment menuFragment) {
        fragment = menuFragment;
    }

    private Void loadAdapterInBackground(final Void... params) {
        super.doInBackground(params);
        
        try {
            // Assigned before the reload, so a failed reload still leaves an adapter to install.
            fragment.mainAdapter = new MenuAdapter();
            fragment.mainAdapter.setItemLayoutResId(
                    AppSettings.getInstance().getEntryLayout());
            
            // When cancelled, the reload is skipped and onPostExecute also returns early.
            if (!isCancelled()) {
                fragment.mainAdapter.reload(true);
            }
        }
        
        catch (MenuException e) {
            errorCode = e.getMessageResId();
        }
        
        catch (Exception ignored) {}
        
        return null;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        return loadAdapterInBackground();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        
        if (isCancelled()) return;
        
        if (fragment.mainAdapter != null) {
            try {
                fragment.appList.setAdapter(fragment.mainAdapter);
                fragment.mainAdapter.notifyDataSetChanged();
                fragment.showApps();
                MenuFragment.activateSubAdapterIfNeeded(fragment);
                
                // The toast comes after list setup, so an exception in an earlier step skips it.
                if (errorCode > 0) {
                    App.showShortToastRes(errorCode);
                }
            }
            
            catch (Exception ignored) {}
        }
    }
    
}
