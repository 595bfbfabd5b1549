/*
 * Turns a name into the Intent that opens that page within this app.
 */
package com.lanroro.udiosub;

import android.content.Context;
import android.content.Intent;

/**
 * Gives the Intent of the app's page of a name.
 */
public class PageHelper {

	// "list" is the start page, ListPage; any other name gives null.
	public Intent getPage(Context context, String name) {
		// equals is called on name, so a null name throws NullPointerException instead of giving
		// null.
		if (name.equals("list")) {
			return new Intent(context, ListPage.class);
		}
		return null;
	}
}
