/*
 * Keeps the action bar code that every page shares in one place. setup turns on the up arrow for
 * pages other than home and stores the home Intent in a static field. onOptionsItemSelected later
 * copies that field when the home item is chosen. The field is shared by all pages, so setup must
 * run before home is handled, and the most recent call decides where home goes.
 */
package com.lanroro.udiosub;

import android.app.Activity;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Sets up a page's action bar and handles the items that every page shares: home and About.
 */
public class ActionBarHelper {
	private static Intent homePage;

	// The up arrow shows on pages that are not home; homePage is what the home item starts.
	public static void setup(ActionBar actionBar, boolean isHome, Intent homePage) {
		actionBar.setDisplayHomeAsUpEnabled(!isHome);
		ActionBarHelper.homePage = homePage;
	}

	public static boolean onOptionsItemSelected(Activity activity, MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				Intent intent = new Intent(homePage);
				// CLEAR_TOP closes the pages above an existing home activity in the task, so home
				// does not stack a second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				return true;
			case R.id.about:
				activity.showDialog(0);
				return true;
		}
		// False lets the calling page handle other items itself, such as refresh.
		return false;
	}

	// Modes are ActionBar.NAVIGATION_MODE_*.
	public static int getMode(SherlockActivity activity) {
		return activity.getSupportActionBar().getNavigationMode();
	}

	public static void setMode(ActionBar actionBar, int mode) {
		actionBar.setNavigationMode(mode);
	}

	public static void applyMode(ActionBar actionBar, int mode) {
		// Unlike setMode, this accepts a page that has no action bar and then does nothing.
		if (actionBar != null) {
			setMode(actionBar, mode);
		}
	}
}
