/*
 * Hooks a view holder implements for when it is selected and when that selection is cleared.
 */
package com.ralmelor.helpers.DragAndDrop;

public interface ItemTouchHelperViewHolder {

    public void onItemSelected();

    public void onItemClear();
}
