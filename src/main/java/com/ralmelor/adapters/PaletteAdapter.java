/*
 * Lists every palette in Constants.palettes with its name and a strip of color swatches, letting
 * the user choose either a whole palette or one color in it. Either choice moves the chosen
 * palette to the front of palettes and makes it currentPalette. It also saves the palette's index
 * and the color's index to preferences, sets currentColor, and then calls the listener. A row tap
 * picks the palette's first color, while a swatch tap picks that swatch. Because choosing reorders
 * palettes, positions stored at bind time stay valid only until the list is re-bound.
 */
package com.ralmelor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmelor.R;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.PreferencesManager;
import com.ralmelor.models.Palette;

import java.util.ArrayList;

public class PaletteAdapter extends RecyclerView.Adapter<PaletteAdapter.ViewHolder> {


    Context mContext;
    myInterface listener;
    private LayoutInflater mInflater;
    /**
     * Set in onCreateViewHolder and used as the layout parent when each swatch is inflated during
     * binding.
     */
    ViewGroup parent;
    /**
     * Overwritten on every bind. The click listeners do not read it; they read their view's tag.
     */
    Palette mPalette;
    LinearLayout.LayoutParams params;

    public PaletteAdapter(Context context, myInterface listener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        params = new LinearLayout.LayoutParams(125, 125);
        this.listener = listener;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        View view = mInflater.inflate(R.layout.palette_dialog_item, parent, false);
        return new ViewHolder(view);

    }

    /**
     * Shared by each row and its swatch strip, whose tag holds the row's position.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The chosen palette is taken out and put back at the front, so [A, B, C] becomes [C,
            // A, B] when C is tapped. The same list object is cleared and refilled rather than
            // replaced.
            Constants.getInstance().currentPalette = Constants.getInstance().palettes.remove((int) v.getTag());
            ArrayList<Palette> tmp = new ArrayList<Palette>();
            tmp.add(Constants.getInstance().currentPalette);
            for (int i = 0; i < Constants.getInstance().palettes.size(); i++)
                tmp.add(Constants.getInstance().palettes.get(i));
            Constants.getInstance().palettes.clear();
            Constants.getInstance().palettes.addAll(tmp);
            // Stores the palette's place in the file, where parseData looks it up at the next start.
            PreferencesManager.getInstance(mContext).setIntValue("paletteValue", Constants.getInstance().currentPalette.index);
            // A whole-palette choice always selects the first color, so colorValue is saved as 0.
            Constants.getInstance().currentColor = Color.parseColor("#" + Constants.getInstance().currentPalette.colors.get(0));
            PreferencesManager.getInstance(mContext).setIntValue("colorValue", 0);

            if (listener != null)
                listener.onClick();
        }
    };

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        mPalette = Constants.getInstance().palettes.get(position);
        holder.paletteName.setText(mPalette.name);
        // A recycled holder still holds the previous palette's swatches, so the strip is emptied
        // before this palette's swatches are added.
        holder.colorPalette.removeAllViews();
        for (int i = 0; i < mPalette.colors.size(); i++) {
            // The swatch is inflated without attaching, so it takes layout params from parent, and
            // is added to the strip below.
            ImageView im = (ImageView) mInflater.inflate(R.layout.item_palette, parent, false);
            try {
                // The tag pairs the row position with the color's index, since one listener class
                // serves every swatch.
                Pair<Integer, Integer> pair = new Pair<Integer, Integer>(position, i);
                im.setTag(pair);
                im.setBackgroundColor(Color.parseColor("#" + mPalette.colors.get(i)));
                im.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) ((Pair) v.getTag()).first;
                        int colorIndex = (int) ((Pair) v.getTag()).second;

                        // Example: tapping the third swatch of the palette at position 4 moves
                        // that palette to index 0 and saves its place in the file and colorValue 2.
                        Constants.getInstance().currentPalette = Constants.getInstance().palettes.remove(position);
                        ArrayList<Palette> tmp = new ArrayList<Palette>();
                        tmp.add(Constants.getInstance().currentPalette);
                        for (int i = 0; i < Constants.getInstance().palettes.size(); i++)
                            tmp.add(Constants.getInstance().palettes.get(i));
                        Constants.getInstance().palettes.clear();
                        Constants.getInstance().palettes.addAll(tmp);
                        PreferencesManager.getInstance(mContext).setIntValue("paletteValue", Constants.getInstance().currentPalette.index);

                        Constants.getInstance().currentColor = Color.parseColor("#" + Constants.getInstance().currentPalette.colors.get(colorIndex));
                        PreferencesManager.getInstance(mContext).setIntValue("colorValue", colorIndex);

                        if (listener != null)
                            listener.onClick();
                    }
                });
            } catch (Exception e) {
                Log.i("TAG", mPalette.colors.get(i));
            }
            holder.colorPalette.addView(im);
        }
        // The strip and the row carry the row position for the shared onClick listener.
        holder.colorPalette.setTag(position);
        holder.colorPalette.setOnClickListener(onClick);
        holder.root.setTag(position);
        holder.root.setOnClickListener(onClick);
    }


    // total number of rows
    @Override
    public int getItemCount() {
        return Constants.getInstance().palettes.size();
    }


    // stores and recycles views as they are scrolled off screen
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout root;
        public TextView paletteName;
        public LinearLayout colorPalette;
        public ImageView devider;

        public ViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            paletteName = (TextView) itemView.findViewById(R.id.paletteName);
            colorPalette = (LinearLayout) itemView.findViewById(R.id.colorPalette);
            devider = (ImageView) itemView.findViewById(R.id.devider);
        }
    }


    /**
     * Callback fired after the new palette, color and preferences are stored.
     */
    public interface myInterface {
        public abstract void onClick();
    }

}
