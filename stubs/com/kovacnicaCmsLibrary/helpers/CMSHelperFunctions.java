/*
 * Stand-in for the maker's ad/CMS service (not rebuilt here): its check of where the app was
 * installed from.
 */
package com.kovacnicaCmsLibrary.helpers;

import android.content.Context;

public class CMSHelperFunctions {

    /** True when the system reports Google Play's store as the app's installer. */
    public static boolean checkFromGooglePlay(Context context) {
        return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }
}
