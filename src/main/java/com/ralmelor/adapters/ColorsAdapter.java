/*
 * Shows the swatches of the current palette held in the Constants singleton, each drawn by tinting
 * a mask image with its color, and tracks one selected swatch. The constructor picks the index
 * whose color equals Constants' currentColor, or falls back to the first palette when no current
 * palette is set. Binding draws a tinted underline under the selected row only. A tap moves the
 * selection, re-binds the old and new rows, calls the listener, and then writes the chosen color
 * back to currentColor.
 */
package com.ralmelor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralmelor.R;
import com.ralmelor.helpers.Constants;

public class ColorsAdapter extends RecyclerView.Adapter<ColorsAdapter.ViewHolder> {


    Context mContext;
    myInterface listener;
    private LayoutInflater mInflater;
    /**
     * DST_ATOP keeps the destination color only where the drawn source has alpha, taking the
     * source's alpha. Drawing the mask over a solid fill therefore leaves the color in the mask's
     * shape.
     */
    Xfermode dstAtop = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
    ViewGroup parent;
    LinearLayout.LayoutParams params;
    /**
     * Index into currentPalette.colors of the swatch drawn as selected. It is read by
     * onBindViewHolder and changed by the row click listener.
     */
    public int currentSelected;
    Bitmap mask;
    Bitmap tintedMask, tintedSelectionMask;
    Bitmap selectionMask;
    Matrix matrix;
    Paint p;

    public ColorsAdapter(Context context, myInterface listener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        params = new LinearLayout.LayoutParams(125, 125);
        this.listener = listener;
        currentSelected = 0;
        if (Constants.getInstance().currentPalette != null) {
            if (Constants.getInstance().currentPalette.colors != null) {
                // Every matching index overwrites currentSelected, so a color listed twice selects
                // its last index. With no match the selection stays 0.
                for (int i = 0; i < Constants.getInstance().currentPalette.colors.size(); i++) {
                    // Colors are stored as hex strings without the leading '#', which parseColor
                    // needs; for example, "FF0000" becomes "#FF0000".
                    int tmpColor = Color.parseColor("#" + Constants.getInstance().currentPalette.colors.get(i));
                    if (tmpColor == Constants.getInstance().currentColor)
                        currentSelected = i;
                }

            }
        } else
            try {
                // If palettes is empty or missing, the exception is swallowed and currentPalette
                // stays null.
                Constants.getInstance().currentPalette = Constants.getInstance().palettes.get(0);
            } catch (Exception e) {

            }

        // An identity matrix draws the mask at its own size at the origin, matching the bitmap
        // created from the mask's dimensions.
        matrix = new Matrix();

        // One Paint is shared by every bind. Its DST_ATOP mode is what turns the drawn mask into a
        // tint, and filtering smooths the mask edges.
        p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(false);
        p.setXfermode(dstAtop);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        View view = mInflater.inflate(R.layout.item_color, parent, false);
        return new ViewHolder(view);

    }

    // tints the color masks of each item
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The position indexes currentPalette.colors directly, the same list getItemCount counts.
        int color = Color.parseColor("#" + Constants.getInstance().currentPalette.colors.get(position));

        // The "color_mask" drawable is looked up by name and decoded on each bind. The tinted copy
        // has the same size, and ARGB_4444 keeps the alpha that carries the mask's shape.
        mask = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("color_mask", "drawable", mContext.getPackageName()));
        tintedMask = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(tintedMask);
        // The order matters: the whole bitmap is filled first, so the DST_ATOP draw of the mask
        // can cut that fill down to the mask's shape.
        c.drawColor(color);
        c.drawBitmap(mask, matrix, p);
        holder.mask.setImageBitmap(tintedMask);

        // Only the selected row builds its underline bitmap. Other rows use INVISIBLE rather than
        // GONE, so every row keeps the same height.
        if (position == currentSelected) {
            selectionMask = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("color_selection_mask", "drawable", mContext.getPackageName()));
            tintedSelectionMask = Bitmap.createBitmap(selectionMask.getWidth(), selectionMask.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas c2 = new Canvas(tintedSelectionMask);
            c2.drawColor(color);
            // The selection mask is drawn from a mutable copy converted to the swatch mask's
            // config, with the same paint and the same tint.
            c2.drawBitmap(selectionMask.copy(mask.getConfig(), true), matrix, p);
            holder.underLine.setImageBitmap(tintedSelectionMask);

            holder.underlineContainer.setVisibility(View.VISIBLE);
        }
        else
            holder.underlineContainer.setVisibility(View.INVISIBLE);


        // The position is stored as a tag so the click listener reads the row's index at tap time.
        holder.root.setTag(position);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old row is notified before currentSelected changes and the new row after, so
                // both rows re-bind. Tapping the already selected row notifies the same row twice.
                notifyItemChanged(currentSelected);
                currentSelected = (int) v.getTag();
                notifyItemChanged(currentSelected);

                if (listener != null)
                    listener.onClick();

                // This runs after listener.onClick(), so the listener still sees the previous
                // currentColor in Constants.
                Constants.getInstance().currentColor = Color.parseColor("#" + Constants.getInstance().currentPalette.colors.get(currentSelected));

            }
        });
    }


    // total number of rows
    @Override
    public int getItemCount() {
        return Constants.getInstance().currentPalette.colors.size();
    }


    // stores and recycles views as they are scrolled off screen
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView overmask;
        private LinearLayout root;
        private RelativeLayout underlineContainer;
        private ImageView mask;
        private ImageView underLine;
        private ImageView underLineGlass;

        public ViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(R.id.root);
            mask = (ImageView) itemView.findViewById(R.id.mask);
            overmask = (ImageView) itemView.findViewById(R.id.overmask);
            underlineContainer = (RelativeLayout) itemView.findViewById(R.id.underlineContainer);
            underLine = (ImageView) itemView.findViewById(R.id.underLine);
            underLineGlass = (ImageView) itemView.findViewById(R.id.underLineGlass);
        }
    }


    /**
     * Callback fired on every swatch tap, after currentSelected changes but before currentColor is
     * updated.
     */
    public interface myInterface {
        public abstract void onClick();
    }

}
