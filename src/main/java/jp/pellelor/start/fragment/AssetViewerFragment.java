/*
 * Shows the text of a raw resource, selected by name, in a text view.
 */
package jp.pellelor.start.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;

import jp.pellelor.common.util.FileUtils;
import jp.pellelor.start.App;

public class AssetViewerFragment extends Fragment  {
   
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
    	
      return  inflater.inflate(
          jp.pellelor.start.R.layout.flg_asset, container, false);
    }
    
    /**
     * Looks the name up, lowercased, as a raw resource of the app package and reads it as UTF-8. A
     * null or empty name, or an identifier of 0, shows empty text. Any exception shows a toast and
     * also leaves the text empty. Call only after the view exists, since it uses getView().
     */
    public final void loadAsset(String asset) {
    	String text = "";
    	
    	if(!TextUtils.isEmpty(asset)) {
    		try {
    			Resources resources = getResources();
    	        final int resourceId = resources.getIdentifier(
    	        		asset.toLowerCase(), "raw", getActivity().getApplicationContext().getPackageName());

    	        if(resourceId > 0) {
    	        	InputStream in = resources.openRawResource(resourceId);

    	        	text = FileUtils.readText(in, "utf-8");
    	        }
    	    } catch(Exception e) {
    	    	App.showShortToastRes(jp.pellelor.start.R.string.msg_load_asset_fail);
    	    }
    	}
    	
		TextView view = (TextView) getView().findViewById(jp.pellelor.start.R.id.text);
    	
    	view.setText(text);
    }

}
