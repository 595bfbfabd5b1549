/*
 * Drives Custompage203134 through Robolectric as the representative page. Checks which URL its
 * WebView loads from the NAVIGATION_PAGE extra or from saved state, then back and refresh, then
 * the home, About and unknown menu items. Also covers link and download routing, JavaScript
 * alerts, pause and resume forwarding, and the action bar mode. The helpers open a fully set up
 * page, reach its WebView's shadow and build its options menu. Where a behaviour must hold for
 * every page, the test loops over PAGES and finds each WebView by R.id.webView1.
 */
package com.lanroro.udiosub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.android.internal.view.menu.MenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PageTest {
	/**
	 * Where a page opened without a usable extra points its WebView. Tests compare against it to
	 * show an extra was rejected.
	 */
	private static final String DEFAULT = "file:///android_asset/Custompage203134/index.html";
	/**
	 * Must equal the key the page reads, or every extra here would be ignored and the tests would
	 * only see DEFAULT.
	 */
	private static final String NAVIGATION_PAGE = "com.lanroro.udiosub.NAVIGATION_PAGE";
	private static final Class<?>[] PAGES = {Custompage203134.class, Custompage203135.class, Custompage203136.class, Custompage203137.class};

	private static Custompage203134 open(Intent intent) {
		// setup runs create, start, postCreate and resume, so the WebView has already loaded when
		// the page is returned.
		return Robolectric.buildActivity(Custompage203134.class, intent).setup().get();
	}

	private static ShadowWebView web(Custompage203134 page) {
		// Reads the page's webView field directly, so that field must stay visible to this
		// package.
		return shadowOf(page.webView);
	}

	// The options menu as the window builds it, with its items.
	private static MenuBuilder menu(Activity page) {
		MenuBuilder menu = new MenuBuilder(page);
		// Runs the page's own menu creation, as the window would, to fill this MenuBuilder with
		// the real items such as refresh and about.
		page.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	private static String loadedWith(String navigationPage) {
		// Uses a fresh page for each extra and returns the last URL its WebView was asked to load.
		return web(open(new Intent().putExtra(NAVIGATION_PAGE, navigationPage))).getLastLoadedUrl();
	}

	// Each page opened with no extra shows its default content, which its assets hold.
	@Test
	public void eachPageShowsItsDefaultContent() throws Exception {
		for (Class<?> type : PAGES) {
			Activity page = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
			String name = type.getSimpleName();
			WebView webView = page.findViewById(R.id.webView1);
			// The URL is built from the simple class name, so each page's assets must sit in a
			// folder named exactly after its class.
			assertEquals("file:///android_asset/" + name + "/index.html", shadowOf(webView).getLastLoadedUrl());
			try (InputStream asset = page.getAssets().open(name + "/index.html")) {
				// Reading the asset proves the file ships with the app. Finding the class name
				// inside ties each folder to its own page rather than to a copy of another one.
				assertTrue(new String(asset.readAllBytes(), "UTF-8").contains(name));
			}
		}
	}

	// The NAVIGATION_PAGE extra is loaded below the page's asset folder; empty or with a
	// ".." segment, the default content is shown.
	@Test
	public void navigationPageExtra() {
		assertEquals("file:///android_asset/Custompage203134/about.html", loadedWith("/about.html"));
		assertEquals(DEFAULT, loadedWith(""));
		// A ".." segment could climb into another page's folder, so the whole extra is refused
		// rather than trimmed.
		assertEquals(DEFAULT, loadedWith("/../Custompage203135/index.html"));
		// The Java string is "/a\../x.html". The backslash also has to count as a separator here,
		// so "a\.." is refused like "..".
		assertEquals(DEFAULT, loadedWith("/a\\../x.html"));
	}

	// Recreated with saved state and no extra, the WebView's state is restored.
	@Test
	public void savedStateIsRestored() {
		ActivityController<Custompage203134> first = Robolectric.buildActivity(Custompage203134.class).setup();
		// A second history entry makes the restored URL differ from DEFAULT, which proves the
		// saved state was used rather than the default load.
		web(first.get()).pushEntryToHistory("file:///android_asset/Custompage203134/other.html");
		Bundle state = new Bundle();
		first.saveInstanceState(state);

		// setup(state) passes the bundle to onCreate and onRestoreInstanceState. With no extra,
		// restoring must win over loading DEFAULT.
		Custompage203134 again = Robolectric.buildActivity(Custompage203134.class).setup(state).get();
		assertEquals("file:///android_asset/Custompage203134/other.html", again.webView.getUrl());
	}

	// Back steps through the WebView's history, then closes the page.
	@Test
	public void backStepsThroughHistoryThenCloses() {
		Custompage203134 page = open(new Intent());
		// Two entries allow exactly one step back. The first press goes back, and the second finds
		// no earlier entry and finishes the page.
		web(page).pushEntryToHistory(DEFAULT);
		web(page).pushEntryToHistory("file:///android_asset/Custompage203134/other.html");
		pressBack(page);
		// One goBack call on the shadow means the first press went to the WebView instead of
		// closing the page.
		assertEquals(1, web(page).getGoBackInvocations());
		assertFalse(page.isFinishing());
		pressBack(page);
		assertTrue(page.isFinishing());
	}

	private static void pressBack(Activity page) {
		// A down and then an up event with one timestamp make one complete press, so back handling
		// on either event is exercised.
		long now = SystemClock.uptimeMillis();
		page.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		page.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
	}

	// Refresh reloads; the spinner goes on the refresh item and off again, and a menu
	// created while progressVisible shows it.
	@Test
	public void refreshAndProgress() {
		Custompage203134 page = open(new Intent());
		MenuBuilder menu = menu(page);
		// The options panel id routes the item to the page's item handling, as a real tap would.
		assertTrue(page.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.refresh)));
		assertEquals(1, web(page).getReloadInvocations());

		assertNull(menu.findItem(R.id.refresh).getActionView());
		// showProgress and hideProgress change the menu built above, so the page must keep the
		// refresh item from its most recent menu creation.
		page.showProgress();
		assertTrue(menu.findItem(R.id.refresh).getActionView() instanceof ProgressBar);
		page.hideProgress();
		assertNull(menu.findItem(R.id.refresh).getActionView());

		// Setting the flag directly stands for loading still in progress when the menu is rebuilt,
		// so the new menu must start with the spinner.
		page.progressVisible = true;
		assertTrue(menu(page).findItem(R.id.refresh).getActionView() instanceof ProgressBar);
	}

	// The up item returns to ListPage; About shows dialog 0; other items are not
	// handled.
	@Test
	public void homeAboutAndUnknownItems() {
		Custompage203134 page = open(new Intent());
		MenuBuilder menu = menu(page);
		// Home is added by hand because the options menu does not contain it. The action bar sends
		// it as android.R.id.home.
		assertTrue(page.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.add(0, android.R.id.home, 0, "Up")));
		Intent home = shadowOf(page).getNextStartedActivity();
		assertEquals(ListPage.class.getName(), home.getComponent().getClassName());
		// A bitwise test, since the intent may carry other flags as well.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		assertTrue(page.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.about)));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		// The title comes from the app_name string.
		assertEquals("udiosub", shadowOf(about).getTitle().toString());

		// An id the page does not know must give false and start nothing, which leaves the item to
		// the caller.
		assertFalse(page.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.add(0, 12345, 0, "Other")));
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	// Web links stay in the WebView; other schemes start a view intent.
	@Test
	public void linksToOtherSchemesLeaveTheWebView() {
		Custompage203134 page = open(new Intent());
		WebViewClient client = web(page).getWebViewClient();
		// False means the WebView loads the URL itself.
		assertFalse(client.shouldOverrideUrlLoading(page.webView, "https://example.org/"));
		assertFalse(client.shouldOverrideUrlLoading(page.webView, "file:///android_asset/Custompage203134/a.html"));
		assertNull(shadowOf(page).getNextStartedActivity());

		// True together with a started VIEW intent carrying the same URL shows the link left the
		// WebView.
		assertTrue(client.shouldOverrideUrlLoading(page.webView, "mailto:someone@example.org"));
		assertView("mailto:someone@example.org", shadowOf(page).getNextStartedActivity());
		assertTrue(client.shouldOverrideUrlLoading(page.webView, "tel:123"));
		assertView("tel:123", shadowOf(page).getNextStartedActivity());

		// With no app to view it, the link is still kept out of the WebView, and the page stays open.
		shadowOf(page.getApplication()).checkActivities(true);
		// With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
		// resolves. ShouldOverrideUrlLoading catches it and still returns true.
		assertTrue(client.shouldOverrideUrlLoading(page.webView, "tel:123"));
		assertFalse(page.isFinishing());
	}

	/**
	 * Checks only action and data, so any flags or categories the page adds do not matter.
	 */
	private static void assertView(String url, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	// A download starts a view intent for its URL.
	@Test
	public void downloadStartsViewIntent() {
		Custompage203134 page = open(new Intent());
		// The arguments are URL, user agent, content disposition, MIME type and length. Only the
		// URL has to reach the intent.
		web(page).getDownloadListener().onDownloadStart("https://example.org/a.pdf", "agent", "", "application/pdf", 10);
		assertView("https://example.org/a.pdf", shadowOf(page).getNextStartedActivity());

		// With no app to view it, the download is dropped and the page stays open.
		shadowOf(page.getApplication()).checkActivities(true);
		// Runs on every page class, so none of them may let ActivityNotFoundException escape. An
		// escaping exception would fail the test before isFinishing is read.
		for (Class<?> type : PAGES) {
			Activity other = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
			WebView webView = other.findViewById(R.id.webView1);
			shadowOf(webView).getDownloadListener().onDownloadStart("https://example.org/a.pdf", "agent", "", "application/pdf", 10);
			assertFalse(other.isFinishing());
		}
	}

	// A JavaScript alert is confirmed at once and printed.
	@Test
	public void alertIsConfirmedAndPrinted() {
		Custompage203134 page = open(new Intent());
		boolean[] confirmed = {false};
		// The callback records the result the page chooses: true for confirm, false for cancel.
		JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer so the printed text can be read. Autoflush keeps each
		// println in the buffer.
		System.setOut(new PrintStream(printed, true));
		try {
			// True tells the WebView the page handled the alert, so the WebView shows no dialog of
			// its own.
			assertTrue(web(page).getWebChromeClient().onJsAlert(page.webView, DEFAULT, "hello", result));
		} finally {
			// Restored in finally so a failed assertion does not leave later tests printing into
			// the buffer.
			System.setOut(out);
		}
		assertTrue(confirmed[0]);
		// The printed form is "Alert" followed directly by the message, with no separator.
		assertEquals("Alerthello", printed.toString().trim());
	}

	// Pause and resume reach the WebView.
	@Test
	public void pauseAndResumeReachTheWebView() {
		ActivityController<Custompage203134> controller = Robolectric.buildActivity(Custompage203134.class).setup();
		// The page must pass pause on to its WebView's onPause, which the shadow records. Resume
		// works the same way below.
		controller.pause();
		assertTrue(web(controller.get()).wasOnPauseCalled());
		controller.resume();
		assertTrue(web(controller.get()).wasOnResumeCalled());
	}

	// A mode set before onCreate is kept and applied on start; unset, the bar's own mode
	// is used.
	@Test
	public void actionBarMode() {
		Custompage203134 plain = open(new Intent());
		// With nothing set beforehand, actionBarMode ends up as NAVIGATION_MODE_STANDARD, the
		// bar's own mode.
		assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, plain.actionBarMode);

		ActivityController<Custompage203134> controller = Robolectric.buildActivity(Custompage203134.class);
		// Set before setup, so onCreate finds a value already present and must keep it rather than
		// read the bar's mode.
		controller.get().actionBarMode = ActionBar.NAVIGATION_MODE_LIST;
		Custompage203134 page = controller.setup().get();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, page.actionBarMode);
		// The bar reports the same mode, so the stored value was applied as well as kept.
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, page.getSupportActionBar().getNavigationMode());
	}
}
