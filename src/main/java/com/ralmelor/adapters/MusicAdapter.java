/*
 * Lists the MusicController singleton's playlist in a drag-to-reorder list, with a remove button,
 * tap-to-play rows and a highlighted row for the current song. The adapter keeps no copy of its
 * own: every bind, tap, removal and move reads or changes MusicController.getSongsList() directly,
 * and the rows stay in step only through the notify calls made here. A drag starts when the handle
 * receives a touch-down, through OnStartDragListener. The touch helper then calls onItemMove for
 * each swap, which also keeps the current-song index on the same song.
 */
package com.ralmelor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmelor.R;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.DragAndDrop.ItemTouchHelperAdapter;
import com.ralmelor.helpers.DragAndDrop.ItemTouchHelperViewHolder;
import com.ralmelor.helpers.DragAndDrop.OnStartDragListener;
import com.ralmelor.helpers.MusicController;
import com.ralmelor.helpers.PreferencesManager;
import com.ralmelor.models.MySong;

import java.util.Collections;

/**
 * Simple Implementation of {@link ItemTouchHelperAdapter}.
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {


    /**
     * Receives the holder whose handle was pressed so the touch helper can start dragging it.
     */
    private final OnStartDragListener mDragStartListener;

    private Context mContext;

    public MusicAdapter(Context context, OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
        this.mContext = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        holder.musicName.setText(MusicController.getInstance().getSongsList().get(position).name);
        holder.drag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch-down starts the drag. Returning false leaves the event
                // unconsumed for other handlers.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });
        // The tag is the MySong itself rather than its position, because positions shift when
        // other rows are removed or moved before this row re-binds. The click finds the song's
        // current index with indexOf.
        holder.removeBtn.setTag(MusicController.getInstance().getSongsList().get(position));
        holder.removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = MusicController.getInstance().getSongsList().indexOf(v.getTag());
                // indexOf returns -1 when the song is no longer in the list, for example after a
                // repeated tap before re-binding. In that case only the refresh below runs.
                if (pos >= 0 && pos < MusicController.getInstance().getSongsList().size()) {
                    // The path is read before removal so the removed song can still be compared
                    // with the one playing.
                    String path = MusicController.getInstance().getSongsList().get(pos).path;
                    notifyItemRemoved(pos);
                    MusicController.getInstance().getSongsList().remove((MySong) v.getTag());
                    // If the removed song was current, the song now at the same index is loaded,
                    // or the first song when the last was removed, and then paused. For example,
                    // removing index 4 of 5 leaves 4 songs and loads index 0.
                    if (MusicController.getInstance().getCurrentSongIndex() == pos || path.equals(MusicController.getInstance().getCurrentSongPath())) {
                        MusicController.getInstance().playSong(pos < MusicController.getInstance().getSongsList().size() ? pos : 0);
                        MusicController.getInstance().pauseMusic();
                    }
                }
                // This runs on every remove tap, followed by a full re-bind so the stored
                // positions and the highlight match the shortened list.
                MusicController.getInstance().refreshCurrentPosition();
                notifyDataSetChanged();
            }
        });
        long duration = MusicController.getInstance().getSongsList().get(position).duration;
        holder.duration.setText(MusicController.formatDuration(duration));
        holder.artist.setText(MusicController.getInstance().getSongsList().get(position).artist);

        // A row is highlighted only when it is the current song and the "isMusicPlayedValue"
        // preference is true, which is the default. The color is the Constants value
        // "currentSongPlayedBackground", stored without '#'.
        if (position == MusicController.getInstance().getCurrentSongIndex() && PreferencesManager.getInstance(mContext).getBooleanValue("isMusicPlayedValue", true))
            holder.root.setBackgroundColor(Color.parseColor("#" + Constants.getInstance().getValue("currentSongPlayedBackground")));
        else
            holder.root.setBackgroundResource(R.drawable.popup_content);

        // The row plays the song at its bind-time position, then everything re-binds so the
        // highlight moves.
        holder.root.setTag(position);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicController.getInstance().playSong((int) v.getTag());
                notifyDataSetChanged();
            }
        });


    }

    /**
     * Swipe dismissal changes nothing; songs are removed only through the remove button.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The current index follows its song through the swap. For example, with the current song
        // at 2, a move from 2 to 3 makes it 3, while a move from 3 to 2 makes it 3 as well.
        Collections.swap(MusicController.getInstance().getSongsList(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        if (MusicController.getInstance().getCurrentSongIndex() == fromPosition)
            MusicController.getInstance().setCurrentSongIndex(toPosition);
        else
        if (MusicController.getInstance().getCurrentSongIndex() == toPosition)
            MusicController.getInstance().setCurrentSongIndex(fromPosition);
        MusicController.getInstance().refreshCurrentPosition();
        // The rows are bound again when the drag ends (SimpleItemTouchHelperCallback.clearView):
        // doing it here would end the drag after one row.
        return true;
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared playlist.
        return MusicController.getInstance().getSongsList().size();
    }

    /**
     * Simple example of a view holder that implements {@link ItemTouchHelperViewHolder} and has a
     * "handle" view that initiates a drag event when touched.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchHelperViewHolder {

        private LinearLayout descriptionContainer;
        private ImageView drag;
        private TextView musicName;
        private TextView duration;
        private TextView artist;
        RelativeLayout root;
        private ImageView devider;
        private ImageView removeBtn;

        public ItemViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            removeBtn = (ImageView) itemView.findViewById(R.id.removeBtn);
            descriptionContainer = (LinearLayout) itemView.findViewById(R.id.descriptionContainer);
            musicName = (TextView) itemView.findViewById(R.id.musicName);
            artist = (TextView) itemView.findViewById(R.id.artist);
            duration = (TextView) itemView.findViewById(R.id.duration);
            drag = (ImageView) itemView.findViewById(R.id.drag);
            devider = (ImageView) itemView.findViewById(R.id.devider);
        }

        /**
         * Dragged rows get no visual change on pick-up or release.
         */
        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }
}
