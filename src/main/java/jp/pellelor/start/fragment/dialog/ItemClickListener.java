/*
 * Turns a tap on a dialog row into a pick callback to the dialog's listener, then closes the
 * dialog.
 */
package jp.pellelor.start.fragment.dialog;

import android.view.View;
import android.widget.AdapterView;

import jp.pellelor.start.util.ItemTypes;

/**
 * 項目選択時イベントのリスナー
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    /** 親ダイアログ */
    final MenuTypeDialog dialog;

    /** コンストラクタ */
    ItemClickListener(MenuTypeDialog context) {
        dialog = context;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The row position is also the index for the type name, so the list order must line up
        // with ItemTypes.
        dialog.listener.pick(
            position,
            ItemTypes.getTypeName(position),
            dialog.requestCode
        );
        dialog.dismiss();
    }
}
