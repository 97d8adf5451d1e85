// Stand-in for the ad install service: logs each call, sends nothing.
package com.lorrolix.adsclient;

import android.content.Context;
import android.util.Log;

public class BCFGAds {
	private static final String TAG = "BCFGAds";

	public static void registerInstall(final Context pContext) {
		Log.i(TAG, "registerInstall: " + pContext.getPackageName());
	}
}
