package jp.pellelor.start.view.detail;

import jp.pellelor.start.data.Item;

/**
 * Single-method callback that hands over one Item.
 */
public abstract interface ItemCallback
{
  public abstract void onItem(Item item);
}
