/*
 * Builds the main screen from data that parseData loads into the Constants singleton before
 * onCreate continues. onCreate puts a pager fragment into each frame. The first window focus
 * builds the dot indicator and starts a three-second auto scroll of the upper pager.
 * showColorBooksForCategoryOrCategory slides the lower frame out, swaps its pager and slides it
 * back. The static lastCategory and lastColorBook, read together with isColorBook, choose the
 * marked dot and the page the new lower pager scrolls to. Back presses either return to the
 * categories or go through an exit interstitial, and the lifecycle methods pause and resume music
 * through MusicController and PreferencesManager flags.
 */
package com.ralmelor;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralmelor.adapters.IndicatorAdapter;
import com.ralmelor.customComponents.AutoResizeTextView;
import com.ralmelor.fragments.FragmentsPagerFragment;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.FireInterstitalOnStartHelper;
import com.ralmelor.helpers.LoadingHelper;
import com.ralmelor.helpers.MusicController;
import com.ralmelor.helpers.PreferencesManager;
import com.ralmelor.parsers.PalettesParser;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.helpers.CMSHelperFunctions;
import com.kovacnicaCmsLibrary.models.CMSAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

/**
 * Main screen: an upper pager (type UPPER) in logoContent that auto-scrolls, and a lower pager in
 * coloringBook that switches between categories (type CATEGORIES) and the colour books of one
 * category (type COLORBOOKS).
 */
public class MainActivity extends MasterFragmentActivity {

	private RelativeLayout logoContainer, coloringBookContainer, adView, container;
	private FrameLayout logoContent, coloringBook;
	private ImageView back;
	public  LinearLayout downIndicator;
	public AutoResizeTextView categoryName;
	
	LayoutInflater inflater;	
	
	/**
	 * firstInit makes the focus setup run once, isColorBook records the lower pager's mode, and
	 * cmsShouldExit records that an exit interstitial was requested, so that closing it finishes
	 * the screen.
	 */
	boolean firstInit = true, isColorBook = false, cmsShouldExit =false;
	
	FragmentsPagerFragment upperPagerFragment, downPagerFragment;
	public IndicatorAdapter upperIndicatorAdapter, downIndicatorAdapter;
	/**
	 * Both are created on the first focus change and stay null before it, which is why onDestroy
	 * checks handler.
	 */
	Handler handler;
	Runnable mRunnable;
	/**
	 * Static, so the remembered pages outlive this activity instance; refreshDownIndicator marks
	 * the dot at one of them and the swapped-in lower pager scrolls to one of them.
	 */
	public static int lastCategory = 0, lastColorBook = 0;
	
	LoadingHelper mLoadingHelper;
	public AVLoadingIndicatorView progressBar;
	
	private void findViews(){

		adView = (RelativeLayout) findViewById(R.id.adView);
		container = (RelativeLayout) findViewById(R.id.container);
		
		logoContainer = (RelativeLayout) findViewById(R.id.logoContainer);
		logoContent = (FrameLayout) findViewById(R.id.logoContent);
		
		coloringBookContainer = (RelativeLayout) findViewById(R.id.coloringBookContainer);
		coloringBook = (FrameLayout) findViewById(R.id.coloringBook);
		back = (ImageView) findViewById(R.id.back);
		progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar);
		downIndicator = (LinearLayout) findViewById(R.id.downIndicator);
		categoryName = (AutoResizeTextView) findViewById(R.id.categoryName);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		// With this flag false, onStop pauses the music.
		Constants.isDrawActivityOpen = false;
		setContentView(R.layout.activity_main);
        
		findViews();
		
		// The setting holds hex digits without the leading '#'; a value that is not a valid colour
		// makes parseColor throw IllegalArgumentException.
		categoryName.setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("categoryNameColor")));
		
		// Needs at least one parsed category, or get(0) throws.
		categoryName.setText(Constants.getInstance().categories.get(0));
		// The new pagers start at the first category too, so the marked dot does as well.
		lastCategory = lastColorBook = 0;
		
		progressBar = ( AVLoadingIndicatorView ) findViewById(R.id.progressBar);
		
		// Configures the shared ImageLoader singleton before either pager fragment is added.
		initImageLoader();		
		Bundle extras = new Bundle();
    	extras.putInt("type", Constants.UPPER);
    	
    	upperPagerFragment = new FragmentsPagerFragment();
		upperPagerFragment.setArguments(extras);								
		
		try {
			getSupportFragmentManager().beginTransaction().remove(upperPagerFragment).commitAllowingStateLoss();										
		}	catch(Exception e){
			e.printStackTrace();
		}
		
		// Both pagers use the tag "FragmentPager", so they are reached through these fields, not
		// by tag lookup.
		// Replace also drops the pager that a recreated screen gets back from its saved state.
		getSupportFragmentManager().beginTransaction().replace(R.id.logoContent, upperPagerFragment, "FragmentPager").commit();	
				
		extras = new Bundle();
		// CATEGORIES when there is more than one category, COLORBOOKS when there is only one,
		// matching the two modes of showColorBooksForCategoryOrCategory.
		if(Constants.getInstance().colorBooks.size() >1)							
			extras.putInt("type", Constants.CATEGORIES);
		else 
			extras.putInt("type", Constants.COLORBOOKS);							
					
		downPagerFragment = new FragmentsPagerFragment();
		downPagerFragment.setArguments(extras);								
		
		try{
		getSupportFragmentManager().beginTransaction().remove(downPagerFragment).commitAllowingStateLoss();	
		} 	catch(Exception e){
		e.printStackTrace();
		}
		
		getSupportFragmentManager().beginTransaction().replace(R.id.coloringBook, downPagerFragment, "FragmentPager").commit();	
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showColorBooksForCategoryOrCategory(false);				
				
			}
		});
		
		// The back arrow starts hidden whenever any colour-book count exists and is visible only
		// when the list is empty; for example, with counts [4, 6] it is INVISIBLE.
		back.setVisibility(Constants.getInstance().colorBooks.size() > 0?View.INVISIBLE:View.VISIBLE);
		
		// Makes the hardware volume keys change the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		FireInterstitalOnStartHelper.getInstance().onActivityCreate(getApplicationContext(), PreferencesManager.getInstance(getApplicationContext()).getPref());
		
		// Compares the category and colour-book counts now that parseData has filled both.
		checkGraphicks();
		
		mLoadingHelper = new LoadingHelper( (RelativeLayout)findViewById(R.id.loadingContainerR), (ProgressBar)findViewById(R.id.progressBarLoading));
	}
	
	@Override
	public void hideLoading() {
		// mLoadingHelper is set only at the end of onCreate, so a call that arrives earlier does
		// nothing.
		if( mLoadingHelper != null ){
			mLoadingHelper.hideLoading();
		}
	}
	
	/**
	 * Warns only when both lists are non-empty and their sizes differ, and only when
	 * checkFromGooglePlay returns false; equal sizes or an empty list show nothing.
	 */
	private void checkGraphicks(){
    	
		if(Constants.getInstance().categories != null && Constants.getInstance().categories.size() > 0 && Constants.getInstance().colorBooks != null && Constants.getInstance().colorBooks.size() > 0 && Constants.getInstance().colorBooks.size() != Constants.getInstance().categories.size() ){
    			    	
			if(!CMSHelperFunctions.checkFromGooglePlay(getApplicationContext()))
	    		new AlertDialog.Builder(this)
			    .setMessage("Broj kategorija u XML-u se ne podudara sa brojem pronadjenih kategorija !!!")			     
			    .setNeutralButton("OK", dialogClickListener)
			    .show();
    	}
     }
	
	/**
	 * Does nothing on click; the dialog closes by itself when its button is pressed.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	    }
	};	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {	
		
		super.onWindowFocusChanged(hasFocus);
		
		// onWindowFocusChanged fires on every gain or loss of focus, so the flag limits this setup
		// to the first one.
		if(firstInit)
		{
			
			firstInit = false;
			
			// refreshDownIndicator inflates its dots with this inflater, so it must not run before
			// this point.
			inflater = LayoutInflater.from(getApplicationContext());
			
			// colorBooks holds one book count per category: with several categories there is one
			// dot per category, and with a single category there is one dot per book in it, e.g.
			// [7] gives 7 dots; with none, the indicator stays empty.
			if(Constants.getInstance().colorBooks.size() > 1)
				refreshDownIndicator(Constants.getInstance().colorBooks.size());
			else if( Constants.getInstance().colorBooks.size() > 0 )
				refreshDownIndicator(Constants.getInstance().colorBooks.get(0));
						
			// Auto scroll
			
			mRunnable = new Runnable() {
				
				@Override
				public void run() {					
					if(upperPagerFragment.recyclerView != null )
						upperPagerFragment.recyclerView.smoothScrollToPosition((upperPagerFragment.recyclerView.getCurrentPosition() + 1) % (Constants.getInstance().numberOfNativeAds + 1));														
					
					
					// Installed again on every tick, so a pager rebuilt after native ads arrive
					// also gets it. Any touch removes the pending tick and nothing reposts it, so
					// auto scroll stops for good; returning false still lets the pager handle the
					// touch.
					if(upperPagerFragment.recyclerView != null )
					upperPagerFragment.recyclerView.setOnTouchListener(new View.OnTouchListener() {
												
						@Override
						public boolean onTouch(View v, MotionEvent event) {							
							handler.removeCallbacks(mRunnable);
							return false;
						}
					});
					
					// Reposting keeps the loop alive until a touch or onDestroy removes it.
					handler.postDelayed(this, 3000);
				}
			};
			
			// Created on the UI thread, so the ticks run on the main looper and may touch views.
			handler = new Handler();
			handler.postDelayed(mRunnable, 3000);
		}
	} 
	
	// Refresh ColorBooks Indicator
	public void refreshDownIndicator(int indicatorNumberOfChildren)
    {
		// Rebuilds every dot from scratch. The dot at lastColorBook in colour-book mode, or at
		// lastCategory otherwise, is marked, and each dot's tag holds its index so that a click
		// scrolls the lower pager there. The weight sum is the count plus 10, e.g. 14 for four
		// dots.
		RelativeLayout current;
		
		if(downIndicator != null ){
			downIndicator.removeAllViews();
			downIndicator.setWeightSum(indicatorNumberOfChildren+10);
			
			
			for(int i=0; i<indicatorNumberOfChildren; i++)
			{
				
				// Inflating with a null parent drops the layout parameters of the item's root
				// view.
				current =(RelativeLayout) inflater.inflate(R.layout.item_indicator, null);
				
				if((isColorBook?lastColorBook:lastCategory) == i)
					current.findViewById(R.id.navigationCurrent).setVisibility(View.VISIBLE);
				else
					current.findViewById(R.id.navigationCurrent).setVisibility(View.INVISIBLE);
				current.setTag(i);
				current.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v)
					{
						// Reads the downPagerFragment field at click time, so a dot always drives
						// whichever lower pager is current.
						downPagerFragment.recyclerView.scrollToPosition((Integer)v.getTag());
						// scrollToPosition reports no page change, so the name and the mark follow here.
						downPagerFragment.pageChangedListener.OnPageChanged(downPagerFragment.recyclerView.getCurrentPosition(), (Integer)v.getTag());
					}
					});
				downIndicator.addView(current);
				
			}
		}
    }
	
	@Override
    public void parseData() {    	    	    	
    	
    	super.parseData();
    	
    	// Parse and load Palettes from XML to Constants class.
	    Constants.getInstance().palettes.clear();
    	PalettesParser pp = new PalettesParser(getApplicationContext());        
    	try {
    		pp.loadPalettes();        	
    		Constants.getInstance().currentPalette = Constants.getInstance().palettes.get(PreferencesManager.getInstance(getApplicationContext()).getIntValue("paletteValue",0));
    		Constants.getInstance().currentColor = Color.parseColor("#"+Constants.getInstance().currentPalette.colors.get(PreferencesManager.getInstance(getApplicationContext()).getIntValue("colorValue",0)));
    		Constants.getInstance().loadMySongs(getApplicationContext());
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    			    	
    	//	Parse and load Colorbooks from XML to Constants class.    	    	    	    
    	Constants.getInstance().getColorBooksAndCategories(getApplicationContext());    	    	    	
    	      
    }
				
	/**
	 * Sets the mode, slides the lower container down by its own height over 250 ms, and on the end
	 * swaps in a pager of the new type with a matching back arrow and indicator. It then slides
	 * the container back and, on that end, scrolls to the remembered page.
	 */
	public void showColorBooksForCategoryOrCategory(boolean isColorBook)
	{										
		// Stored before the animation because refreshDownIndicator and both end callbacks read the
		// field, not the parameter.
		this.isColorBook = isColorBook;						
			
		// With a single value the animator runs from the current translation to the container
		// height, moving it fully out of view.
		ObjectAnimator animate = ObjectAnimator.ofFloat(coloringBookContainer, "translationY", coloringBookContainer.getHeight()); 	   
		animate.setDuration(250);
	    animate.start();
	    animate.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				getSupportFragmentManager().beginTransaction().remove(downPagerFragment).commit();
		    	Bundle extras = new Bundle();
		    	
		    	if(MainActivity.this.isColorBook)
	    		{
		    		extras.putInt("type", Constants.COLORBOOKS);
		    		
		    		// The back arrow appears only when there is more than one category to return
		    		// to.
		    		if(Constants.getInstance().colorBooks.size()>1)
		    			back.setVisibility(View.VISIBLE);
		    		else 
		    			back.setVisibility(View.INVISIBLE);				    		
		    		
		    		// The dot count for colour-book mode is the book count stored at index
		    		// currentCategory.
		    		refreshDownIndicator(Constants.getInstance().colorBooks.get(Constants.getInstance().currentCategory));
	    		}
	    		else 
	    		{
	    			extras.putInt("type", Constants.CATEGORIES);
	    			back.setVisibility(View.INVISIBLE);			    			
	    			refreshDownIndicator(Constants.getInstance().colorBooks.size());
	    		}
		    	
		    	downPagerFragment = new FragmentsPagerFragment();
				downPagerFragment.setArguments(extras);								
				
				// The commit runs asynchronously, so the new pager's recyclerView is read only in
				// the slide-in's end callback.
				getSupportFragmentManager().beginTransaction().add(R.id.coloringBook, downPagerFragment, "FragmentPager").commit();	
				
				ObjectAnimator animate = ObjectAnimator.ofFloat(coloringBookContainer, "translationY",  coloringBookContainer.getHeight(), 0);
			    animate.setDuration(250);
			    animate.start();
			    animate.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator arg0) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animator arg0) {						
						
					}
					
					@Override
					public void onAnimationEnd(Animator arg0) {
						if(MainActivity.this.isColorBook)
							downPagerFragment.recyclerView.scrollToPosition(lastColorBook);
						else
							downPagerFragment.recyclerView.scrollToPosition(lastCategory);
					}
					
					@Override
					public void onAnimationCancel(Animator arg0) {
						
					}
				});
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});			   			   
	}
	
	@Override
	public void onBackPressed() {
		
		// With several categories, a visible back arrow means colour-book mode, so back returns to
		// the categories instead of leaving.
		if(back.getVisibility() == View.VISIBLE && Constants.getInstance().colorBooks.size() > 1 )
			showColorBooksForCategoryOrCategory(false);
		else
		{			
			// When CMSMain.onBackPressed returns true, the screen finishes only if an exit
			// interstitial was already requested. Otherwise the request is recorded, and the
			// screen finishes at once when no interstitial is shown, or later in
			// fullScreenADclosedForActionID when one is.
			if(CMSMain.onBackPressed())
			{
				if(cmsShouldExit){
					finish();
					return;
				}
			}
			else
			{
				cmsShouldExit = true;
				if(!CMSMain.showInterstitialForActionID(MainActivity.this, getString(R.string.cms_app_exit)))
					finish();	
			}
		}
	}
	
	@Override
	public void fullScreenADclosedForActionID(String actionID) {
		
		// Only closing the exit interstitial can finish the screen; other full-screen ads return
		// to it.
		if(actionID.equalsIgnoreCase(getString(R.string.cms_app_exit))){
			if(cmsShouldExit)
				finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores the request and result codes; redraws the lower pager, then after layout scrolls
		// back to its current page.
		downPagerFragment.recyclerView.getAdapter().notifyDataSetChanged();    			    			    		   	    		   	    		
		downPagerFragment.recyclerView.post(new Runnable() {

		@Override
		public void run() {
			downPagerFragment.recyclerView.smoothScrollToPosition(downPagerFragment.recyclerView.getCurrentPosition());
		}});
	}
	
	/**
	 * The last native-ad list that CMSMain returned.
	 */
	public ArrayList<CMSAd> nativeAds;
	
	private void initImageLoader() {		
		
		// Caches images on disk and decodes them at their exact target size as RGB_565, 2 bytes
		// per pixel instead of 4 for ARGB_8888.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)				
				.bitmapConfig(Bitmap.Config.RGB_565)				
				.build();
		
		// The weak memory cache lets the garbage collector reclaim bitmaps, and denying multiple
		// sizes keeps one cached size per image.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory();

		ImageLoaderConfiguration config = builder.build();
		ImageLoader.getInstance().init(config);
	}

	

	@Override
	public void nativeAvaiableForActionID(String actionID) {		
		
		nativeAds = CMSMain.getNativeAdsForActionID(MainActivity.this, actionID);
		
		if(nativeAds != null && nativeAds.size()>0){
			
			// The auto scroll wraps on this count, so it changes as soon as it is set.
			Constants.getInstance().numberOfNativeAds = nativeAds.size();
			
			// Rebuilds the upper pager so it is created with the new count; mRunnable reads
			// upperPagerFragment on each tick, so it follows the new pager.
			// commitAllowingStateLoss avoids an exception if the callback comes after the state is
			// saved.
			getSupportFragmentManager().beginTransaction().remove(upperPagerFragment).commitAllowingStateLoss();
			
			Bundle extras = new Bundle();
	    	extras.putInt("type", Constants.UPPER);
	    	
	    	upperPagerFragment = new FragmentsPagerFragment();
			upperPagerFragment.setArguments(extras);
			
			getSupportFragmentManager().beginTransaction().add(R.id.logoContent, upperPagerFragment, "FragmentPager").commitAllowingStateLoss();	
			
		}		
				
		
	}

	@Override
	public void onResume() {
		super.onResume();
		musicOnResume();
	}
	
	private void musicOnResume()
    {
    	// Restores the last song index before resuming. isMusicPlayedValue is set to true without
    	// checking whether resumeMusic succeeded.
    	if(PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("playMusicOnResumeValue", false))
		{
			MusicController.getInstance().setCurrentSongIndex(PreferencesManager.getInstance(getApplicationContext()).getIntValue("lastSongIndexValue", 0));	    				    					    							
			MusicController.getInstance().resumeMusic();						
			PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("isMusicPlayedValue", true);
		}
		else
		{			
			PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("isMusicPlayedValue", false);
		}	    	
    }

	@Override
	public void onPause() {
		// Music is paused before the base class handles the pause.
		musinOnPause();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		
		// While the flag is true the music keeps playing across the switch to that screen.
		if(!Constants.isDrawActivityOpen)
		{
			MusicController.isPause = true;
			MusicController.getInstance().pauseMusic();
		}
		
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// The auto scroll posts itself again every three seconds until it is removed.
		if (handler != null)
			handler.removeCallbacks(mRunnable);
		super.onDestroy();
	}
	   
    private void musinOnPause()
    {
    	// When isPause is false, the music keeps playing through this pause and the flag is set,
    	// so the next pause stops it. When music is stopped here, it is marked to restart on
    	// resume.
    	if(MusicController.isPause)
		{
    		if(PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("isMusicPlayedValue", false))
    		{
	    		MusicController.getInstance().pauseMusic();
	    		PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("isMusicPlayedValue", false);
	    		PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("playMusicOnResumeValue", true);
    		}			
		}	
		else
		{
			MusicController.isPause = true;			
		}	    			
	}
}
