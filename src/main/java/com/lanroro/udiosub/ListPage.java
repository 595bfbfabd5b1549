/*
 * Fills a plain text list from the page_titles strings. A tap on row n starts the activity at
 * PAGES[n].
 */
package com.lanroro.udiosub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;

/**
 * The start: lists the four pages' titles and opens the one chosen.
 */
public class ListPage extends SherlockListActivity {
	// In the order of the page_titles array.
	private static final Class<?>[] PAGES = {
		Custompage203134.class,
		Custompage203135.class,
		Custompage203136.class,
		Custompage203137.class
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this,
			android.R.layout.simple_list_item_1,
			getResources().getStringArray(R.array.page_titles)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes PAGES directly, so page_titles must have exactly four entries in the
		// same order. An extra title would throw ArrayIndexOutOfBoundsException when tapped. For
		// example, row 2 opens Custompage203136.
		startActivity(new Intent(this, PAGES[position]));
	}
}
