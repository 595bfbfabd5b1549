/*
 * Gives a WebViewClient its URL-loading decision. The URL's scheme decides between letting the
 * WebView load it and firing an ACTION_VIEW intent from the view's context.
 */
package com.lanroro.udiosub;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Decides which links a page's WebView loads itself and which go to another app.
 */
public class ShouldOverrideUrlLoading {

	// http, https and file URLs stay in the WebView (false); any other scheme, such as mailto:,
	// tel: or market:, is handed to the app that views it (true).
	public static boolean shouldOverride(WebView view, String url) {
		Uri uri = Uri.parse(url);
		// A URL with no scheme gives null here. The literal-first equalsIgnoreCase calls accept
		// null, so such a URL takes the intent path.
		String scheme = uri.getScheme();
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme)) {
			return false;
		}
		try {
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			// No app views it: the link is dropped and the page stays as it is.
		}
		// Returns true even when no app took the intent, so the WebView never tries to load a
		// scheme it cannot show.
		return true;
	}
}
