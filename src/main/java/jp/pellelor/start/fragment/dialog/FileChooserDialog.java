/*
 * Browses the file system from "/" and returns a chosen file, with the request code, to an
 * OnFileChosenListener. Tapping a directory calls pick on it with the adapter, which moves the
 * listing. Tapping a file converts it to a java.io.File and closes the dialog. Only Cancel is
 * shown, so a choice is made by tapping a file.
 */
package jp.pellelor.start.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;

import jp.pellelor.start.R;
import jp.pellelor.start.adapter.MenuAdapter;
import jp.pellelor.start.adapter.data.DirItem;
import jp.pellelor.start.adapter.data.FileItem;
import jp.pellelor.start.adapter.data.Item;

public final class FileChooserDialog extends AlertDialog implements AdapterView.OnItemClickListener {

    View contentView;
    MenuAdapter adapter;
    Activity activity;
    OnFileChosenListener listener;
    int requestCode;

    public FileChooserDialog(Activity activity, boolean showHidden) {
        super(activity);

        this.activity = activity;

        contentView = ((LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout._list, null);
        setTitle(activity.getString(R.string.ui_title_file_chooser_dialog));
        setView(contentView);
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);

        adapter = new MenuAdapter();
        adapter.setEditMode(2);

        Item rootItem = adapter.getRootItem();
        // Unlike in the directory chooser, the first configuration flag is true here; showHidden
        // is the third.
        DirItem rootDir = new DirItem("/").setConfigurations(true, true, showHidden);

        rootItem.add(rootDir);
        rootDir.pick(adapter);

        ListView listView = (ListView) contentView.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that are neither a DirItem nor a FileItem are ignored.
        Item item = adapter.getItemAt(position);
        if (item instanceof DirItem) {
            ((DirItem) item).pick(adapter);
        } else if (item instanceof FileItem) {
            // The row's app-specific File is turned into a java.io.File by its path. setListener
            // must be called before a file row can be tapped.
            listener.onFileChosen(new File(((jp.pellelor.start.data.File) ((FileItem) item).getData()).getPath()), requestCode);
            dismiss();
        }
    }

    public final FileChooserDialog setListener(OnFileChosenListener listener) {
        this.listener = listener;
        return this;
    }

    public final FileChooserDialog setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

}
