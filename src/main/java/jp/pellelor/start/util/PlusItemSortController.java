/*
 * Drag controller that refuses to drag any row whose input-adapter item is a PlusItem and defers
 * to DragSortController for all other rows.
 */
package jp.pellelor.start.util;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import jp.pellelor.start.adapter.data.PlusItem;

/**
 * Sort controller for the PlusItem.
 */
public final class PlusItemSortController extends DragSortController {

    protected DragSortListView listView;

    public PlusItemSortController(DragSortListView listView) {
        super(listView);
        this.listView = listView;
    }

    @Override
    public final boolean startDrag(int position, int deltaX, int deltaY) {
        // false tells the list that no drag starts at this position.
        return listView.getInputAdapter().getItem(position) instanceof PlusItem ? false : super.startDrag(position, deltaX, deltaY);
    }
}
