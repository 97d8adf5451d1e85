/*
 * Static helpers shared across the game: a Context slot that stays null until assigned, and two
 * calls that log at debug level under one tag, the second only when Defines.DEBUG is true at call
 * time.
 */
package com.lorrolix.bunnyshooter;

import android.content.Context;
import android.util.Log;

/**
 * Small shared helpers: the application context and logging under one tag.
 */
public class Util {

	private static final String TAG = "BunnyShooter";

	/**
	 * Set by BunnyShooterActivity when it is created; used wherever a Context is needed, such as
	 * for the assets.
	 */
	public static Context context;

	/**
	 * Always logged.
	 */
	public static void Log(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * Logged only when Defines.DEBUG is set.
	 */
	public static void DebugLog(String msg) {
		if (Defines.DEBUG) {
			Log.d(TAG, msg);
		}
	}
}
