/*
 * Stand-in for the ad and statistics service that the page template hooks into: its banner slot,
 * sessions, pauses and back press. That service is not rebuilt here; each call does nothing.
 */
package com.lanroro.udiosub;

import android.app.Activity;
import android.widget.LinearLayout;

public class LifecycleHelper {

	public static void attach(Activity activity, LinearLayout contentLayout, ContentMode mode) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void pause() {
	}

	public static void onPause(Activity activity) {
	}

	public static void stop() {
	}

	public static void onBackPressed(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}
}
