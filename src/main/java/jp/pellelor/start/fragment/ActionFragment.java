/*
 * Builds a strip of action buttons whose layout, orientation, size, visibility and screen corner
 * come from AppSettings, and forwards each click to the host activity's handler as an integer
 * action code. onAttach captures the host; rebuildActions runs on every resume and configuration
 * change, replacing the strip and then setting the container's gravity and margins. setupButton
 * stores each button's action code as its tag, which onClick reads back.
 */
package jp.pellelor.start.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jp.pellelor.common.util.DensityUtils;
import jp.pellelor.start.handler.ActionHandlerProvider;
import jp.pellelor.start.util.AppSettings;

public class ActionFragment extends Fragment implements View.OnClickListener {
	 
	ActionHandlerProvider actionHost;
	private int buttonSize;
    private int buttonPadding;
    
    /**
     * Size and padding come from the fields, so rebuildActions must compute them before calling
     * this; the tag is an Integer because onClick unboxes it.
     */
    private void setupButton(View rootView,int id,boolean visible,int action) {
    	View target = rootView.findViewById(id);
    	target.setOnClickListener(this);
    	target.setVisibility(visible ? View.VISIBLE : View.GONE);
    	target.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
    	target.getLayoutParams().height = buttonSize;
    	target.getLayoutParams().width = buttonSize;
    	target.setTag(action);
    }
    
    private void rebuildActions() {
        int layout = jp.pellelor.start.R.layout._actions_r;

        AppSettings setting = AppSettings.getInstance();
        
        ViewGroup rootView = (ViewGroup) getView();
        // Clearing old children first keeps repeated rebuilds from stacking strips.
        rootView.removeAllViews();

        AppSettings conf = AppSettings.getInstance();
        
        int orientation;
        
        // Only 1 selects a vertical strip; every other result, including the default 0, is
        // horizontal.
        switch(AppSettings.parseIntSetting(conf.apOrientation,0)) {
            case 1:
                orientation = LinearLayout.VERTICAL;
                break;
            default:
            	orientation = LinearLayout.HORIZONTAL;
                break;
        }
        
        int actionGravity = conf.getApGravity();
        
        // the mirrored layout is only used for some corner/orientation combinations
        switch (actionGravity) {
			// TOP|LEFT keeps _actions_r; BOTTOM|LEFT picks _actions only when vertical; TOP|RIGHT
			// picks _actions only when horizontal; any other gravity, e.g. BOTTOM|RIGHT, uses
			// _actions. So BOTTOM|LEFT with orientation setting 0 (horizontal) gets _actions_r.
			case Gravity.TOP | Gravity.LEFT : 
		        break;
			case Gravity.BOTTOM | Gravity.LEFT: 
				layout = orientation == LinearLayout.VERTICAL ?
		        		jp.pellelor.start.R.layout._actions : jp.pellelor.start.R.layout._actions_r;
		        break;
			case Gravity.TOP | Gravity.RIGHT: 
				layout = orientation == LinearLayout.HORIZONTAL ?
		        		jp.pellelor.start.R.layout._actions : jp.pellelor.start.R.layout._actions_r;
		        break;
			default:
				layout = jp.pellelor.start.R.layout._actions;
        }
        
		View inflatedView = getActivity().getLayoutInflater().inflate(layout, rootView, false);
		
		LinearLayout container = 
		(LinearLayout)inflatedView.findViewById(jp.pellelor.start.R.id._actions);
		container.setOrientation(orientation);
		
		int buttonDp;
		
		// menuSize takes priority: 64 dp, then 40 dp, otherwise 48 dp; padding is always 8 dp.
		if(conf.menuSize) {
			buttonDp = 64;
		} else if(conf.isUselessHobbitUiEnabled()) {
			buttonDp = 40;
		} else {
			buttonDp = 48;
		}
		
        buttonSize = DensityUtils.dpToPx(getActivity().getApplicationContext(), buttonDp);
        buttonPadding = DensityUtils.dpToPx(getActivity().getApplicationContext(), 8);
		
		// Flip shows only when both apButtonFlip and enableMultiMenu are set. The last argument is
		// the code later passed to sendAction.
		this.setupButton(inflatedView, jp.pellelor.start.R.id.flip, conf.apButtonFlip && conf.enableMultiMenu, 3);
		this.setupButton(inflatedView, jp.pellelor.start.R.id.edit, conf.apButtonEdit, 6);
		this.setupButton(inflatedView, jp.pellelor.start.R.id.settings, conf.apButtonSettings, 7);
		this.setupButton(inflatedView, jp.pellelor.start.R.id.scriptrunner, conf.apButtonScriptRunner, 8);
		this.setupButton(inflatedView, jp.pellelor.start.R.id.overflow, conf.menuShowActionButtons, 9);
		this.setupButton(inflatedView, jp.pellelor.start.R.id.exit, conf.apButtonExit, 10);
		this.setupButton(inflatedView, jp.pellelor.start.R.id.up_groups, conf.apButtonCollapseGroups, 1);
		this.setupButton(inflatedView, jp.pellelor.start.R.id.down_groups, conf.apButtonExpandGroups, 2);

		rootView.addView(inflatedView);
        // The cast requires the fragment's root to sit in a FrameLayout; the strip wraps its
        // content and is placed by the configured gravity, with horizontal padding as left/right
        // margins and vertical padding as top/bottom.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)rootView.getLayoutParams();
		params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
		params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		params.gravity = setting.getApGravity();
		params.setMargins(setting.apPaddingHorizontal,setting.apPaddingVertical,
				setting.apPaddingHorizontal,setting.apPaddingVertical);
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
      // Inflate the layout for this fragment
      return  inflater.inflate(
          jp.pellelor.start.R.layout.flg_action, container, false);
    }

    @Override
    public final void onAttach(Activity activity) {
      super.onAttach(activity);
      try {
        actionHost = (ActionHandlerProvider)activity;
      } catch (ClassCastException e) {
        // Fails fast when the activity does not implement ActionHandlerProvider.
        throw new ClassCastException("Activity must implement ActionHandlerProvider.");
      }
    }
    

    @Override
    public final void onResume() {
      super.onResume();
      rebuildActions();
    }


	@Override
	public void onClick(View v) {
		// Clicks are ignored while no host is attached.
		if (actionHost != null) {
			int value = (Integer)v.getTag();
			actionHost.getHandler().sendAction(value);
		}
	}

    @Override
	public void onConfigurationChanged (Configuration conf) {
		super.onConfigurationChanged(conf);
		
		rebuildActions();
	}
}
