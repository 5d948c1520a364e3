/*
 * Stand-in for the maker's ad/CMS service (not rebuilt here): the Activity base whose callbacks
 * the CMS would call. This stand-in serves no ads, so none of them is ever called.
 */
package com.kovacnicaCmsLibrary;

import android.app.Activity;

public class CMSActivity extends Activity {

    public void bannerAvaiableForActionID(String actionID) {
    }

    public void bannerUnavaibleForActionID(String actionID) {
    }

    public void fullScreenADdisplayedForActionID(String actionID) {
    }

    public void fullScreenADclosedForActionID(String actionID) {
    }

    public void nativeAvaiableForActionID(String actionID) {
    }

    public void hideLoading() {
    }
}
