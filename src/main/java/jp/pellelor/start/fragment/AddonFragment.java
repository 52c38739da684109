/*
 * Lists addons as rows built from AddonInfo, grouped under category headers, and routes taps to
 * one of three listeners shared by all rows. onCreateView keeps the inflater and list container
 * that addCategory and addEntry use, so those must run after it. onResume empties the list and
 * starts AddonLoadTask.
 */
package jp.pellelor.start.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.pellelor.start.util.AddonInfo;

public class AddonFragment extends Fragment {
	/**
	 * One instance of each per fragment; getAddon recovers which addon a click belongs to.
	 */
	final View.OnClickListener itemClickListener = new AddonClickListener(this);
	final View.OnClickListener launchClickListener = new AddonLaunchListener(this);
	final View.OnClickListener iconClickListener = new AddonConfigListener(this);
	LinearLayout listContainer;
	LayoutInflater inflater;

	// entry rows keep their addon as the tag of the clicked view's parent
	static AddonInfo getAddon(View view) {
		Object tag = ((ViewGroup) view.getParent()).getTag();
		// Returns null when the parent's tag is not an AddonInfo.
		return tag instanceof AddonInfo ? (AddonInfo) tag : null;
	}

	static void addCategory(AddonFragment fragment, int titleId) {
		View view = fragment.inflater.inflate(android.R.layout.preference_category, null);
		((TextView) view.findViewById(android.R.id.title)).setText(titleId);
		fragment.listContainer.addView(view);
	}

	static void addEntry(AddonFragment fragment, AddonInfo addon) {
		View view = fragment.inflater.inflate(jp.pellelor.start.R.layout._entry_divided, null);
		view.setTag(addon);
		// Installed addons get the launch listener on tap; others get the item listener.
		view.findViewById(jp.pellelor.start.R.id.main).setOnClickListener(
				addon.installed ? fragment.launchClickListener : fragment.itemClickListener);
		((TextView) view.findViewById(jp.pellelor.start.R.id.title)).setText(addon.label);
		((TextView) view.findViewById(jp.pellelor.start.R.id.summary)).setText(
				addon.installed ? addon.version + "\n" + addon.description : addon.description);
		if (addon.icon != null) {
			((ImageView) view.findViewById(jp.pellelor.start.R.id.icon_left)).setImageDrawable(addon.icon);
		}
		// The right icon and its divider appear only for an installed addon that has a
		// configuration activity; otherwise both are hidden.
		if (addon.installed && addon.configActivity != null) {
			view.findViewById(jp.pellelor.start.R.id.icon_right).setOnClickListener(fragment.iconClickListener);
		} else {
			view.findViewById(jp.pellelor.start.R.id.icon_right).setVisibility(View.GONE);
			view.findViewById(jp.pellelor.start.R.id.divider_right).setVisibility(View.GONE);
		}
		fragment.listContainer.addView(view);
	}

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
    	
    	this.inflater = inflater;
    	
      // Inflate the layout for this fragment
      View rootView = inflater.inflate(jp.pellelor.start.R.layout.flg_addon, container, false);
      listContainer = (LinearLayout)rootView.findViewById(jp.pellelor.start.R.id.root);
      return rootView;
    }

	@Override
    public final void onResume() {
      super.onResume();
      // Old rows are removed before AddonLoadTask runs, so each resume rebuilds the list.
      listContainer.removeAllViews();
      new AddonLoadTask(this).execute();
	}
	
}
