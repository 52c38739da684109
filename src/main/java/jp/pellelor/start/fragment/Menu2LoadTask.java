/*
 * Loads the secondary menu from "menu2.json" into the fragment's subAdapter in the background,
 * then refreshes it and asks the fragment to reload its apps. The message resource of a
 * MenuException is kept in errorCode and shown afterwards as a short toast; other exceptions are
 * swallowed.
 */
package jp.pellelor.start.fragment;

import jp.pellelor.start.App;
import jp.pellelor.start.adapter.MenuAdapter;
import jp.pellelor.start.adapter.MenuException;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.ManagedTask;

final class Menu2LoadTask extends ManagedTask<Void, Void, Void> {
	
	final MenuFragment fragment;
    
    private int errorCode;
	
	Menu2LoadTask(final MenuFragment menuFragment) {
		fragment = menuFragment;
	}
	
	private Void loadMenuInBackground(final Void... params) {
        super.doInBackground(params);
        
        try {
            // subAdapter is assigned before loading, so it exists even when reading fails, and
            // onPostExecute still refreshes it.
            fragment.subAdapter = new MenuAdapter("menu2.json");
            fragment.subAdapter.setItemLayoutResId(
                    AppSettings.getInstance().getEntryLayout());
            
            if (!isCancelled()) {
                fragment.subAdapter.reloadFile();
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
        return loadMenuInBackground();
    }


    @Override
    protected void onPostExecute(final Void result) {
        super.onPostExecute(result);
        
        // A cancelled task leaves the fragment untouched.
        if (isCancelled()) return;
        
        if (fragment.subAdapter != null) {
            fragment.subAdapter.notifyDataSetChanged();
            
            // Zero means no MenuException was caught.
            if (errorCode > 0) {
                App.showShortToastRes(errorCode);
            }
            
            fragment.reloadApps();
        }
    }
	
}
