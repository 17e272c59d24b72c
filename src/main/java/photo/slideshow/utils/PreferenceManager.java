/*
 * Wraps the private "slideshow" SharedPreferences in static getters and setters. init must run
 * before any of them, since they all use prefs. Setters save with apply, which writes in the
 * background; getters fall back to false for music and black for the back colour.
 */
package photo.slideshow.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The app's settings, kept in SharedPreferences; init runs at start, before any screen.
 */
public class PreferenceManager {
	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getSharedPreferences("slideshow", Context.MODE_PRIVATE);
	}

	public static void setisMusic(boolean isMusic) {
		prefs.edit().putBoolean("isMusic", isMusic).apply();
	}

	public static boolean getisMusic() {
		return prefs.getBoolean("isMusic", false);
	}

	public static int getBackColor() {
		return prefs.getInt("backColor", Color.BLACK);
	}

	public static void setCounter(int counter) {
		prefs.edit().putInt("counter", counter).apply();
	}
}
