/*
 * Callbacks to move an item between positions or remove one by position.
 */
package com.ralmelor.helpers.DragAndDrop;

public interface ItemTouchHelperAdapter {

    public boolean onItemMove(int fromPosition, int toPosition);

    public void onItemDismiss(int position);
}
