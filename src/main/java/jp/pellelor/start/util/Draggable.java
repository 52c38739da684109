package jp.pellelor.start.util;

/**
 * Implimented by the draggable list items.
 */
public interface Draggable {

    /** Return wheter this list item is draggable. */
    public boolean isDraggable();
}
