/*
 * Draws a row of `size` page-indicator items and shows the highlight image only on the item at
 * elementForSelect. Neither value is changed here after construction. Because elementForSelect is
 * public, changing it and notifying the adapter moves the highlight.
 */
package com.ralmelor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralmelor.R;

public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorAdapter.ViewHolder> {

    Context mContext;
    private LayoutInflater mInflater;

    int size;
    public int elementForSelect;

    /**
     * size is the number of items. An elementForSelect outside 0 to size-1 highlights no item.
     */
    public IndicatorAdapter(Context context, int size, int elementForSelect) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.size = size;
        this.elementForSelect = elementForSelect;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_indicator, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // INVISIBLE rather than GONE keeps every item the same width, so the row does not shift
        // when the highlight moves.
        if (position == elementForSelect)
            holder.navigationCurrent.setVisibility(View.VISIBLE);
        else
            holder.navigationCurrent.setVisibility(View.INVISIBLE);

    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The count is fixed at construction.
        return size;
    }


    // stores and recycles views as they are scrolled off screen
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout root;
        private ImageView navigation;
        private ImageView navigationCurrent;

        public ViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            navigation = (ImageView) itemView.findViewById(R.id.navigation);
            navigationCurrent = (ImageView) itemView.findViewById(R.id.navigationCurrent);
        }
    }

}
