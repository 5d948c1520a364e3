/*
 * Shows a music dialog with a reorderable song list, a play/pause button, a seek bar and an entry
 * that opens a file picker for adding songs. onCreate inflates the layout, then findViews binds
 * the views, builds the MusicAdapter and attaches an ItemTouchHelper to the list. Rows ask for
 * drags through onStartDrag. Playback and seeking are handed to the MusicController singleton. The
 * hosting context must be a DrawActivity, because both picker launches cast to it before calling
 * startActivityForResult.
 */
package com.ralmelor.customComponents;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmelor.DrawActivity;
import com.ralmelor.MusicPickerActivity;
import com.ralmelor.R;
import com.ralmelor.adapters.MusicAdapter;
import com.ralmelor.helpers.DragAndDrop.OnStartDragListener;
import com.ralmelor.helpers.DragAndDrop.SimpleItemTouchHelperCallback;
import com.ralmelor.helpers.MusicController;

public class MusicDialog extends Dialog implements OnStartDragListener, SeekBar.OnSeekBarChangeListener {


    private LinearLayout root;

    private RelativeLayout head;
    private RelativeLayout header;

    private ImageView check;

    public ImageView playButton;

    private ItemTouchHelper mItemTouchHelper;

    public SeekBar seekBar;

    public  AutoResizeTextView durationText;

    private RecyclerView musicList;

    private RelativeLayout footer;

    private TextView musicText;

    Context mContext;

    private ImageView addImage;

    private AutoResizeTextView addSongtext;

    private RelativeLayout addContainer;

    public MusicAdapter adapter;

    /**
     * The context is kept for the later casts to DrawActivity, so building the dialog from any
     * other context makes the add and chooser actions throw ClassCastException.
     */
    public MusicDialog(Context context) {
        super(context, R.style.Dialog);
        mContext = context;
    }

    private void findViews() {
        root = (LinearLayout) findViewById(R.id.root);


        playButton = (ImageView) findViewById(R.id.playButton);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // The seek bar works on a 0–100 progress range.
        seekBar.setMax(100);
        durationText = (AutoResizeTextView) findViewById(R.id.durationText);

        head = (RelativeLayout) findViewById(R.id.head);
        header = (RelativeLayout) findViewById(R.id.header);
        musicText = (TextView) findViewById(R.id.musicText);
        check = (ImageView) findViewById(R.id.check);
        addContainer = (RelativeLayout) findViewById(R.id.addContainer);
        // Opens MusicPickerActivity in file mode at the external storage root, with multiple
        // selection on and folder creation off. Its result reaches DrawActivity's onActivityResult
        // under FILE_SELECT_CODE.
        addContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), MusicPickerActivity.class);
                i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);

// Set the initial directory to be the sdcard
                i.putExtra("nononsense.intent.MODE", MusicPickerActivity.MODE_FILE);
                i.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath());

// Start the activity
                ((DrawActivity)mContext).startActivityForResult(i, FILE_SELECT_CODE);

                MusicController.isPause = false;
            }
        });
        addImage =  (ImageView) findViewById(R.id.addImage);
        addSongtext =  (AutoResizeTextView) findViewById(R.id.addSongtext);

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        musicList = (RecyclerView) findViewById(R.id.musicList);

        footer = (RelativeLayout) findViewById(R.id.footer);

        // The dialog is passed as the adapter's OnStartDragListener, so a row can start a drag
        // through onStartDrag, which forwards to mItemTouchHelper.
        adapter =  new MusicAdapter(getContext(), this);
        musicList.setHasFixedSize(true);
        musicList.setAdapter(adapter);
        musicList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The callback is built around the same adapter that fills the list, so touch gestures act
        // on the data being shown.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(musicList);


    }

    /**
     * Request code 0 is used by both the picker launch and showFileChooser, so the result handler
     * cannot tell the two apart by code.
     */
    public static final int FILE_SELECT_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_music);
        findViews();
        // This listener is set after findViews because seekBar is null until then.
        seekBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MusicController.getInstance().playOrPauseCurrentMusic();
            }
        });

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }




    /**
     * Asks the system for any openable audio content through a chooser. When no app can handle the
     * request, a toast is shown instead of letting ActivityNotFoundException escape.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            ((DrawActivity)mContext).startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getContext(), "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Removes MusicController's pending callbacks while the user drags the thumb.
        MusicController.getInstance().removeCallbacks();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
            // On release, the seek bar itself is handed to the controller, which reads the chosen
            // position from it.
            MusicController.getInstance().handleStopTrackingTouch(seekBar);
    }




}
