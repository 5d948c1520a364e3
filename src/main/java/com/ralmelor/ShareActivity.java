/*
 * Shows the finished coloring page held in the shared Constants singleton, lets the user overlay a
 * tiled pattern picked from a horizontal filter strip, and sends the result to the gallery or to
 * share targets. onWindowFocusChanged runs once to make the image box square and to make the first
 * working copy in bitmapWithFilter. Each filter tap rebuilds that copy from the untouched source,
 * so filters never stack. Share buttons hand a badged variant of bitmapWithFilter to ShareManager,
 * whose completion callback shows an interstitial, while the ad callbacks pause and resume music.
 * Back and home recycle the shared source bitmap and clear it.
 */
package com.ralmelor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmelor.adapters.FiltersAdapter;
import com.ralmelor.helpers.AndroidFileIO;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.FileIO;
import com.ralmelor.helpers.MusicController;
import com.ralmelor.helpers.SingleMediaScanner;
import com.kovacnicaCmsLibrary.CMSMain;
import com.sharemanagermodul.ShareManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ShareActivity extends MasterActivity implements ShareManager.IShareTaskStatus {

	private RelativeLayout adView;
	private RelativeLayout container, header;
	private ImageView back, home;
	private TextView shareText, filtersText;
	private RelativeLayout imageContainer;
	private ImageView image;
	private RecyclerView filterContainer;
	private ImageView facebook, twitter, instagram, gallery, sms, viber, messenger, customShare, whatsApp;
	private ProgressBar progressBar;
	
	/**
	 * True until the first window-focus event; guards one-time setup that needs measured view
	 * sizes, which onCreate can't read because layout has not run yet.
	 */
	boolean firstIn = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (firstIn) {
			CMSMain.showInterstitialForActionID(this, getString(R.string.cms_finish));
			firstIn = false;
			// Padding is read before the layout params are replaced, then doubled on every side;
			// the box becomes a square whose side is its current measured height, e.g. a height of
			// 800 gives an 800 by 800 box centered in its parent.
			int padding = imageContainer.getPaddingBottom();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageContainer.getHeight(), imageContainer.getHeight());
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			imageContainer.setLayoutParams(params);
			imageContainer.setPadding(padding * 2, padding * 2, padding * 2, padding * 2);
			imageContainer.invalidate();
			image.setImageBitmap(Constants.getInstance().COLOR_BOOK);
			// Mutable copy, so filter drawing never touches the shared source; saving and sharing
			// read this field, so they depend on this first focus event having run.
			bitmapWithFilter = Constants.getInstance().COLOR_BOOK.copy(Constants.getInstance().COLOR_BOOK.getConfig(), true);
		}
	}

	private void findViews() {
		adView = (RelativeLayout) findViewById(R.id.adView);
		container = (RelativeLayout) findViewById(R.id.container);
		header = (RelativeLayout) findViewById(R.id.header);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(onClick);
		shareText = (TextView) findViewById(R.id.shareText);
		home = (ImageView) findViewById(R.id.home);
		home.setOnClickListener(onClick);
		imageContainer = (RelativeLayout) findViewById(R.id.imageContainer);
		image = (ImageView) findViewById(R.id.image);
		filtersText = (TextView) findViewById(R.id.filtersText);
		filterContainer = (RecyclerView) findViewById(R.id.filterContainer);
		facebook = (ImageView) findViewById(R.id.facebook);
		facebook.setOnClickListener(onClick);
		twitter = (ImageView) findViewById(R.id.twitter);
		twitter.setOnClickListener(onClick);
		instagram = (ImageView) findViewById(R.id.instagram);
		instagram.setOnClickListener(onClick);
		gallery = (ImageView) findViewById(R.id.gallery);
		gallery.setOnClickListener(onClick);
		sms = (ImageView) findViewById(R.id.sms);
		sms.setOnClickListener(onClick);
		viber = (ImageView) findViewById(R.id.viber);
		viber.setOnClickListener(onClick);
		messenger = (ImageView) findViewById(R.id.messenger);
		messenger.setOnClickListener(onClick);
		customShare = (ImageView) findViewById(R.id.customShare);
		customShare.setOnClickListener(onClick);
		whatsApp = (ImageView) findViewById(R.id.whatsApp);
		whatsApp.setOnClickListener(onClick);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		// Filter thumbnails scroll horizontally; a tap passes the adapter position, which selects
		// the drawable resource named filter_ plus that position.
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		filterContainer.setLayoutManager(layoutManager);
		filtersAdapter = new FiltersAdapter(getApplicationContext(), 0, new FiltersAdapter.IlistenerForFilters() {
			@Override
			public void onClick(int position) {				
				usePatternToFilter(position);
			}
		});
		filterContainer.setAdapter(filtersAdapter);
		
		// Header text colors come from configuration values stored without a leading hash, which
		// is added before parsing.
		initColors();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_share);
		findViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		musicOnResume();
		ShareManager.getInstance().onResume();
	}

	@Override
	public void onPause() {
		musicOnPause();
		super.onPause();
	}

	@Override
	public void onShareTaskFinished(boolean shareProcessStatus, String shareProcessMessage) {
		CMSMain.showInterstitialForActionID(this, getString(R.string.cms_share));
	}
	
	@Override
	public void fullScreenADdisplayedForActionID(String actionId) {
		super.fullScreenADdisplayedForActionID(actionId);
		musicOnPause();
	}

	@Override
	public void fullScreenADclosedForActionID(String actionId) {
		musicOnResume();
		super.fullScreenADclosedForActionID(actionId);
	}

	/**
	 * Shared by back, home and every share button, dispatching on view id. Each share case first
	 * gives ShareManager a freshly rendered bitmap plus the link, message and title strings, then
	 * asks it to share to one app package, to its MMS target list, or with no package list at all.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.home:
				// Home also finishes the drawing screen held in Constants, then this one, and
				// frees the source bitmap; clearing the reference after recycling keeps later code
				// from reaching a recycled bitmap, and the null check makes a second press
				// harmless.
				MusicController.isPause = false;
				Constants.getInstance().instanceOfDrawActivity.finish();
				finish();
				if (Constants.getInstance().COLOR_BOOK != null)
					Constants.getInstance().COLOR_BOOK.recycle();
				Constants.getInstance().COLOR_BOOK = null;
				break;
			// Back frees the source bitmap the same way but leaves the drawing screen open.
			case R.id.back:
				if (Constants.getInstance().COLOR_BOOK != null)
					Constants.getInstance().COLOR_BOOK.recycle();
				Constants.getInstance().COLOR_BOOK = null;
				finish();
				MusicController.isPause = false;

				break;

			case R.id.facebook:
				ShareManager.getInstance().initShareManager(ShareActivity.this, generateImageForShareViaSocial(), getString(R.string.link), getString(R.string.message), getString(R.string.title));
				
				ShareManager.getInstance().shareViaSocialNetworks(new String[] { "com.facebook.katana" });

				break;
			case R.id.twitter:
				ShareManager.getInstance().initShareManager(ShareActivity.this, generateImageForShareViaSocial(), getString(R.string.link), getString(R.string.message), getString(R.string.title));
				ShareManager.getInstance().shareViaSocialNetworks(new String[] { "com.twitter.android" });

				break;
			case R.id.instagram:
				// This target gets the variant that keeps the picture's own size, with no extra
				// strip.
				ShareManager.getInstance().initShareManager(ShareActivity.this, generateImageForShareViaInstagram(), getString(R.string.link), getString(R.string.message), getString(R.string.title));
				ShareManager.getInstance().shareViaSocialNetworks(new String[] { "com.instagram.android" });

				break;

			case R.id.gallery:
				// The gallery case hands ShareManager the unbadged filtered bitmap, then writes it
				// to storage in the background; the argument to saveImage is not read.
				ShareManager.getInstance().initShareManager(ShareActivity.this, bitmapWithFilter, getString(R.string.link), getString(R.string.message), getString(R.string.title));
				saveImage(false);
				break;

			case R.id.sms:
				ShareManager.getInstance().initShareManager(ShareActivity.this, generateImageForShareViaSocial(), getString(R.string.link), getString(R.string.message), getString(R.string.title));
				ShareManager.getInstance().shareViaSocialNetworks(ShareManager.getInstance().MMS);
				break;

			case R.id.viber:
				ShareManager.getInstance().initShareManager(ShareActivity.this, generateImageForShareViaSocial(), getString(R.string.link), getString(R.string.message), getString(R.string.title));
				ShareManager.getInstance().shareViaSocialNetworks(new String[] { "com.viber.voip" });
				break;
				
			case R.id.messenger:
				ShareManager.getInstance().initShareManager(ShareActivity.this, generateImageForShareViaSocial(), getString(R.string.link), getString(R.string.message), getString(R.string.title));
				ShareManager.getInstance().shareViaSocialNetworks(new String[] { "com.facebook.orca" });
				break;

			case R.id.customShare:
				ShareManager.getInstance().initShareManager(ShareActivity.this, generateImageForShareViaSocial(), getString(R.string.link), getString(R.string.message), getString(R.string.title));
				ShareManager.getInstance().shareViaSocialNetworks();
				break;

			case R.id.whatsApp:
				ShareManager.getInstance().initShareManager(ShareActivity.this, generateImageForShareViaSocial(), getString(R.string.link), getString(R.string.message), getString(R.string.title));
				ShareManager.getInstance().shareViaSocialNetworks(new String[] { "com.whatsapp" });
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Created in findViews; its clicks drive usePatternToFilter.
	 */
	FiltersAdapter filtersAdapter;

	/**
	 * Writes bitmapWithFilter as a PNG named by the current time in milliseconds, then triggers a
	 * media scan. The result is false after an IOException, and the toast shows only on success.
	 */
	public class SaveImageTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected void onPreExecute() {

			// Runs on the UI thread before the background work; the bar is hidden again in both
			// onPostExecute and onCancelled, so it doesn't stay visible either way.
			progressBar.setVisibility(View.VISIBLE);

		}
		
		@Override
		protected Boolean doInBackground(Void... params) {

			System.gc();

			FileIO files = new AndroidFileIO(ShareActivity.this);
			try {
				String fileName = System.currentTimeMillis() + ".png";

				OutputStream outStream = files.writeFile(fileName);
				// The inner finally closes the stream even when compress or flush throws; an
				// IOException from either still reaches the outer catch and turns the result to
				// false.
				try {
					bitmapWithFilter.compress(Bitmap.CompressFormat.PNG, 100, outStream);

					outStream.flush();
				} finally {
					outStream.close();
				}
				
				// The media scan starts only after the stream is closed, so it is handed a
				// complete file.
				new SingleMediaScanner(ShareActivity.this, files.returnFile(fileName));				

			} catch (IOException e) {
				
				e.printStackTrace();
				return false;
			}

			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean success) {

			if (success)
				Toast.makeText(ShareActivity.this, getString(R.string.gallerySuccessfulMessage), Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.GONE);
		
		}

		@Override
		protected void onCancelled() {
			progressBar.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Current working image: a mutable copy of the shared source with at most one pattern
	 * multiplied in. Read by saving and by both share renderers; null until the first focus event.
	 */
	Bitmap bitmapWithFilter;

	private void initColors() {
		shareText.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("shareHeaderTextColor")));
		filtersText.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("filtersHeaderTextColor")));
	}

	Bitmap finalBitmap;

	/**
	 * Multiply blending darkens the page by the pattern: a white pattern pixel leaves the page
	 * unchanged, while darker pixels tint it.
	 */
	Xfermode multiply = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);

	private void usePatternToFilter(int position) {
		
		// Starts from a fresh copy on every call, so choosing another filter replaces the previous
		// one instead of layering over it.
		bitmapWithFilter = Constants.getInstance().COLOR_BOOK.copy(Constants.getInstance().COLOR_BOOK.getConfig(), true);

		// The resource is looked up by name at run time; when decoding gives null, the plain copy
		// is shown unfiltered.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("filter_" + position, "drawable", getPackageName()));
		if (bitmap != null) {
			Canvas canvas = new Canvas(bitmapWithFilter);

			// Integer division plus one makes the tiles reach past the right and bottom edges: a
			// 1000 px wide page with a 300 px tile gives 1000/300 + 1 = 4 columns covering 1200
			// px, and the canvas clips the overflow.
			int numOfWidthMultiply = (bitmapWithFilter.getWidth() / bitmap.getWidth()) + 1;
			int numOfHeightMultiply = (bitmapWithFilter.getHeight() / bitmap.getHeight()) + 1;

			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			p.setDither(false);
			p.setXfermode(multiply);

			for (int i = 0; i < numOfWidthMultiply; i++) {
				for (int j = 0; j < numOfHeightMultiply; j++) {
					canvas.drawBitmap(bitmap, bitmap.getWidth() * i, bitmap.getHeight() * j, p);
				}
			}
		}

		image.setImageBitmap(bitmapWithFilter);
	}

	/**
	 * Makes a canvas 14% taller than the picture, draws the picture at the top, then draws the
	 * badge scaled to the full picture width starting 14% of the picture height down. For a 1000
	 * by 1000 picture the output is 1000 by 1140 and the badge's top edge sits at y = 140.
	 */
	private Bitmap generateImageForShareViaSocial() {
		Bitmap bmp = Bitmap.createBitmap(bitmapWithFilter.getWidth(), (int) (bitmapWithFilter.getHeight() * 1.14f), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawBitmap(bitmapWithFilter, 0, 0, new Paint());
		c.translate(0, bitmapWithFilter.getHeight() * 0.14f);
		Matrix m = new Matrix();
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.badge);
		float scale = bitmapWithFilter.getWidth() / (float) b.getWidth();
		m.setScale(scale, scale);
		c.drawBitmap(b, m, new Paint());
		return bmp;
	}

	/**
	 * Same badge overlay without the extra strip: the output keeps the picture's size and the
	 * width-scaled badge is drawn from the top-left corner.
	 */
	private Bitmap generateImageForShareViaInstagram() {
		Bitmap bmp = Bitmap.createBitmap(bitmapWithFilter.getWidth(), bitmapWithFilter.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawBitmap(bitmapWithFilter, 0, 0, new Paint());
		Matrix m = new Matrix();
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.badge);
		float scale = bitmapWithFilter.getWidth() / (float) b.getWidth();
		m.setScale(scale, scale);
		c.drawBitmap(b, m, new Paint());
		return bmp;
	}

	/**
	 * Starts SaveImageTask and returns null at once, before the file exists; the write happens
	 * later on a worker thread. From API 11 the task goes to the thread-pool executor, below that
	 * plain execute is used.
	 */
	public File saveImage(boolean forShare) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new SaveImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			new SaveImageTask().execute((Void) null);
		}
		return null;
	}

}
