/*
 * Drag controller for a DragSortListView that refuses to start a drag on any row whose adapter
 * item implements Draggable and reports false. Every other row, including items that don't
 * implement Draggable or lookups where the list or adapter is null, falls through to the
 * DragSortController default.
 */
package jp.pellelor.start.util;

import android.widget.ListAdapter;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

/**
 * Sort controller which doesn't drag list items that are not draggable.
 */
public final class NonDraggableSortController extends DragSortController {

    protected DragSortListView listView;

    public NonDraggableSortController(DragSortListView listView) {
        super(listView);
        this.listView = listView;
    }

    @Override
    public final boolean startDrag(int position, int deltaX, int deltaY) {
        if (listView != null) {
            ListAdapter adapter = listView.getInputAdapter();
            if (adapter != null) {
                Object item = adapter.getItem(position);
                if (item instanceof Draggable) {
                    // Check whether this list item is draggable.
                    if (!((Draggable) item).isDraggable()) {
                        // Returning false means no drag begins for this row.
                        return false;
                    }
                }
            }
        }
        return super.startDrag(position, deltaX, deltaY);
    }
}
