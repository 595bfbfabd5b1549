/*
 * Unlike ListPageTest, nothing here names ListPage. The activity class is loaded with
 * Class.forName from the name the manifest resolves to, so the run follows whatever the manifest
 * declares. The only checks are that something resolves and that its screen has a list to print.
 */
package com.lanroro.udiosub;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part in starting the app: resolves the manifest's MAIN/LAUNCHER intent, starts that
 * activity and prints the titles on its screen. Left out of the plain test run; the README runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Limiting the match to the app's own package keeps other apps' launcher activities out.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
			.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		// resolveActivity gives null when nothing matches, and the message then names the missing
		// filter.
		assertNotNull("no MAIN/LAUNCHER activity", info);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		// asSubclass throws ClassCastException if the manifest names a class that is not an
		// Activity.
		Activity activity = Robolectric.buildActivity(
			Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
		// Finds the standard list of a list activity. A launcher activity without one gives null,
		// and the loop then throws NullPointerException.
		ListView list = activity.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println(list.getAdapter().getItem(i));
		}
	}
}
