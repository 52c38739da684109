/*
 * Lists the menu types that can be chosen, with names and icons from ItemTypes, in an
 * IconArrayAdapter, and starts CategoryLoader with this dialog. Taps go to ItemClickListener,
 * which is also given the dialog. listener and requestCode are package-private, so helpers in this
 * package can read them.
 */
package jp.pellelor.start.fragment.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import jp.pellelor.common.view.IconArrayAdapter;
import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.util.ItemTypes;

public final class MenuTypeDialog extends AlertDialog {

    IconArrayAdapter adapter;
    ItemPicker listener;
    int requestCode;

    public MenuTypeDialog(Context context) {
        super(context);
        setTitle(R.string.ui_title_select_menu_type_dialog);

        View contentView = getLayoutInflater().inflate(R.layout._list, null);
        setView(contentView);

        // Cancel has no listener, so it only closes the dialog.
        setButton(DialogInterface.BUTTON_NEGATIVE, App.getResString(android.R.string.cancel), (DialogInterface.OnClickListener) null);

        // The names and icons come from two separate ItemTypes calls and are handed to the adapter
        // together.
        String[] cats = ItemTypes.getChoiceMenuTypes(getContext());
        int[] icons = ItemTypes.getChoiceMenuIcons(getContext());

        adapter = new IconArrayAdapter(App.getInstance(), cats, icons);
        ListView listView = (ListView) contentView.findViewById(android.R.id.list);
        listView.setAdapter(adapter);

        new CategoryLoader(this).execute();

        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    public final MenuTypeDialog setListener(ItemPicker listener) {
        this.listener = listener;
        return this;
    }

    public final MenuTypeDialog setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
}
