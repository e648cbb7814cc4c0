/*
 * Reads the default display's pixel size and density once, when constructed, and keeps them with a
 * derived viewport number for the getters.
 */
package kr.co.dratelix.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 단말기 해상도 확인
 *
 */
public class DisplayViewPort
{
	int widthPixels = 0;
	int heightPixels = 0;
	int densityDpi = 0;
	String ViewPort_num = "";

	public DisplayViewPort(Activity activity)
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		this.widthPixels = dm.widthPixels;
		this.heightPixels = dm.heightPixels;
		this.densityDpi = dm.densityDpi;

		// Width over dpi, halved, floored to one decimal: 1080 px at 480 dpi gives 1.125,
		// floor(11.25)/10 = 1.1, stored as "1.1".
		ViewPort_num = String.valueOf(Math.floor(((float) widthPixels / (float) densityDpi / 2) * 10) / 10);
	}

	public int getDensityDpi()
	{
		return (densityDpi);
	}

	public int getHeightPixels()
	{
		return (heightPixels);
	}

	public String getViewPort_num()
	{
		return (ViewPort_num);
	}

	public int getWidthPixels()
	{
		return (widthPixels);
	}
}
