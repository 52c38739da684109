/*
 * Decides on a background thread whether the add-on checked with id 4 is present and, if so,
 * builds a menu entry for automatic categories; on the UI thread that entry is passed to the
 * parent dialog's adapter.
 */
package jp.pellelor.start.fragment.dialog;

import android.os.AsyncTask;

import jp.pellelor.common.view.IconListItem;
import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.util.AddonPackages;

/**
 * カテゴリの読み込み用AsyncTask
 */
final class CategoryLoader extends AsyncTask<Void, Void, IconListItem> {
    /** 親ダイアログ */
    final MenuTypeDialog dialog;

    /** コンストラクタ */
    CategoryLoader(MenuTypeDialog context) {
        dialog = context;
    }

    @Override
    protected final IconListItem doInBackground(Void... params) {
        if (AddonPackages.isAddonInstalled(4)) {
            IconListItem item = new IconListItem(
                App.getResString(R.string.ui_auto_category_item), R.drawable.ic_blank
            );
            return item;
        } else {
            return null;
        }
    }

    @Override
    protected final void onPostExecute(IconListItem item) {
        // Null means the add-on is absent, so the list is left untouched and not redrawn.
        if (item != null) {
            dialog.adapter.add(item);
            dialog.adapter.notifyDataSetChanged();
        }
    }
}
