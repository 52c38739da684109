/*
 * Receives each group found by the walk, with its nesting depth.
 */
package jp.pellelor.start.fragment;

import jp.pellelor.start.data.Item;

interface ChildCallback
{
  
  void addChild(Item target, int level);
  
}
