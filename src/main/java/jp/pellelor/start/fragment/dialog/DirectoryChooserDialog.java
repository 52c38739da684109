/*
 * Browses the file system from "/" and reports a chosen directory string to an
 * OnDirectoryChosenListener. A tap selects a row, shows its path in the title and calls pick on it
 * with the adapter, which moves the listing. OK then reports the selected directory. A long press
 * reports that row at once and closes the dialog.
 */
package jp.pellelor.start.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.pellelor.start.R;
import jp.pellelor.start.adapter.MenuAdapter;
import jp.pellelor.start.adapter.data.DirItem;
import jp.pellelor.start.adapter.data.Item;

public final class DirectoryChooserDialog extends AlertDialog implements DialogInterface.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    Activity activity;
    int requestCode;
    View contentView;
    MenuAdapter adapter;
    OnDirectoryChosenListener listener;
    ListView listView;

    public DirectoryChooserDialog(Activity activity, boolean showHidden) {
        super(activity);

        this.activity = activity;

        contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout._list, null);
        setTitle(activity.getString(R.string.ui_title_directory_chooser_dialog));
        setView(contentView);

        // The dialog handles OK itself, and AlertDialog closes after the handler runs.
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getText(android.R.string.ok), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);

        adapter = new MenuAdapter();
        adapter.setEditMode(2);

        Item rootItem = adapter.getRootItem();
        // showHidden is the third configuration flag; the other two are fixed here.
        DirItem rootDir = new DirItem("/").setConfigurations(false, true, showHidden);
        rootItem.add(rootDir);
        // The same pick call is made on each tapped directory, so the root is handled like a
        // tapped row before the list is attached.
        rootDir.pick(adapter);

        listView = (ListView) contentView.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Rows other than DirItem are skipped, and without a listener the choice is
                // dropped.
                for (Item item : adapter.getSelectedItems()) {
                    if (item instanceof DirItem) {
                        if (listener != null) {
                            listener.onDirectoryChosen(((DirItem) item).getData());
                        }
                    }
                }

                break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // OK stays disabled until the first row tap in onItemClick.
        getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

        // The cast assumes every row is a DirItem. A null row leaves the selection and title
        // unchanged, although OK has already been enabled.
        DirItem item = (DirItem) adapter.getItemAt(position);
        if (item != null) {
            adapter.selectOnly(position);
            setTitle(item.getData());
            item.pick(adapter);
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press skips the OK step; returning true keeps the tap handler from also running.
        DirItem item = (DirItem) adapter.getItemAt(position);
        if (item != null) {
            if (listener != null) {
                listener.onDirectoryChosen(item.getData());
            }
            dismiss();
        }
        return true;
    }

    public final DirectoryChooserDialog setListener(OnDirectoryChosenListener listener) {
        this.listener = listener;
        return this;
    }

    public final DirectoryChooserDialog setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
}
