/*
 * Callback that receives a RecyclerView view holder to start a drag on.
 */
package com.ralmelor.helpers.DragAndDrop;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {
    public void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
