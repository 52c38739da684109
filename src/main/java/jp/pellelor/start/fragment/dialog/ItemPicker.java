package jp.pellelor.start.fragment.dialog;

/**
 * 項目選択後に処理を行うためのインターフェース
 */
public interface ItemPicker {
	/**
	 * 項目が選択されると呼び出されます。
	 * 
	 * @param position
	 * ダイアログでのアイテムの位置
	 * @param type
	 * アイテムの種類名
	 * @param requestCode
	 * アイテムリクエストコード
	 */
	public void pick(int position, String type, int requestCode);

}
