// Stand-in for AndEngine's MultiTouch: whether the Android version and the device support multi-touch.
package org.anddev.andengine.extension.input.touch.controller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class MultiTouch {
	/** Multi-touch came with Android 2.0 (API 5). */
	public static boolean isSupportedByAndroidVersion() {
		return Build.VERSION.SDK_INT >= 5;
	}

	public static boolean isSupported(final Context pContext) {
		return isSupportedByAndroidVersion() && pContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
	}
}
