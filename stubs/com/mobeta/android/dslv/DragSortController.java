// Stand-in for DragSortListView's DragSortController (no registry serves it): the touch listener and float view manager that turn a vertical drag of a row into a drop and a sideways fling into a removal, for the rows startDrag accepts.
package com.mobeta.android.dslv;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    private final DragSortListView listView;
    private final int touchSlop;
    private final int minFlingVelocity;
    private boolean removeEnabled;

    // The row pressed and where; whether this gesture drags it or flings it sideways.
    private int downPosition;
    private int downX;
    private int downY;
    private boolean dragging;
    private boolean swiping;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
        ViewConfiguration config = ViewConfiguration.get(listView.getContext());
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
    }

    /** Whether a row flung sideways is removed. */
    public void setRemoveEnabled(boolean enabled) {
        removeEnabled = enabled;
    }

    /** Starts dragging the row at position, held deltaX, deltaY pixels from its top left; false refuses the row. */
    public boolean startDrag(int position, int deltaX, int deltaY) {
        // deltaX is dropped here, while the library's controller passes both offsets on to the
        // list.
        return listView.startDrag(position, deltaY);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPosition = listView.pointToPosition(x, y);
                downX = x;
                downY = y;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragging || swiping) {
                    if (dragging) {
                        listView.dragFloatView(y);
                    }
                    return true;
                }
                if (downPosition == AdapterView.INVALID_POSITION) {
                    return false;
                }
                int dx = Math.abs(x - downX);
                int dy = Math.abs(y - downY);
                boolean drag = dy > touchSlop && dy >= dx;
                boolean swipe = !drag && dx > touchSlop && removeEnabled;
                if (!drag && !swipe) {
                    return false;
                }
                View row = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
                if (!startDrag(downPosition, downX - row.getLeft(), downY - row.getTop())) {
                    // A refused row is neither moved nor removed; the list scrolls as usual for the rest of this gesture.
                    downPosition = AdapterView.INVALID_POSITION;
                    return false;
                }
                dragging = drag;
                swiping = swipe;
                if (dragging) {
                    listView.dragFloatView(y);
                }
                // The list's own press, click and long press end here.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                listView.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                boolean handled = dragging || swiping;
                if (handled) {
                    listView.stopDrag(up && dragging);
                }
                if (up && swiping) {
                    long millis = Math.max(1, ev.getEventTime() - ev.getDownTime());
                    if (Math.abs(x - downX) * 1000L / millis >= minFlingVelocity) {
                        listView.removeItem(downPosition);
                    }
                }
                dragging = false;
                swiping = false;
                return handled;
            default:
                return dragging || swiping;
        }
    }

    /** The dragged row floats itself. */
    @Override
    public View onCreateFloatView(int position) {
        // Hands back the row view itself, which the list then moves by translation; the library's
        // float view manager draws a bitmap copy of the row instead.
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        // Only clears the translation put on the row; the library's manager also recycles the
        // bitmap it drew.
        floatView.setTranslationY(0);
    }
}
