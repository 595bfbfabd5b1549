/*
 * Checks the app's entry path under Robolectric. The manifest must resolve the launcher intent to
 * ListPage, onCreate must list the four titles, and a click must start the matching page with no
 * extras.
 */
package com.lanroro.udiosub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListPageTest {

	// The launcher intent opens ListPage, which lists the four pages; choosing one opens it.
	@Test
	public void launcherOpensListThatOpensThePageChosen() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
			.setPackage("com.lanroro.udiosub");
		// resolveActivity reads the manifest that Robolectric loads, so this fails if the
		// MAIN/LAUNCHER filter moves to another activity.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		assertEquals(ListPage.class.getName(), info.activityInfo.name);

		ListPage list = Robolectric.buildActivity(ListPage.class, launcher).setup().get();
		ListView view = list.getListView();
		assertEquals(4, view.getAdapter().getCount());
		assertEquals("Page 203134", view.getAdapter().getItem(0));
		assertEquals("Page 203137", view.getAdapter().getItem(3));

		// Position 2 reaches onListItemClick, so PAGES[2], Custompage203136, must start. The null
		// view is accepted because ListPage ignores it.
		view.performItemClick(null, 2, 2);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(Custompage203136.class.getName(), started.getComponent().getClassName());
		assertNull(started.getExtras());
	}
}
