// Stand-in for AndEngine's Debug (no engine): error messages go to android.util.Log.e.
package org.anddev.andengine.util;

import android.util.Log;

public class Debug {
	/**
	 * Fixed tag and no debug-level filter, unlike AndEngine's configurable Debug.
	 */
	public static final String TAG = "AndEngine";

	public static void e(final String pMessage) {
		Log.e(TAG, pMessage);
	}

	public static void e(final Throwable pThrowable) {
		Log.e(TAG, String.valueOf(pThrowable), pThrowable);
	}

	public static void e(final String pMessage, final Throwable pThrowable) {
		Log.e(TAG, pMessage, pThrowable);
	}
}
