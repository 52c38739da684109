package jp.pellelor.start.fragment;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import jp.pellelor.start.util.AddonInfo;
import jp.pellelor.start.util.IntentFactory;

final class AddonClickListener implements OnClickListener {

	final AddonFragment fragment;
	
	AddonClickListener(AddonFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Views without AddonInfo are ignored. Otherwise the add-on's store page is opened through an
		// intent built from its package name.
		AddonInfo info = AddonFragment.getAddon(v);
		if (info != null) {

			Intent intent = IntentFactory.createMarketIntent(info.packageName);
			fragment.startActivity(intent);
		}
	}

}
