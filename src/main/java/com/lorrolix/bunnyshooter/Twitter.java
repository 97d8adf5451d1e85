/*
 * Opens a web share page in the browser with the message as its text parameter. Unlike Facebook,
 * construction only stores the activity and message, and the page opens each time show() is
 * called, on whichever thread the caller uses.
 */
package com.lorrolix.bunnyshooter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shares a message through Twitter's web share page; show() opens it in the browser.
 */
public class Twitter {

	private static final String SHARE_URL = "https://twitter.com/intent/tweet?text=";

	private final Activity mActivity;
	private final String mMessage;

	public Twitter(Activity activity, String msg) {
		this.mActivity = activity;
		this.mMessage = msg;
	}

	/**
	 * Opens the share page. Without a browser to open it nothing happens.
	 */
	public void show() {
		try {
			// Form-encoded as UTF-8, so spaces become plus signs in the query.
			String url = SHARE_URL + URLEncoder.encode(mMessage, "UTF-8");
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (UnsupportedEncodingException e) {
		} catch (ActivityNotFoundException e) {
		}
	}
}
