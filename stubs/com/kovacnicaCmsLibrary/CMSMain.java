/*
 * Stand-in for the maker's ad/CMS service (not rebuilt here). It shows no banner, no interstitial
 * and no native ad, so the app's own paths for "no ad" run.
 */
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.view.ViewGroup;

import com.kovacnicaCmsLibrary.models.CMSAd;

import java.util.ArrayList;

public class CMSMain {

    public static void startCMS(boolean fromServer, String startInterstitialID) {
    }

    /** No banner: null. */
    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        return null;
    }

    /** No interstitial is shown: false. */
    public static boolean showInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    /** The CMS does not take the back press: false. */
    public static boolean onBackPressed() {
        return false;
    }

    /** No native ads: an empty list. */
    public static ArrayList<CMSAd> getNativeAdsForActionID(Activity activity, String actionID) {
        return new ArrayList<>();
    }
}
