/*
 * Opens the icon picker dialog for the tapped icon view and passes the view's Integer tag as the
 * target request code, so FormFragment can later match the picked image to that slot; the tag must
 * be an Integer, as set in onViewCreated.
 */
package jp.pellelor.start.fragment.edit;

import android.view.View;

import jp.pellelor.start.fragment.dialog.IconPickerFragment;

/**
 * アイコン選択ダイアログ表示のリスナ
 */
final class IconClickListener implements View.OnClickListener {
    /** 親フラグメント */
    final FormFragment fragment;

    /** コンストラクタ */
    IconClickListener(FormFragment context) {
        this.fragment = context;
    }

    @Override
    public final void onClick(View v) {
        // アイコン選択ダイアログを生成
        IconPickerFragment dialog = IconPickerFragment.newInstance();

        // アイコン選択処理が実行される画面を設定
        Integer tag = (Integer)v.getTag();
        dialog.setTargetFragment(this.fragment, tag.intValue());

        // ダイアログを表示
        dialog.show(fragment.getActivity().getSupportFragmentManager(), "pick_icon");
    }
}
