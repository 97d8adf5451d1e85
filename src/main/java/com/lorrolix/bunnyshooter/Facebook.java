/*
 * Opens a web share page in the browser with the message as its quote parameter. All the work
 * happens in the constructor, so creating the object is the share and there is nothing to keep.
 */
package com.lorrolix.bunnyshooter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shares a message through Facebook's web share page, opened in the browser as soon as it is
 * created.
 */
public class Facebook {

	private static final String SHARE_URL = "https://www.facebook.com/sharer/sharer.php?quote=";

	public Facebook(Activity activity, String msg) {
		// Without a browser to open the page nothing happens.
		try {
			// Form-encoded as UTF-8, so spaces become plus signs and reserved characters are
			// percent-escaped before being appended to the query.
			String url = SHARE_URL + URLEncoder.encode(msg, "UTF-8");
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (UnsupportedEncodingException e) {
		} catch (ActivityNotFoundException e) {
		}
	}
}
