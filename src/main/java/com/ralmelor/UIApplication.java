/*
 * Computes the display's diagonal in inches once at startup and keeps it, along with a
 * density-based scale factor and the display size in pixels, in static fields for other code to
 * read.
 */
package com.ralmelor;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class UIApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		screenInches = UIApplication.getScreenSizeInInches(getApplicationContext());

	}

	public static float scale;
	public static float WIDTH;
	public static float HEIGHT;

	public static double screenInches;

	public static double getScreenSizeInInches(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int dens = dm.densityDpi;
		double wi = (double) width / (double) dens;
		double hi = (double) height / (double) dens;
		double x = Math.pow(wi, 2);
		double y = Math.pow(hi, 2);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// A second diagonal from resource metrics picks the scale: base density is doubled past 9
		// inches and raised by half past 6 inches, e.g. density 2.0 on a 10-inch display gives
		// 4.0. The returned value comes from the window-manager metrics instead.
		double screenInches = Math.sqrt((metrics.widthPixels * metrics.widthPixels) + (metrics.heightPixels * metrics.heightPixels)) / metrics.densityDpi;
		
		scale = metrics.density;
		if (screenInches > 9.)
			scale *= 2.0f;
		else if (screenInches > 6.)
			scale *= 1.5f;

		Display display = wm.getDefaultDisplay();
		WIDTH = display.getWidth();
		HEIGHT = display.getHeight();

		return Math.sqrt(x + y);
	}

}
