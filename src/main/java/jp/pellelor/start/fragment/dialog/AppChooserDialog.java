/*
 * Lets the user pick one or several launchable activities from a list that LoadAppsTask fills in
 * the background, then hands the chosen ActivityInfo list and the request code to an
 * OnAppsChosenListener. In single mode a tap confirms at once. In multi mode taps toggle rows, and
 * the positive button, driven by ModeToggleListener, confirms them. Long press and the mode button
 * switch modes unless force is set. updateButtons reads modeButton, which exists only after
 * onCreate, so mode changes must come after the dialog is created.
 */
package jp.pellelor.start.fragment.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.pellelor.common.util.DensityUtils;
import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.adapter.MenuAdapter;
import jp.pellelor.start.adapter.data.AppItem;
import jp.pellelor.start.adapter.data.Item;

public final class AppChooserDialog extends AlertDialog
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    boolean multiSelect = false;
    /**
     * Locks the starting mode: long press and the mode button no longer switch modes, and in
     * single mode the mode button is hidden.
     */
    boolean force = false;
    int requestCode;
    View contentView;
    MenuAdapter adapter;
    OnAppsChosenListener listener;
    ListView listView;
    Button cancelButton, modeButton;

    public AppChooserDialog(Context context, boolean multiple, boolean force) {
        super(context);
        this.multiSelect = multiple;
        this.force = force;

        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout._list, null);
        setTitle(context.getString(R.string.ui_title_app_chooser_dialog));
        setView(contentView);

        // Cancel has no listener, so it only closes the dialog.
        setButton(DialogInterface.BUTTON_NEGATIVE, App.getResString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        // The positive button starts with no text; onCreate takes it over as modeButton, and
        // updateButtons sets its text and visibility.
        setButton(DialogInterface.BUTTON_POSITIVE, (CharSequence) null, (DialogInterface.OnClickListener) null);

        adapter = new MenuAdapter();
        adapter.setEditMode(2);
        adapter.notifyDataSetChanged();
        listView = (ListView) contentView.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        new LoadAppsTask(this).setTag("loadAppChooserTask").execute();
    }

    /**
     * Resets the mode button for the current mode and clears any selection. Example in multi mode
     * with 5 rows: the label is formatted with (0, 5) and the button stays disabled until a row is
     * picked.
     */
    private void updateButtons() {
        if (!force) {
            // Sized to 24 dp in pixels because setCompoundDrawables draws the drawable at the
            // bounds it is given.
            Drawable d = App.loadDrawable(multiSelect ? R.drawable.ic_checked : R.drawable.ic_check);
            int ds = DensityUtils.dpToPx(App.getInstance(), 24);
            d.setBounds(0, 0, ds, ds);
            modeButton.setCompoundDrawables(d, null, null, null);
        }

        modeButton.setEnabled(!multiSelect);
        modeButton.setText(multiSelect
                ? String.format(App.getResString(R.string.ui_btn_selection),
                        0, adapter.getCount())
                : App.getResString(R.string.ui_btn_mode));
        modeButton.setVisibility((force && !multiSelect) ? View.GONE : View.VISIBLE);

        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example with 4 rows: tapping two different rows formats the label with (1, 4) and then
        // (2, 4), and tapping one of them again goes back to (1, 4).
        if (multiSelect) {
            if (adapter.isSelected(position)) {
                adapter.deselectPosition(position);
            } else {
                adapter.selectPosition(position);
            }
            int count = adapter.getCount();

            modeButton.setText(String.format(App.getResString(R.string.ui_btn_selection),
                    adapter.getSelectionCount(), count));
            modeButton.setEnabled(adapter.getSelectionCount() > 0);
            adapter.notifyDataSetChanged();
        } else {
            // Single mode returns just this row, through the same confirm path as multi mode.
            adapter.selectOnly(position);
            confirmSelection();
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Entering multi mode selects the long-pressed row as the first choice, since
        // updateButtons has just cleared the selection; leaving multi mode drops all choices.
        // Returning true keeps a normal click from also firing.
        if (!force) {
            toggleMultiSelect();
            if (multiSelect) {
                onItemClick(parent, view, position, id);
            }
        }
        return true;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getButton returns the buttons only after super.onCreate has built the dialog's views.
        cancelButton = getButton(DialogInterface.BUTTON_NEGATIVE);
        modeButton = getButton(DialogInterface.BUTTON_POSITIVE);
        // Replacing the button's click listener means it no longer closes the dialog by itself;
        // closing happens in confirmSelection.
        modeButton.setOnClickListener(new ModeToggleListener(this));
        updateButtons();
    }

    public final AppChooserDialog setListener(OnAppsChosenListener listener) {
        this.listener = listener;
        return this;
    }

    public final AppChooserDialog setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Non-AppItem rows are skipped. The listener is called even with an empty list, and the dialog
     * closes whether or not a listener is set.
     */
    public final void confirmSelection() {
        List<ActivityInfo> aiList = new ArrayList<ActivityInfo>();
        for (Item item : adapter.getSelectedItems()) {
            if (item instanceof AppItem) {
                aiList.add(((AppItem)item).getData());
            }
        }
        if (listener != null) {
            listener.onSelected(aiList, requestCode);
        }
        dismiss();
    }

    public final void toggleMultiSelect() {
        multiSelect = !multiSelect;
        updateButtons();
    }
}
