// Stand-in for the DragSortListView library (no registry serves it): a ListView whose rows are dragged onto other rows and flung sideways to be removed.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DragSortListView extends ListView {

    /** Told that the row at from was dropped onto the row at to. */
    public interface DropListener {
        void drop(int from, int to);
    }

    /** Told that the row at which was flung away. */
    public interface RemoveListener {
        void remove(int which);
    }

    /** Gives the view that follows the finger while a row is dragged, and takes it back afterwards. */
    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDestroyFloatView(View floatView);
    }

    private FloatViewManager floatViewManager;
    private DropListener dropListener;
    private RemoveListener removeListener;

    // The dragged row's view, the rows it was dragged from and is over, and where the finger holds it.
    private View floatView;
    private int dragFrom;
    private int dragTo;
    private int grabY;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFloatViewManager(FloatViewManager manager) {
        floatViewManager = manager;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    /** The adapter given to setAdapter. */
    public ListAdapter getInputAdapter() {
        return getAdapter();
    }

    /** Lifts the row at position (to drag it, or to fling it sideways), held deltaY pixels below its top; false if there is no view to float. */
    boolean startDrag(int position, int deltaY) {
        floatView = floatViewManager == null ? null : floatViewManager.onCreateFloatView(position);
        if (floatView == null) {
            return false;
        }
        dragFrom = position;
        dragTo = position;
        grabY = deltaY;
        return true;
    }

    /** Moves the lifted row to the finger at y and notes the row under the finger. */
    void dragFloatView(int y) {
        // Only the lifted row moves here; the library also shifts the other rows aside to open a
        // gap and scrolls near the edges.
        floatView.setTranslationY(y - grabY - floatView.getTop());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != floatView && y >= child.getTop() && y < child.getBottom()) {
                dragTo = getFirstVisiblePosition() + i;
            }
        }
    }

    /** Puts the lifted row back and, if drop, reports where it was dropped. */
    void stopDrag(boolean drop) {
        // The library animates the row into its new place; here the row is put back and the drop
        // is reported at once.
        floatViewManager.onDestroyFloatView(floatView);
        floatView = null;
        if (drop && dropListener != null) {
            dropListener.drop(dragFrom, dragTo);
        }
    }

    void removeItem(int which) {
        if (removeListener != null) {
            removeListener.remove(which);
        }
    }
}
