/*
 * Single-method callback through which code hands an Item to a listener.
 */
package jp.pellelor.start.view.detail;

import jp.pellelor.start.data.Item;

public interface ItemCallback
{
  void onItem(Item item);
}
