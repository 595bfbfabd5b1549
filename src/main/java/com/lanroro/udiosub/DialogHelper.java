/*
 * Builds the About dialog but does not show it. The OK button has a null listener, so a click only
 * dismisses the dialog.
 */
package com.lanroro.udiosub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Creates the About dialog, dialog 0 of every page.
 */
public class DialogHelper {

	public static Dialog createDialog(Activity activity) {
		return new AlertDialog.Builder(activity)
			.setTitle(R.string.app_name)
			.setMessage(R.string.about_text)
			.setPositiveButton(android.R.string.ok, null)
			.create();
	}
}
