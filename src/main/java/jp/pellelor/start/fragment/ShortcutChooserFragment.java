/*
 * Shows shortcuts for the user to pick and passes the choice to the host activity. The adapter is
 * attached in onCreateView and ShortcutLoadTask is started right after. A click casts the row's
 * item to ContainerItem and its data to ShortcutEntry, then sends that entry's intent and info to
 * the activity's ShortcutSelectListener.
 */
package jp.pellelor.start.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import jp.pellelor.start.adapter.MenuAdapter;
import jp.pellelor.start.adapter.data.ContainerItem;

/**
 * <p>ユーザにショートカットを選択させるフラグメント。</p>
 * クリックすると選択結果を通知する。
 */
public class ShortcutChooserFragment
extends Fragment implements OnItemClickListener {

	MenuAdapter adapter;
	ListView listView;
	
	ShortcutSelectListener pickHandler;

	/**
	 * A null sequence stays null instead of causing an exception.
	 */
	static String toStringOrNull(CharSequence sequence) {
		return sequence != null ? sequence.toString() : null;
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(jp.pellelor.start.R.layout._list, container, false);
		adapter 
			= new MenuAdapter();
		adapter.setEditMode(2);
		listView = (ListView) v.findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		new ShortcutLoadTask(this)
			.executeCompat();
		return v;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host activity does not implement ShortcutSelectListener, it fails here with a
			// ClassCastException.
			pickHandler = (ShortcutSelectListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement OnPickHandler");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is looked up by position in this fragment's own adapter. Its data is fetched
		// again for each field it reads.
		ContainerItem item = (ContainerItem) adapter.getItemAt(position);
		if (pickHandler != null) {
			pickHandler.onShortcutSelected(
				((ShortcutEntry)item.getData()).intent, 
				((ShortcutEntry)item.getData()).info);
		}
	}

}
