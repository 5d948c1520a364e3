/*
 * Shows a fixed row of 13 filter icons, each loaded by the drawable name "filter_<position>_icon",
 * and marks the filter at currentSelectPosition with a selection image. A tap is handled only when
 * a listener is set. It records the tapped index, passes it to the listener, and re-binds every
 * row so the mark moves.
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

public class FiltersAdapter extends RecyclerView.Adapter<FiltersAdapter.ViewHolder> {


    Context mContext;
    IlistenerForFilters myListener;

    private LayoutInflater mInflater;
    int currentSelectPosition;

    /**
     * currSelect is the initially marked filter. Any value outside 0 to 12 leaves every row
     * unmarked.
     */
    public FiltersAdapter(Context context, int currSelect, IlistenerForFilters listener) {
        this.myListener = listener;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        currentSelectPosition = currSelect;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_filter, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // For example, position 3 loads "filter_3_icon". getIdentifier returns 0 when no drawable
        // has that name.
        holder.filterMsk.setImageResource(mContext.getResources().getIdentifier("filter_" + position + "_icon", "drawable", mContext.getPackageName()));
        holder.filterMsk.setTag(position);
        holder.filterMsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap changes nothing, not even the mark.
                if (myListener != null) {
                    currentSelectPosition = (int) v.getTag();
                    myListener.onClick((int) v.getTag());
                    // The previously marked index is not kept, so every row is re-bound to clear
                    // the old mark.
                    notifyDataSetChanged();
                }
            }
        });

        // INVISIBLE keeps the selection image's space, so icons do not shift when the mark moves.
        if (position == currentSelectPosition)
            holder.selection.setVisibility(View.VISIBLE);
        else
            holder.selection.setVisibility(View.INVISIBLE);

    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The count covers positions 0 to 12, that is filter_0_icon through filter_12_icon.
        return 13;
    }


    // stores and recycles views as they are scrolled off screen
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout root;
        private ImageView filterMsk;
        private ImageView selection;

        public ViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            filterMsk = (ImageView) itemView.findViewById(R.id.filterMsk);
            selection = (ImageView) itemView.findViewById(R.id.selection);
        }
    }

    /**
     * Receives the tapped filter's index, after currentSelectPosition is set and before the rows
     * re-bind.
     */
    public interface IlistenerForFilters {
        public abstract void onClick(int number);
    }

}
