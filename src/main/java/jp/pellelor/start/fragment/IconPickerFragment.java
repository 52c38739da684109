/*
 * Shows drawables in a grid backed by IconGridAdapter and passes the one the user taps to the host
 * activity, which must implement IconLoadListener. loadIconPack starts an IconLoadTask for a
 * package name. showResult then hides the loading indicator and shows the grid, or a message when
 * the adapter is empty.
 */
package jp.pellelor.start.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.pellelor.common.util.DensityUtils;
import jp.pellelor.start.App;
import jp.pellelor.start.util.IconTheme;

public class IconPickerFragment extends Fragment implements AdapterView.OnItemClickListener  {
	IconTheme iconPack;
	GridView gridView;
    ProgressBar loadingView;
    TextView messageView;
    IconLoadListener pickHandler;
    IconGridAdapter iconAdapter;
    /**
     * This is computed once when the class loads, so App.getInstance() must already be usable by
     * then.
     */
    static final int ICON_PADDING = DensityUtils.dpToPx(App.getInstance(),2);

    // shows the grid when icons were loaded, the message otherwise
    static void showResult(IconPickerFragment fragment) {
    	// Everything is hidden first so that exactly one of grid or message ends up visible.
    	fragment.messageView.setVisibility(View.GONE);
    	fragment.gridView.setVisibility(View.GONE);
    	fragment.loadingView.setVisibility(View.GONE);
    	// A count of zero shows the message; the loading indicator stays hidden either way.
    	if (fragment.iconAdapter.getCount() <= 0) {
    		fragment.messageView.setVisibility(View.VISIBLE);
    	} else {
    		fragment.gridView.setVisibility(View.VISIBLE);
    	}
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
    	
      // Inflate the layout for this fragment
      View rootView = inflater.inflate(jp.pellelor.start.R.layout.flg_icon_picker, container, false);
      loadingView = (ProgressBar)rootView.findViewById(jp.pellelor.start.R.id.loading);
      gridView = (GridView)rootView.findViewById(jp.pellelor.start.R.id.grid);
      
      gridView.setOnItemClickListener(this);
      
      // The adapter is built with the application object as context, not the activity.
      iconAdapter = new IconGridAdapter(App.getInstance() );	
      gridView.setAdapter(iconAdapter);
      
      messageView = (TextView) rootView.findViewById(jp.pellelor.start.R.id.message);

      
      return rootView;
    }
    
    @Override
    public final void onAttach(Activity activity) {
      super.onAttach(activity);
      try {
    	  pickHandler = (IconLoadListener)activity;
      } catch (ClassCastException e) {
    	  // Fails fast when the activity does not implement IconLoadListener.
    	  throw new ClassCastException("Activity must implement OnPickHandler.");
      }
    }

    public final void loadIconPack(String packageName) {
    	new IconLoadTask(this,packageName)
    	.setTag("LoadIconPack")
    	.executeCompat();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// pickHandler is null until onAttach; the drawable at the tapped grid position goes to
		// onIconLoaded.
		if(pickHandler != null) {
			pickHandler.onIconLoaded(iconAdapter.getDrawable(position));
		}
	}

}
