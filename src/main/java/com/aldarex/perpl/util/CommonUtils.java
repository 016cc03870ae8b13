/*
 * Static helpers for the app. They cover screen and density queries on a Context's resources, a
 * density-bucket mapper built on those queries, and parsing of time offsets and ContentValues into
 * strings. They also include a GCD routine, a blocking image fetch, and wrappers around one
 * private SharedPreferences file named by PREFERENCE_KEY. The methods share no state except that
 * file name, so they can be called in any order.
 */
package com.aldarex.perpl.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.regex.Pattern;

public class CommonUtils 
{
	/**
	 * Bucket values returned by getDensity; DENSITY_LDPI is one below the 160 boundary, so it
	 * marks "below mdpi" rather than a real dpi.
	 */
	public static final int DENSITY_LDPI  = 159;
	public static final int DENSITY_MDPI  = 160;
	public static final int DENSITY_HDPI  = 240;
	public static final int DENSITY_XHDPI = 320;
	public static final int DENSITY_XXHDPI= 400;
	public static final int DENSITY_SXHDPI= 480;
	
	/**
	 * Name of the single private preferences file that every preference helper below reads and
	 * writes; it is not final, so reassigning it redirects all of them at once.
	 */
	public static String PREFERENCE_KEY = "perpl_setting";
	
	
	/**
	 * The pattern allows zero digits, so an empty string returns true; signs, decimal points and
	 * spaces return false.
	 */
	public static boolean isNumber(String number) {
		return Pattern.matches("^[0-9]*$", number);
	}
	
	public static int getOrientation(Context context)
	{
		return context.getResources().getConfiguration().orientation;
	}

	public static ScreenSize getScreenSize(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		return new ScreenSize(screenWidth, screenHeight);
	}

	public static int getDensityDpi(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int density = metrics.densityDpi;
		return density;
	}

	/**
	 * Maps the device dpi to the lower bound of its bucket, e.g. 213 falls in [160, 240) and
	 * returns 160, while 100 returns 159; only exactly 480 maps to DENSITY_SXHDPI, and any value
	 * above 480 is returned unchanged.
	 */
	public static int getDensity(Context context)
	{
		int densityDpi = getDensityDpi(context);

		if(densityDpi < 160)
			return DENSITY_LDPI;
		else if(densityDpi >= 160 && densityDpi < 240)
			return DENSITY_MDPI;
		else if(densityDpi >= 240 && densityDpi < 320)
			return DENSITY_HDPI;
		else if(densityDpi >= 320 && densityDpi < 400)
			return DENSITY_XHDPI;
		else if(densityDpi >= 400 && densityDpi < 480)
			return DENSITY_XXHDPI;
		else if(densityDpi == 480)
			return DENSITY_SXHDPI;

		return densityDpi;
	}
	
	/**
	 * Joins entries as key=value pairs separated by '&', e.g. {a=1, b=2} gives "a=1&b=2" in
	 * valueSet iteration order; a null argument gives an empty string, and values are written with
	 * toString without encoding.
	 */
	public static String getContentsValueParam(ContentValues values) {
		StringBuffer pureParams = new StringBuffer();
		boolean isMoreThanOne = false;
		
		if (values == null) {
			pureParams.append("");
		} else {
			Object key = null;
			Object value = null;
			for(Map.Entry<String, Object> param: values.valueSet()) {
				key = param.getKey();
				value = param.getValue();
				// The separator goes before every entry after the first; the flag flips once,
				// after the first entry, and only when a second entry can follow.
				if (isMoreThanOne) {
					pureParams.append("&");
				}
				
				pureParams.append((String)key)
						.append("=")
						.append(value.toString());
				
				if (isMoreThanOne == false && values.size() >= 2) {
					isMoreThanOne = true;
				}
			}
		}
		
		return pureParams.toString();
	}
	

	/**
	 * Converts "h:m:s" with fractional seconds to milliseconds, rounded to the nearest one, e.g.
	 * "01:02:03.5" gives (3600 + 120 + 3.5) * 1000 = 3723500; the input needs at least three
	 * colon-separated parts.
	 */
	public static int getOffsetTime(String offsetString){
		String[] offsetTimeArr = offsetString.split(":");
		int hour = Integer.parseInt(offsetTimeArr[0]) * 3600;
		int minute = Integer.parseInt(offsetTimeArr[1]) * 60;
		double second = Double.parseDouble(offsetTimeArr[2]);

		return (int) Math.round((hour + minute + second)*1000);
	}

	/**
	 * Euclid's algorithm; returns -1 when m is below 1. E.g. m=1920, n=1080: m becomes 840, then
	 * the loop steps (1080, 840) to (840, 240) to (240, 0) and returns 240.
	 */
	public static int getGreatestCommonMeasure(int m, int n) {
		if (m < 1)
			return -1;

		// Reducing m first lets an exact multiple return at once, e.g. m=2160, n=1080 returns
		// 1080.
		if (m > n) {
			m %= n;
			if (m == 0) {
				return n;
			}
		}

		int tmp = n;
		int mtmp = m;
		while (mtmp != 0) {
			tmp = n;
			n = mtmp;
			mtmp = tmp % n;
		}
		return n;
	}

	public static class ScreenSize
	{
		public int mWidth;
		public int mHeight;

		public ScreenSize(int width, int height)
		{
			mWidth = width;
			mHeight = height;
		}

		public int getWidth()
		{
			return mWidth;
		}

		public int getHeight()
		{
			return mHeight;
		}
	}

	/**
	 * Opens and decodes the stream on the calling thread, so it blocks; returns null when the URL
	 * is malformed, the read fails, or the data does not decode as an image.
	 */
	public static Bitmap loadImage(String url){
		Bitmap bitmap = null;
		 
		try {
			URL imgUrl = new URL(url);
			bitmap = BitmapFactory.decodeStream(imgUrl.openConnection().getInputStream());
		} catch (MalformedURLException me) {
			me.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		} 

		return bitmap;
	}
	
	/**
	 * commit writes synchronously, so this returns only after the value is stored.
	 */
	public static void setStringPreference(Context context, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putString(key, value);
		
		edit.commit();
	}
	
	public static void removePreference(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();

		edit.remove(key).commit();
	}

	public static void clearPreference(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();

		edit.clear().commit();
	}
	
	/**
	 * Returns "" when the key is absent, so a missing key and a stored empty value look the same.
	 */
	public static String getStringPreference(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		return pref.getString(key, "");
	}
	
	public static SharedPreferences getStringPreferenceAll(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		return pref;
	}

    /**
     * getPackageInfo throwing NameNotFoundException is the only signal used for "not installed".
     */
    public static boolean isPackageInstalled(Context ctx, String pkgName) {
    	PackageManager pms = ctx.getPackageManager();

    	try {
    		pms.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
    	} catch (PackageManager.NameNotFoundException e) {
    		return false;
    	}

    	return true;
    }
}
