/*
 * Serves as the base for CMSActivity screens. On creation it warns on builds not from Google Play
 * when fbStartInterEmbed is "0", starts CMSMain in server or local mode, and then calls parseData,
 * which subclasses may override. Banners go into adView, which is hidden when none is available,
 * and music pauses while a full-screen ad shows and resumes after it closes. The music methods
 * keep two preferences in step: isMusicPlayedValue records whether music plays now, and
 * playMusicOnResumeValue records whether it should restart on return. Both call
 * changePlayButtonsIcons, which is empty here.
 */
package com.ralmelor;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.MusicController;
import com.ralmelor.helpers.PreferencesManager;
import com.ralmelor.parsers.SettingsParser;
import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.helpers.CMSHelperFunctions;

public class MasterActivity extends CMSActivity {	
RelativeLayout adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		
		if(getString(R.string.fbStartInterEmbed).equalsIgnoreCase("0") && !CMSHelperFunctions.checkFromGooglePlay(MasterActivity.this) )
		{
			Toast.makeText(this, Html.fromHtml("<big><b>CMS START INTERSTITIAL WARNING!</b></big><br /><br /> Niste uneli broj za fbStartInterEmbed koji se nalazi u strings.xml ili dontranslate.xml !!!"), Toast.LENGTH_LONG).show();
		}
		
		// Only "YES", ignoring case, starts CMSMain in server mode; any other value starts it in
		// local mode.
		if(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"))
			CMSMain.startCMS(true, getString(R.string.fbStartInterEmbed));
		else
			CMSMain.startCMS(false, getString(R.string.fbStartInterEmbed));
		
		// Called last, so an override sees CMSMain started.
		parseData();	
	}
	
	
	
	public void parseData()
    {						
		// Loads once per process because the Constants singleton keeps the settings; a failed load
		// is only logged, and if the list is still empty the next creation tries again.
		if(Constants.getInstance().settings.size() == 0){
			SettingsParser sp = new SettingsParser(MasterActivity.this);
			try {				
				sp.loadSettings();
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}			
    }
	
	@Override
	public void bannerAvaiableForActionID(String actionID) {	
		
		ViewGroup layout = CMSMain.bannerViewForActionID(MasterActivity.this, getString(R.string.cms_banner));
		if (layout != null){
			// Looked up on each banner because onCreate never sets the field;
			// bannerUnavaibleForActionID therefore checks it for null.
			adView = (RelativeLayout) findViewById(R.id.adView);
			adView.removeAllViews();
			adView.addView(layout);
			// A banner reported unavailable earlier hid the view.
			adView.setVisibility(View.VISIBLE);
			adView.requestFocus();												
		}
		super.bannerAvaiableForActionID(actionID);			
	}
	
	@Override
	public void bannerUnavaibleForActionID(String actionID) {		
		if(adView != null )
		adView.setVisibility(View.GONE);		
		
	}
	
	@Override
	public void fullScreenADdisplayedForActionID(String actionID) {
		// Goes through the isPause gate in musicOnPause, so the ad pauses the music only when that
		// flag is true.
		musicOnPause();	
	}
	
	/**
	 * Empty here; subclasses override it to show the play or pause icon.
	 */
	public  void changePlayButtonsIcons(int drawable)
    {
    }			
	
	@Override
	public void fullScreenADclosedForActionID(String actionID) {
		musicOnResume();		
	}
	
	public void pauseMusic()
    {
    	// Acts only when music is recorded as playing, and then marks it to restart on resume.
    	if(PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("isMusicPlayedValue", false))
    	{	    		
    		MusicController.getInstance().pauseMusic();
    		changePlayButtonsIcons(R.drawable.play_btn);	    				    					
    		PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("isMusicPlayedValue", false);
    		PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("playMusicOnResumeValue", true);
    		
    	}
    }
	
    public void resumeMusic()
    {
    	if(PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("playMusicOnResumeValue", false))
		{
    		// Whether MusicController actually resumed decides the icon and the recorded state.
    		if(MusicController.getInstance().resumeMusic())
    		{
    			changePlayButtonsIcons(R.drawable.pause_btn);	    				    					    							
    			PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("isMusicPlayedValue", true);
    		}
    		else	    		
    		{
    			changePlayButtonsIcons(R.drawable.play_btn);	    				    					
        		PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("isMusicPlayedValue", false);	    				    						
    		}	
		}
		else
		{
			changePlayButtonsIcons(R.drawable.play_btn);	    				    					
			PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("isMusicPlayedValue", false);			
		}	    	
    }
    
    public void musicOnPause()
    {
    	// A false isPause lets this one pause leave the music playing and sets the flag for the
    	// next one.
    	if(MusicController.isPause)
		{
    		if(PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("isMusicPlayedValue", false))
    		{
	    		MusicController.getInstance().pauseMusic();
	    		changePlayButtonsIcons(R.drawable.play_btn);
	    		PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("isMusicPlayedValue", false);
	    		PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("playMusicOnResumeValue", true);
    		}			
		}	
		else
		{
			MusicController.isPause = true;			
		}	    			
	}
    
    public void musicOnResume()
    {
    	// Runs the same steps as resumeMusic, but is called when a full-screen ad closes.
    	if(PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("playMusicOnResumeValue", false))
		{
    		if(MusicController.getInstance().resumeMusic())
    		{
    			changePlayButtonsIcons(R.drawable.pause_btn);	    				    					    							
    			PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("isMusicPlayedValue", true);
    		}
    		else	    		
    		{
    			changePlayButtonsIcons(R.drawable.play_btn);	    				    					
        		PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("isMusicPlayedValue", false);	    				    						
    		}	
		}
		else
		{
			changePlayButtonsIcons(R.drawable.play_btn);	    				    					
			PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("isMusicPlayedValue", false);			
		}	    	
    }

	
}
