/*
 * Runs the same start-up as MasterActivity for fragment screens on CMSFragmentActivity: a build
 * warning, CMSMain start-up, then parseData, which MainActivity extends through super. It also
 * places CMS banners into adView.
 */
package com.ralmelor;

import android.os.Bundle;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralmelor.helpers.Constants;
import com.ralmelor.parsers.SettingsParser;
import com.kovacnicaCmsLibrary.CMSFragmentActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.helpers.CMSHelperFunctions;

public class MasterFragmentActivity extends CMSFragmentActivity {

	RelativeLayout adView;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		
		// The toast appears only when the value is "0" and checkFromGooglePlay returns false.
		if(getString(R.string.fbStartInterEmbed).equalsIgnoreCase("0") && !CMSHelperFunctions.checkFromGooglePlay(MasterFragmentActivity.this) )
		{
			Toast.makeText(this, Html.fromHtml("<big><b>CMS START INTERSTITIAL WARNING!</b></big><br /><br /> Niste uneli broj za fbStartInterEmbed koji se nalazi u strings.xml ili dontranslate.xml !!!"), Toast.LENGTH_LONG).show();
		}
		
		// Only "YES", ignoring case, selects server mode for CMSMain.
		if(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"))
			CMSMain.startCMS(true, getString(R.string.fbStartInterEmbed));
		else
			CMSMain.startCMS(false, getString(R.string.fbStartInterEmbed));
		
		parseData();	
	}
	
	
	
	public void parseData()
    {	
				
		// Parse Settings from XML to Constants class.
		if(Constants.getInstance().settings.size() == 0){
			SettingsParser sp = new SettingsParser(MasterFragmentActivity.this);
			try {				
				sp.loadSettings();
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
    }
	
	@Override
	public void bannerAvaiableForActionID(String actionID) {	
		
		ViewGroup layout = CMSMain.bannerViewForActionID(MasterFragmentActivity.this, getString(R.string.cms_banner));
		// When no banner view is returned, adView keeps whatever it showed before.
		if (layout != null){
			adView = (RelativeLayout) findViewById(R.id.adView);
			adView.removeAllViews();
			adView.addView(layout);
			adView.requestFocus();												
		}
		super.bannerAvaiableForActionID(actionID);			
	}
}
