/*
 * Caches the display size in static fields; initScreenSize fills them, and they read 0 until it is
 * called.
 */
package app.common;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {

	public static int screenWidth;
	
	public static int screenHeight;
	
	public static int panelWidth;

	public static void initScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// The division comes first: width 1080 gives 216 * 3 = 648.
		panelWidth = screenWidth / 5 * 3;
	}
}
