/*
 * Runs the coloring screen. On first window focus it takes the shared page bitmap from Constants,
 * gives a copy to the FreehandView and unpacks its pixels into static arrays. Header buttons go to
 * the view's undo, redo and reset, to sharing, and to saving: saveCurrentStateOfImage starts
 * SaveRalmeLor, which rebuilds a bitmap from those pixels and writes it as a PNG to the cache,
 * then finishes the activity if a back press is pending. It also drives the MusicController
 * singleton, updating buttons, preferences and any open MusicDialog from its callbacks.
 * saveInProgress and DIALOG_UP stop overlapping saves and stacked dialogs.
 */
package com.ralmelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralmelor.adapters.ColorsAdapter;
import com.ralmelor.customComponents.FreehandView;
import com.ralmelor.customComponents.MusicDialog;
import com.ralmelor.customComponents.PalettesDialog;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.MusicController;
import com.ralmelor.helpers.PreferencesManager;
import com.ralmelor.models.MySong;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.kovacnicaCmsLibrary.CMSMain;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class DrawActivity extends MasterActivity implements MediaPlayer.OnCompletionListener, MusicController.IPlayPauseListener {

	/**
	 * Its myMoves list decides whether leaving the screen starts a save or finishes at once.
	 */
	public FreehandView imageView;
	private RelativeLayout container, workAreaContainer;
	private LinearLayout header;
	private LinearLayout musicHeader;
	/**
	 * Static, so it is shared by every instance. SaveRalmeLor sets it in onPreExecute and clears
	 * it in onPostExecute or onCancelled.
	 */
	public static boolean saveInProgress = false;
	/**
	 * Page size taken in onWindowFocusChanged and used by saveImage to rebuild the bitmap. Both
	 * stay 0 until the first focus with a page present.
	 */
	public static int height = 0, width = 0;
	/**
	 * Held only inside onWindowFocusChanged. It is recycled and set to null there once its pixels
	 * are copied out.
	 */
	public static Bitmap mBitmap;
	/**
	 * Row-major ARGB ints of the page, width*height long. saveImage reads it back, so whatever it
	 * holds at save time is what gets written.
	 */
	public static int[] pixels;
	/**
	 * Allocated at the same size as pixels, but not filled in this class.
	 */
	public static int[] myPixels;
	/**
	 * Focus changes fire many times, so this flag keeps the page setup in onWindowFocusChanged to
	 * the first call.
	 */
	boolean firstIn = true;
	public AVLoadingIndicatorView progressBar;
	private ImageView back, undo, redo, reset, share, shuffle, previous, next, play, list;
	ColorsAdapter mColorsAdapter;
	private ImageView choosePalette;
	private RecyclerView paletteColors;
	public LinearLayoutManager layoutManager;
	/**
	 * The last MusicDialog opened. Music callbacks touch its controls only while it is showing.
	 */
	MusicDialog mDialog;
	private RelativeLayout adView;
	
	/**
	 * Must run after setContentView, because it looks up views in the inflated layout. Every
	 * button shares the single onClick listener, which switches on the view id.
	 */
	private void findViews() {
		adView = (RelativeLayout) findViewById(R.id.adView);

		container = (RelativeLayout) findViewById(R.id.container);
		header = (LinearLayout) findViewById(R.id.header);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(onClick);
		undo = (ImageView) findViewById(R.id.undo);
		undo.setOnClickListener(onClick);
		redo = (ImageView) findViewById(R.id.redo);
		redo.setOnClickListener(onClick);
		reset = (ImageView) findViewById(R.id.reset);
		reset.setOnClickListener(onClick);
		share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(onClick);

		musicHeader = (LinearLayout) findViewById(R.id.music_header);
		shuffle = (ImageView)findViewById(R.id.shuffle);
		shuffle.setOnClickListener(onClick);
		previous = (ImageView)findViewById(R.id.previous);
		previous.setOnClickListener(onClick);
		play = (ImageView)findViewById(R.id.play);
		play.setOnClickListener(onClick);
		next = (ImageView)findViewById(R.id.next);
		next.setOnClickListener(onClick);
		list = (ImageView)findViewById(R.id.list);
		list.setOnClickListener(onClick);

		workAreaContainer = (RelativeLayout) findViewById(R.id.workAreaContainer);
		paletteColors = (RecyclerView) findViewById(R.id.paletteColors);
		choosePalette = (ImageView) findViewById(R.id.choosePalette);
		choosePalette.setOnClickListener(onClick);

		imageView = (FreehandView) findViewById(R.id.imageView);
		imageView.setMinimumDpi(50);

		progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar);
	}
	
	@Override
	public void onMusicPlayed() {
		if(MusicController.getInstance().getSongsList().size()>0) {
			PreferencesManager.getInstance(this.getApplicationContext()).setBooleanValue("playMusicOnResumeValue", true);
			play.setImageResource(R.drawable.pause_btn);
			PreferencesManager.getInstance(this.getApplicationContext()).setBooleanValue("isMusicPlayedValue", true);
			PreferencesManager.getInstance(this.getApplicationContext()).setIntValue("lastSongIndexValue", MusicController.getInstance().getCurrentSongIndex());
		} else {
			play.setImageResource(R.drawable.play_btn);
			PreferencesManager.getInstance(this.getApplicationContext()).setBooleanValue("isMusicPlayedValue", false);
		}
		// The dialog's own play button and list follow the same state, and the list is redrawn so
		// the playing row updates.
		if(mDialog!=null && mDialog.isShowing()) {
			if(MusicController.getInstance().getSongsList().size()>0) {
				mDialog.playButton.setImageResource(R.drawable.pause_btn_footer);
			} else {
				mDialog.playButton.setImageResource(R.drawable.play_btn_futter);
			}
			mDialog.adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onMusicPaused() {
		// Clears both flags, so a later resume does not restart playback.
		play.setImageResource(R.drawable.play_btn);
		PreferencesManager.getInstance(this.getApplicationContext()).setBooleanValue("isMusicPlayedValue", false);
		PreferencesManager.getInstance(this.getApplicationContext()).setBooleanValue("playMusicOnResumeValue", false);
		if(mDialog!=null && mDialog.isShowing()) {
			mDialog.playButton.setImageResource(R.drawable.play_btn_futter);
			mDialog.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void noMusicFound() {
		// With nothing to play, the song picker opens instead, unless another dialog is already
		// up.
		openMusicDialog();
	}

	@Override
	public void updateTimeTask(String songTotalDuration, String songCurrentDuration, int progress) {
		if(mDialog!=null && mDialog.isShowing()) {
			// The controller supplies both times already formatted, so the text reads
			// current/total, for example 1:05/3:20.
			mDialog.durationText.setText(songCurrentDuration + "/" + songTotalDuration);
			mDialog.seekBar.setProgress(progress);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here and cleared on every path in this class that calls finish().
		Constants.isDrawActivityOpen = true;
		setContentView(R.layout.activity_draw);
		findViews();
		// Exact match on "YES". INVISIBLE rather than GONE keeps the header's space, so the layout
		// does not shift.
		if(Constants.getInstance().getValue("hasAudioPlayer").equals("YES")) {
			musicHeader.setVisibility(View.VISIBLE);
		} else {
			musicHeader.setVisibility(View.INVISIBLE);
		}
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
	    paletteColors.setLayoutManager(layoutManager);
	    paletteColors.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
		refreshColors();
		// Registering on the singleton sends completion and play/pause events to this activity and
		// away from whichever listener was set before.
		MusicController.getInstance().setOnCompletionListener(this);
		MusicController.getInstance().setPlayPauseListener(this);
		// Shuffle is restored from preferences, defaulting to off, before the icon is chosen.
		MusicController.getInstance().setIsShuffle(PreferencesManager.getInstance(this.getApplicationContext()).getBooleanValue("shuffleValue", false));
		if(MusicController.getInstance().isShuffle()) {
			shuffle.setImageResource(R.drawable.shuffle_btn);
		} else {
			shuffle.setImageResource(R.drawable.shuffle_off_btn);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (firstIn) {
			firstIn = false;
			// View sizes exist only after layout, so the square sizing is done here. A container
			// 1080 px wide gives a 1080x1080 image view.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(container.getWidth(), container.getWidth());
			imageView.setLayoutParams(layoutParams);
			// With no page handed over, there is nothing to color and the activity closes.
			if (Constants.getInstance().COLOR_BOOK == null) {
				finish();
				Constants.isDrawActivityOpen = false;
			} else {
				// Two copies are made: one for the view to display, and one read for pixels. The
				// shared original is then recycled and cleared, so saveImage can later refill
				// COLOR_BOOK.
				mBitmap = Constants.getInstance().COLOR_BOOK.copy(Constants.getInstance().COLOR_BOOK.getConfig(), true);
				imageView.setImage(ImageSource.bitmap(mBitmap.copy(mBitmap.getConfig(), true)));
				Constants.getInstance().COLOR_BOOK.recycle();
				Constants.getInstance().COLOR_BOOK = null;
				// Sized width*height. An 800x600 page gives 480000 ints per array.
				pixels = new int[mBitmap.getWidth() * mBitmap.getHeight()];
				myPixels = new int[mBitmap.getWidth() * mBitmap.getHeight()];
				// The stride equals the width, so pixel (x, y) lands at index y*width + x.
				mBitmap.getPixels(pixels, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
				DrawActivity.width = mBitmap.getWidth();
				DrawActivity.height = mBitmap.getHeight();
				mBitmap.recycle();
				mBitmap = null;
			}
		}
	}
	
	/**
	 * A new adapter is built on each call, so colors chosen in the palette dialog appear. The view
	 * then scrolls to the adapter's selected color; the click callback does nothing.
	 */
	private void refreshColors() {
		mColorsAdapter = new ColorsAdapter(this, new ColorsAdapter.myInterface() { @Override public void onClick() {} }); 
	    paletteColors.setAdapter(mColorsAdapter);
	    paletteColors.scrollToPosition(mColorsAdapter.currentSelected);
	}
	
	/**
	 * Allows one dialog at a time. Each dialog's dismiss listener clears it, and onBackPressed
	 * reads it.
	 */
	boolean DIALOG_UP = false;
	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			// All header and music buttons are ignored while SaveRalmeLor is running.
			if(saveInProgress==false) {
				switch (v.getId()) {
				case R.id.back:
					MusicController.isPause = false;
					// The flag makes saveCurrentStateOfImage or SaveRalmeLor finish the activity
					// once saving ends.
					clickedOnBackPressed = true;
					saveCurrentStateOfImage();
					break;
				case R.id.undo:
					imageView.onClickUndo();
					break;
				case R.id.redo:
					imageView.onClickRedo();
					break;
				case R.id.reset:
					AlertDialog.Builder builder = new AlertDialog.Builder(DrawActivity.this);
					// The reset runs only if the positive button is pressed.
					builder.setMessage(getString(R.string.resetPopupMessage)).setPositiveButton(getString(R.string.resetYes), dialogClickListener).setNegativeButton(getString(R.string.resetNo), dialogClickListener).show();
					break;
				case R.id.share:
					// COLOR_BOOK is filled on the UI thread before ShareActivity starts. The async
					// save that follows only starts when the view has moves.
					saveImage();
					saveCurrentStateOfImage();
					Intent i = new Intent(DrawActivity.this, ShareActivity.class);
					startActivity(i);
					Constants.getInstance().instanceOfDrawActivity = DrawActivity.this;
					MusicController.isPause = false;
					break;
				case R.id.shuffle:
					// The controller returns the new shuffle state, and the icon follows it.
					if(MusicController.getInstance().onShuffleClicked(getApplicationContext())) {
						shuffle.setImageResource(R.drawable.shuffle_btn);
					} else {
						shuffle.setImageResource(R.drawable.shuffle_off_btn);
					}
					break;
				case R.id.previous:
					MusicController.getInstance().playPrevious();
					break;
				case R.id.play:
					// With no songs loaded, play opens the picker instead of toggling playback.
					if(MusicController.getInstance().getSongsList().size()==0) {
						openMusicDialog();
					} else {
						MusicController.getInstance().playOrPauseCurrentMusic();
					}
					break;
				case R.id.next:
					MusicController.getInstance().playNext();
					break;
				case R.id.list:
					openMusicDialog();
					break;
				case R.id.choosePalette:
					if(!DIALOG_UP) {
						PalettesDialog mPalettesDialog = new PalettesDialog(DrawActivity.this);
						mPalettesDialog.show();
						DIALOG_UP = true;
						mPalettesDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						mPalettesDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
						// On dismiss, the adapter is rebuilt for the new palette, the dialog flag
						// is cleared, and an interstitial is requested for the click action id.
						mPalettesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() { @Override public void onDismiss(DialogInterface dialog) { refreshColors();  DIALOG_UP = false; CMSMain.showInterstitialForActionID(DrawActivity.this, getString(R.string.cms_click)); } });
					}
					break;
				}
			}
		};
	};
	
	/**
	 * Confirms the reset dialog. Negative does nothing.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Only SaveRalmeLor's callbacks in this class set the progress bar back to GONE.
				progressBar.setVisibility(View.VISIBLE);
				imageView.onClickReset();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}
		}
	};

	/**
	 * Moves the pixel rebuild and the PNG write off the UI thread. The result is always true.
	 */
	public class SaveRalmeLor extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			saveInProgress = true;
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			// Overwrites Constants.COLOR_BOOK with a bitmap built from the current pixels.
			saveImage();
			
			// The name follows the zero-based indexes plus one: category 0 and book 2 give
			// ".group_1_puzzle_3" in the cache directory. The returned Uri is discarded.
			getUriFromSavedBitmap(getApplicationContext(), Constants.getInstance().COLOR_BOOK);
			Log.i("TAG", "Sacuvano na uredjaju");
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread. It releases the save lock, then finishes if a back press was
			// waiting for this save.
			saveInProgress = false;
			progressBar.setVisibility(View.GONE);
			if (clickedOnBackPressed) {
				MusicController.isPause = false;
				finish();
				Constants.isDrawActivityOpen = false;
				clickedOnBackPressed = false;
			}
		}

		@Override
		protected void onCancelled() {
			saveInProgress = false;
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if(MusicController.getInstance().isShuffle()) {
			MusicController.getInstance().playNext();
		} else {
			if(MusicController.getInstance().getCurrentSongIndex() < (MusicController.getInstance().getSongsList().size() - 1)) {
				MusicController.getInstance().playSong(MusicController.getInstance().getCurrentSongIndex() + 1);
			} else {
				MusicController.getInstance().playSong(0);
				MusicController.getInstance().setCurrentSongIndex(0);
			}
		}
	}
	
	/**
	 * Shares DIALOG_UP with the palette dialog. On dismiss the song list is persisted through
	 * Constants.saveMySongs before the flag clears.
	 */
	private void openMusicDialog() {
		if(!DIALOG_UP) {
			DIALOG_UP = true;
			mDialog = new MusicDialog(DrawActivity.this);
			mDialog.show();
			mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() { @Override public void onDismiss(DialogInterface dialog) {Constants.getInstance().saveMySongs(getApplicationContext()); DIALOG_UP = false;  CMSMain.showInterstitialForActionID(DrawActivity.this, getString(R.string.cms_click));  } });
		}
	}
	
	@Override
	protected void onStop() {
		// Every stop triggers a save, unless one still runs. It only finishes the activity when
		// clickedOnBackPressed was set.
		saveCurrentStateOfImage();
		super.onStop();
	}
	
	/**
	 * Set by the back button and the back key. The path that finishes the activity resets it.
	 */
	boolean clickedOnBackPressed = false;
	@Override
	public void onBackPressed() {
		if(!DIALOG_UP) {
			MusicController.isPause = false;
			clickedOnBackPressed = true;
			saveCurrentStateOfImage();
		} else {
			super.onBackPressed();
		}
	}

	private void saveImage() {
		// ARGB_4444 keeps 4 bits per channel, so the colors stored are cut to 16 levels each.
		// Needs width, height and pixels from onWindowFocusChanged.
		Constants.getInstance().COLOR_BOOK = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Constants.getInstance().COLOR_BOOK.setPixels(pixels, 0, width, 0, 0, width, height);
	}
	 

	/**
	 * With no moves there is nothing to save, and it finishes only when a back press asked for it.
	 */
	private void saveCurrentStateOfImage() {
		if (imageView.myMoves.size() > 0) {
			// A save still running (share, then the stop under the share screen) writes the same
			// pixels and finishes a pending back press; a second one would race it.
			if (saveInProgress)
				return;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				// The thread-pool executor lets this save run without queuing behind other
				// AsyncTasks on the default serial executor.
				new SaveRalmeLor().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
			} else {
				new SaveRalmeLor().execute((Void) null);
			}
		} else {
			if (clickedOnBackPressed) {
				MusicController.isPause = false;
				finish();
				Constants.isDrawActivityOpen = false;
				clickedOnBackPressed=false;
			}
		}
	}

	// Writes the image as a PNG into the cache directory; always returns null.
	private Uri getUriFromSavedBitmap(Context inContext, Bitmap inImage) {
	     File file;
	     FileOutputStream res = null;
		try {
			file = new File(inContext.getCacheDir(), ".group_" + (Constants.getInstance().currentCategory + 1) + "_puzzle_" + (Constants.getInstance().currentColorBook + 1));
			res = new FileOutputStream(file);
		    // PNG is lossless, so the quality value 100 has no effect.
		    inImage.compress(Bitmap.CompressFormat.PNG, 100, res);
		    res.flush();
		    res.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	     return null;

	}
	
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Only a successful music-file pick is handled. Other request codes and cancellations are
        // ignored.
        if (requestCode == MusicDialog.FILE_SELECT_CODE && resultCode == Activity.RESULT_OK)
        {
            // A missing extra defaults to true, so results are treated as multiple selection
            // unless told otherwise.
            if (data.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true))
            {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                {
                    // On API 16+ the files come in ClipData. A null clip adds nothing.
                    ClipData clip = data.getClipData();
                    if (clip != null)
                    {
                        for (int i = 0; i < clip.getItemCount(); i++)
                        {
                            ClipData.Item item = clip.getItemAt(i);
                            populateList(item.getUri());
                        }
                    }
                }
                else
                {
                    // Older devices read a list of path strings from this extra key instead.
                    ArrayList<String> paths = data.getStringArrayListExtra("nononsense.intent.PATHS");
                    if (paths != null)
                    {
                        for (String path: paths)
                        {
                            populateList(Uri.parse(path));
                        }
                    }
                }
                // The open dialog is redrawn so newly added songs show.
                if(mDialog!=null && mDialog.isShowing()) {
                	mDialog.adapter.notifyDataSetChanged();
                }
            }
            else
            {
                data.getData();
            }
        }
    }
	
	 
    /**
     * Adds one file to the controller's song list. startMusic is read before adding, so within a
     * multi-file pick, playback starts from the first MP3 added to a list that was empty.
     */
    private void populateList(Uri aFileUri)
    {
    	
    	File f = new File(aFileUri.getPath());
    	boolean startMusic = MusicController.getInstance().getSongsList().size()==0;
    	
    	// Only .mp3 or .MP3 suffixes are accepted. Other files are skipped silently.
    	if (f.getName().endsWith(".mp3") || f.getName().endsWith(".MP3")) {
    		
    		MySong mySong = new MySong();
    		// Drops the four-character extension: "song.mp3" becomes "song".
    		mySong.name = f.getName().substring(0, f.getName().length()-4);
    		mySong.path = f.getPath();
    		
    		MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
    		metaRetriver.setDataSource(f.getPath());
    		// The duration key is read as a millisecond string and parsed to long. The artist can
    		// be null when the tag is absent.
    		mySong.duration = Long.parseLong(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    		mySong.artist = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
    		try {
    			metaRetriver.release();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		
    		MusicController.getInstance().getSongsList().add(mySong);
 
    	}
    	if(startMusic) {
	    	if(MusicController.getInstance().getSongsList().size()>0) {
	    		MusicController.getInstance().playSong(0);
	    	} 
    	}
    }
 
    /**
     * Resolves a Uri to a file path. For content Uris it reads the first row's "_data" column. For
     * file Uris it returns the path. Any other scheme, an empty cursor, or any query exception
     * gives null.
     */
    public String getPath(Context context, Uri uri) throws URISyntaxException
    {
        if ("content".equalsIgnoreCase(uri.getScheme()))
        {
            String[] projection = { "_data" };
            Cursor cursor = null;
 
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                // Closed in finally, so the cursor is released on both the return and the
                // exception path.
                if (cursor != null)
                    cursor.close();
            }
        }
        else if ("file".equalsIgnoreCase(uri.getScheme()))
        {
            return uri.getPath();
        }
 
        return null;
    }
    
	@Override
	public void onResume() {
		// Music is handled before the superclass resume.
		musicOnResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		musicOnPause();
		super.onPause();
	}

	@Override
	public void changePlayButtonsIcons(int icon) {
		play.setImageResource(icon);
	}
}
