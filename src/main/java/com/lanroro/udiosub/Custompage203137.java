/*
 * Shows one page in a WebView inside an action-bar activity. onCreate sets up the action bar
 * through ActionBarHelper and configures the WebView: alerts are confirmed silently, link clicks
 * go to ShouldOverrideUrlLoading, and downloads are handed to another app. It then picks the first
 * page: a path from the NAVIGATION_PAGE intent extra under this page's asset folder, else the
 * history saved by onSaveInstanceState, else the page named by a string resource. Start, resume,
 * pause, stop and destroy forward to LifecycleHelper, and the back key walks WebView history
 * first.
 */
package com.lanroro.udiosub;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;

public class Custompage203137 extends SherlockActivity {
	private MenuItem refreshItem;
	/**
	 * Static, so one helper is shared by every instance of this activity; onCreate uses it to get
	 * the "list" page that ActionBarHelper.setup receives.
	 */
	private static PageHelper pageHelper = new PageHelper();

	WebView webView;
	/**
	 * -1 means no mode chosen yet; onCreate fills it from ActionBarHelper.getMode, and onStart
	 * reapplies it each time the activity becomes visible.
	 */
	int actionBarMode = -1;
	private int mProgressCount = -1;
	boolean defaultFlag = true;
 	/**
 	 * Read in onCreateOptionsMenu, so a spinner requested before the menu existed is shown once
 	 * the refresh item is found.
 	 */
 	boolean progressVisible = false;
	/**
	 * Read once in onCreate; changing it later does not reach the WebView settings.
	 */
	boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;

	
    // Tells whether a file URL has no ".." path segment, so that it stays below its asset folder.
    private static boolean staysInAssetFolder(String url)
    {
        // getPathSegments returns decoded segments, so an escaped "%2E%2E" is caught as "..".
        // Example: NavLink "/../x.html" gives segments android_asset, Custompage203137, .., x.html
        // and returns false.
        for (String segment : Uri.parse(url).getPathSegments())
        {
            // The regex matches a single backslash, so a segment such as "a\..\b" splits into a,
            // .., b and is also rejected.
            for (String part : segment.split("\\\\"))
            {
                if (part.equals("..")) return false;
            }
        }
        return true;
    }

    // Calls a no-argument WebView method by reflection, ignoring it when it is not available.
    private void invokeWebViewMethod(String methodName)
    {
        // Skipped while no WebView has been found by onCreate.
        if (webView != null)
        {
            try
            {
                // getMethod finds public methods only. The three empty catches swallow a missing
                // method, denied access and any exception thrown inside the call, so the lifecycle
                // callback goes on either way.
                WebView.class.getMethod(methodName).invoke(webView);
            }
            catch (final NoSuchMethodException e)
            {
            	
            }
            catch (final IllegalAccessException e)
            {
            	
            }
            catch (final InvocationTargetException e)
            {
            	
            }
        }
    }	
	
	
    protected final void showProgress()
    {
        // Does nothing until onCreateOptionsMenu sets refreshItem; that method replays the spinner
        // when progressVisible is true.
        if (refreshItem != null)
        {
        	// Swaps the refresh icon for the indeterminate progress layout; hideProgress undoes
        	// this.
        	refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }	 		
    }
    
    
    protected final void hideProgress()
    {
        if (refreshItem != null)
        {	
        	// A null action view puts the item's normal icon back.
        	refreshItem.setActionView(null);
            
        }	
    }
	
   	@Override
	public void onBackPressed() {
   		// The helper is told before super, because the default back handling finishes the
   		// activity.
   		LifecycleHelper.onBackPressed(this);
	    super.onBackPressed();
	}	   
	
	
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.custompage203137); 
	    // Only a value still at -1 is replaced, so a mode set before onCreate is kept.
	    if (this.actionBarMode == -1) {
	    	this.actionBarMode = ActionBarHelper.getMode(this);
	    }
		
	    final ActionBar actionBar = getSupportActionBar();
	    
		// Without an action bar, setup and setMode are skipped, but the mode stays stored for
		// onStart.
		if (actionBar != null) {
			ActionBarHelper.setup(actionBar,
		     false,
		     pageHelper.getPage(this, "list"));
			
			ActionBarHelper.setMode(actionBar, this.actionBarMode);
		}	     
	    

	    // Must run before the CookieSyncManager.getInstance calls in onPause and onResume, which
	    // throw IllegalStateException if no instance was created.
	    CookieSyncManager.createInstance(this);	    
	    this.webView = (WebView) findViewById(R.id.webView1);
	    
	    class CustomChromeClient extends WebChromeClient 
	    {
		      @Override
		        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		          // Confirming lets the page script continue; returning true tells the WebView the
		          // alert is handled, so no dialog appears and the message only reaches standard
		          // output.
		          result.confirm();
		          System.out.println("Alert"+message);
		         return true;
		    }

		    @Override
		    public void onProgressChanged(WebView webView, int newProgress)
		    {
		       super.onProgressChanged(webView, newProgress);
		    }
	    }
	    
	    webView.setWebChromeClient(new CustomChromeClient());
	    if (this.geolocationEnabled) {
		    webView.getSettings().setGeolocationEnabled(true);
 	    }	    
	    
	    class CustomWebViewClient extends WebViewClient 
	    {	
		    @Override
     		public boolean shouldOverrideUrlLoading(WebView view, String url)	
			{				
		    	// A true result stops the WebView from loading the URL itself.
		    	return ShouldOverrideUrlLoading.shouldOverride(view,url);
    		}


			@Override
			public void onPageFinished(WebView webView, String url) { 
			 }		    
	    }
	
	
	    webView.setWebViewClient(new CustomWebViewClient());   
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    webView.getSettings().setLightTouchEnabled(true);
	    webView.getSettings().setDatabaseEnabled(true);
	    // Places WebSQL databases in the app's private databases folder, built from the package
	    // name.
	    webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
	    webView.getSettings().setDomStorageEnabled(true);
	    
	    // setPluginState exists from API 8, so older devices skip it.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	    	webView.getSettings().setPluginState(WebSettings.PluginState.ON);
	    }
	
 
		// One flag drives zoom controls, zoom support, overview mode and wide viewport together.
		webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
		webView.getSettings().setSupportZoom(this.zoomEnabled);
	    webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
	    webView.getSettings().setUseWideViewPort(this.zoomEnabled); 	    
    
	    
	    ///////////////DOWNLOAD FILES//////////////
	    webView.setDownloadListener(new DownloadListener() {
		        public void onDownloadStart(String url, String userAgent,
		                String contentDisposition, String mimetype,
		                long contentLength) {
		            // The download is handed to whichever app views the URL. If no app does,
		            // the download is dropped and the page stays open.
		            Intent i = new Intent(Intent.ACTION_VIEW);
		            // Only the URL is passed on; user agent, content disposition, MIME type and
		            // length are not put in the intent.
		            i.setData(Uri.parse(url));
		            try {
		            	startActivity(i);
		            } catch (ActivityNotFoundException e) {
		            }
		        }
	    });
	    ////////////////////////////////////////
	    	   
	    String NavLink = "";
	    
		// getStringExtra returns null when the extra is absent, which the check below covers along
		// with "".
		Intent startingIntent = getIntent();

		if (startingIntent != null)
			NavLink = startingIntent.getStringExtra("com.lanroro.udiosub.NAVIGATION_PAGE");			
	
		
			// An extra wins over saved state. Since getIntent returns the same intent after a
			// rotation, a page opened by extra reloads that page instead of restoring history.
			if (NavLink == null || NavLink.equals("")) {
			    if (savedInstanceState != null) {					
			    	// Reads the back/forward list that onSaveInstanceState wrote with saveState.
			    	webView.restoreState(savedInstanceState);
			    }
			    else {
				    webView.loadUrl(getString(R.string.Custompage203137_webview_content));	
			    }				
			}
			else {
	    		String pageToArrive = "file:///android_asset/Custompage203137" + NavLink;
	    		if (staysInAssetFolder(pageToArrive)) {
	 	    		webView.loadUrl(pageToArrive);
	    		}
	    		else {
	    			// A path with ".." falls back to the default page.
	    			webView.loadUrl(getString(R.string.Custompage203137_webview_content));
	    		}
			}

		LifecycleHelper.attach(
		     this,
		     (LinearLayout) findViewById(R.id.contentLayout),
		     ContentMode.NONE);		

	    ActivitySetup.apply(this);	    
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	    	// Only dialog id 0 is built here; other ids go to the framework.
	    	case 0: return DialogHelper.createDialog(this);
	    }
	    return super.onCreateDialog(id);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getSupportMenuInflater();
	    // Both menus go into the same Menu, so findItem below searches the two together; if no
	    // refresh item is found, showProgress and hideProgress do nothing.
	    inflater.inflate(R.menu.webview_options_menu, menu);
	    inflater.inflate(R.menu.default_options_menu, menu);	    
		refreshItem =  menu.findItem(R.id.refresh);
		if (progressVisible) showProgress();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
	    LifecycleHelper.onDestroy(this);
	    super.onDestroy();
	}

	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Consuming the key while history exists keeps the activity open; once there is no page to
	    // go back to, the key goes to the framework.
	    if( keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() ) {
	    	webView.goBack();
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {

	    	case R.id.refresh:
	    		if (webView != null) webView.reload(); 	    		
	    		break;
	    	
    		default:
    		    // Other items go to ActionBarHelper first, then to super; false is returned only
    		    // when neither handles the item.
    		    if (!ActionBarHelper.onOptionsItemSelected(this, item) && !super.onOptionsItemSelected(item)) {
    		        return false;
    		    }
    		    break;	    	
	    }
	    return true;
	}

	@Override
	protected void onPause() {
	    // LifecycleHelper runs before super, and the WebView and cookie syncing are paused after
	    // it.
	    LifecycleHelper.pause();
	    LifecycleHelper.onPause(this);
	    super.onPause();
	    // WebView.onPause is public only from API 11; looking it up by reflection makes it a
	    // silent no-op on older versions.
	    invokeWebViewMethod("onPause");
	    // Matches startSync in onResume.
	    CookieSyncManager.getInstance().stopSync();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	    super.onPrepareDialog(id, dialog);
	}
	
	@Override
	protected void onResume() {
			super.onResume();
			invokeWebViewMethod("onResume");
			CookieSyncManager.getInstance().startSync();
			LifecycleHelper.onResume(this);			
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Stores the WebView history that onCreate restores when no page extra is given.
	    webView.saveState(outState);
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    LifecycleHelper.onStart(this);
	    // Reapplied on each start, since actionBarMode is only set in onCreate.
	    ActionBarHelper.applyMode(getSupportActionBar(), this.actionBarMode);
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    // Runs after super, the reverse of onStart's order.
	    LifecycleHelper.stop();
	}
}
