package jp.pellelor.start.fragment;

import jp.pellelor.start.adapter.MenuAdapter;
import jp.pellelor.start.adapter.data.Item;

/**
 * アプリ一覧・メニュー操作に伴うイベントを親Activityに通知するハンドラインターフェース
 */
public interface MenuEventHandler {

	/**
	 * アイテムの長押しを検出した場合のハンドラ
	 * @param item 長押しされたアイテム
	 * @param adapter
	 */
	void onItemLongPressed(Item item, MenuAdapter adapter);

	/**
	 * アイテムのクリックを検出した場合のハンドラ
	 * @param item クリックされたアイテム
	 * @param adapter
	 * @param index 要素番号
	 */
	void onItemClicked(Item item, MenuAdapter adapter, int index);

	/**
	 * アイテムの削除（ドラッグアンドドロップ等を含む）を検出した場合のハンドラ
	 * @param item 除去したアイテム
	 * @param adapter
	 */
	void onItemRemoved(Item item, MenuAdapter adapter);

	/**
	 * メニュー・アイテムの外観が変化した場合のハンドラ
	 */
	void refreshList();

	/**
	 * メニュー表示を完了した場合のハンドラ
	 */
	void onAppsShown();

	/**
	 * メニュー非表示を完了した場合のハンドラ
	 */
	void onAppsHidden();

}
