/*
 * Shows the icon sources that LoadIconsTask adds in the background: a default-icon row, icon theme
 * packages and image picker apps. On a tap, IconPickedListener reads the package-private adapter,
 * listener and requestCode fields and reports the row's Intent.
 */
package jp.pellelor.start.fragment.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.adapter.MenuAdapter;

public final class IconPickerDialog extends AlertDialog {

    MenuAdapter adapter;
    OnIconPickedListener listener;
    int requestCode;

    public IconPickerDialog(Context context) {
        super(context);
        setTitle(R.string.ui_title_pick_icon);

        View contentView = getLayoutInflater().inflate(R.layout._list, null);
        setView(contentView);

        // Cancel has no listener, so it only closes the dialog.
        setButton(DialogInterface.BUTTON_NEGATIVE, App.getResString(android.R.string.cancel), (DialogInterface.OnClickListener) null);

        adapter = new MenuAdapter();
        adapter.setEditMode(2);
        adapter.notifyDataSetChanged();

        ListView listView = (ListView) contentView.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        // Started while the dialog is still being built, so rows appear as they are published.
        new LoadIconsTask(this).executeCompat();

        listView.setOnItemClickListener(new IconPickedListener(this));
    }

    public final IconPickerDialog setListener(OnIconPickedListener listener) {
        this.listener = listener;
        return this;
    }

    public final IconPickerDialog setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
}
