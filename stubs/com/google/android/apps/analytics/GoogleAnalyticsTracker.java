// Stand-in for the analytics service: logs each call, sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";

	private static GoogleAnalyticsTracker sInstance;

	private GoogleAnalyticsTracker() {

	}

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if(sInstance == null) {
			sInstance = new GoogleAnalyticsTracker();
		}
		return sInstance;
	}

	public void start(final String pAccountId, final int pDispatchPeriod, final Context pContext) {
		Log.i(TAG, "start: account=" + pAccountId + ", dispatchPeriod=" + pDispatchPeriod + ", context=" + pContext);
	}

	/**
	 * Only logs here; the real tracker queues the event for dispatch to the analytics service.
	 */
	public void trackEvent(final String pCategory, final String pAction, final String pLabel, final int pValue) {
		Log.i(TAG, "trackEvent: category=" + pCategory + ", action=" + pAction + ", label=" + pLabel + ", value=" + pValue);
	}
}
