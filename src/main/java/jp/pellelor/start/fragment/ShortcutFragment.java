/*
 * Lists this app's own shortcuts, built from parallel label and icon resource arrays, and turns a
 * click into a launcher shortcut intent for the host activity. The row position decides the
 * target: positions 0 to 2 open one of the app's activities by component name, and positions 3 to
 * 8 open OperateActivity with an operation id as an extra. That target is wrapped with the row's
 * label and icon as shortcut name, icon resource and shortcut intent, and passed to the activity's
 * IntentListener.
 */
package jp.pellelor.start.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import jp.pellelor.common.view.IconArrayAdapter;
import jp.pellelor.common.view.IconListItem;
import jp.pellelor.start.activity.ConfigActivity;
import jp.pellelor.start.activity.OperateActivity;
import jp.pellelor.start.activity.TerminalActivity;
import jp.pellelor.start.activity.preference.AppPreferenceActivity;
import jp.pellelor.start.util.IntentFactory;

/**
 * 本アプリのショートカットを表示・選択する。
 */
public class ShortcutFragment extends Fragment implements OnItemClickListener {

	IconArrayAdapter adapter;
	ListView listView;
	
	IntentListener pickHandler;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(jp.pellelor.start.R.layout._list, container, false);
		Resources res = getActivity().getApplicationContext().getResources();
		final String[] labels = res.getStringArray(jp.pellelor.start.R.array.shortcut_labels);
		final TypedArray iconArr
			= res.obtainTypedArray(jp.pellelor.start.R.array.shortcut_icons);
		// The label array sets the row count. Icon i is paired with label i, and a missing icon
		// entry gives resource id 0.
		final int itemCount = labels.length;
		IconListItem[] items = new IconListItem[itemCount];
		for (int i = 0; i < itemCount; ++i) {
			items[i] 
				= new IconListItem(labels[i], iconArr.getResourceId(i, 0));
		}
		// A TypedArray must be recycled after use; the resource ids were copied into the items
		// before this call.
		iconArr.recycle();
		adapter
			= new IconArrayAdapter(getActivity().getApplicationContext(), items);
		listView = (ListView) v.findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return v;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host activity does not implement IntentListener, it fails here with a
			// ClassCastException.
			pickHandler = (IntentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement OnPickHandler.");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;
		IconListItem item = (IconListItem) adapter.getItem(position);
		// The cases must follow the order of the entries in the shortcut resource arrays. A
		// position above 8 leaves intent null, so nothing is sent.
		switch (position) {
		case 0:
			intent = IntentFactory.createComponentIntent(
					"jp.pellelor.start", ConfigActivity.class.getName());
			break;
		case 1:
			intent = IntentFactory.createComponentIntent(
					"jp.pellelor.start", AppPreferenceActivity.class.getName());
			break;
		case 2:
			intent = IntentFactory.createComponentIntent(
					"jp.pellelor.start", TerminalActivity.class.getName());
			break;
		// 操作系上のものは専用Intentを作る
		case 3:
			intent = createOperationIntent("TOGGLE_OVERLAY");
			break;
		case 4:
			intent = createOperationIntent("EXPORT_PREF");
			break;
		case 5:
			intent = createOperationIntent("EXPORT_MENU");
			break;
		case 6:
			intent = createOperationIntent("EXPORT_MENU_SUB");
			break;
		case 7:
			intent = createOperationIntent("EXPORT_ALL");
			break;
		case 8:
			intent = createOperationIntent("REBUILD_CACHE");
			break;
		}
		if (intent != null && pickHandler != null) {
			pickHandler.onIntentPicked(
				createShortcutIntent(item.text, item.iconResId, intent));
		}
	}
	
	/**
	 * Every operation shortcut targets the same activity, and they differ only in the operation id
	 * string put in the extra.
	 */
	private static Intent createOperationIntent(String operationId) {
		Intent intent
			= IntentFactory.createComponentIntent("jp.pellelor.start", OperateActivity.class.getName());
		intent.putExtra("jp.pellelor.start.extra.OPERATION", operationId);
		return intent;
	}

	private Intent createShortcutIntent(String label, int iconRes, Intent intent) {
		Intent newIntent = new Intent();
		newIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
		// The icon is stored as a resource reference resolved against the app's context, not as a
		// bitmap.
		newIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, 
				Intent.ShortcutIconResource.fromContext(
						getActivity().getApplicationContext(), iconRes));
		newIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		return newIntent;
	}

}
