/*
 * Stand-in for the ad and statistics service's setup of a page. That service is not rebuilt here;
 * apply does nothing.
 */
package com.lanroro.udiosub;

import android.app.Activity;

public class ActivitySetup {

	public static void apply(Activity activity) {
	}
}
