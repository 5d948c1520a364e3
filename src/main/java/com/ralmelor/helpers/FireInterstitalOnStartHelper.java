package com.ralmelor.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Eager singleton. prefs is static and stays null until onActivityCreate has run.
 */
public class FireInterstitalOnStartHelper {

    private static FireInterstitalOnStartHelper shareInstance = new FireInterstitalOnStartHelper();
    private static SharedPreferences prefs;

    public static FireInterstitalOnStartHelper getInstance() {
        return shareInstance;
    }

    /*
    * This function give you a response if you need to fire interstitial or no.
    * Using this function will work for both whether its the first launch for a user or not
    * */

    public boolean checkForFireStartInterstitial(Context context, String showStartInterstitialOnFirstLunch){
        // True when the flag is "yes" in any case, or from the second counted launch on. If the
        // flag is not "yes", prefs is read, so onActivityCreate must have run first.
        if(!showStartInterstitialOnFirstLunch.equalsIgnoreCase("yes")&&!(prefs.getInt(context.getPackageName() + "_onCreateCounter", 0) > 1)){
            return false;
        }
        return true;
    }
    /*
    * Counts launches of the activity.
    * You can send a SharedPreferences instance to reuse it, or null to use
    * the package's default preferences
    * */
    public void onActivityCreate(Context context, SharedPreferences prefsObj) {
        if (prefsObj == null) {
            prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        } else {
            prefs = prefsObj;
        }
        // The counter only increases while it is at most 1. It goes 0, 1, 2 and stays at 2, which
        // is enough for the "> 1" check.
        if (prefs.getInt(context.getPackageName() + "_onCreateCounter", 0) <= 1) {
            prefs.edit().putInt(context.getPackageName() + "_onCreateCounter", prefs.getInt(context.getPackageName() + "_onCreateCounter", 0) + 1).apply();
        }
    }
}
