/*
 * Shows a local periodic-table HTML page full-screen in landscape inside a WebView, with a spinner
 * that stays up while loading and a refresh menu item that appears only after loading ends.
 * setUpWebView configures the main WebView and loads the asset, and the shared web client clears
 * the loading state whenever a page finishes. The chrome client turns windows opened by the page
 * into a second WebView added to the same frame. When a page whose URL contains the close-popup
 * marker finishes, that popup is removed and the main page is set up and loaded again.
 */
package com.valsadex.itest24.view.activity.main;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valsadex.itest24.R;
import com.valsadex.itest24.view.activity.BaseActivity;

public class PeriodicTableActivity extends BaseActivity {
    private static String TAG = PeriodicTableActivity.class.getSimpleName();
    private LinearLayout progressContainer;
    private LinearLayout webViewFrame;
    private WebView webView;
    private WebView popupWebView;
    boolean loading;
    private ProgressBar progressBar;


    /**
     * The main WebView and every popup use this client, so its callbacks fire for pages in either
     * view.
     */
    private class PeriodicTableWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Uri.parse(url).getHost();
            // Matches any URL containing this path and query, for example a popup that navigates
            // to .../plugins/close_popup.php?reload=1.
            if (url.contains("/plugins/close_popup.php?reload")) {
                // Only the popup in popupWebView is removed, which is the most recently created
                // one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webViewFrame.removeView(popupWebView);
                        setUpWebView();
                    }
                }, 600);
            }
            // This runs for every finished page, popups included, so the spinner and menu follow
            // whichever page finished last.
            setLoadingState(false);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            setLoadingState(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // Only m.facebook.com pages are loaded inside the WebView
            if (!"m.facebook.com".equals(host)) {
                // Returning true stops the WebView from loading the URL. A null host, as with
                // file: URLs, also lands here, so only the exact host m.facebook.com continues.
                return true;
            }

            return false;
        }
    }

    class PeriodicTableChromeClient extends WebChromeClient {

        @Override
        public void onCloseWindow(WebView window) {
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            // Each window the page opens gets a new view that uses this same chrome client, so
            // windows opened from a popup come back here and replace popupWebView.
            final WebView currentlyActiveForcePopupWebView = new WebView(getApplicationContext());
            currentlyActiveForcePopupWebView.setVerticalScrollBarEnabled(false);
            currentlyActiveForcePopupWebView.setHorizontalScrollBarEnabled(false);
            currentlyActiveForcePopupWebView.setWebViewClient(new PeriodicTableWebViewClient());
            currentlyActiveForcePopupWebView.setWebChromeClient(this);
            currentlyActiveForcePopupWebView.getSettings().setJavaScriptEnabled(true);
            currentlyActiveForcePopupWebView.getSettings().setDomStorageEnabled(true);
            currentlyActiveForcePopupWebView.getSettings().setSupportZoom(false);
            currentlyActiveForcePopupWebView.getSettings().setBuiltInZoomControls(false);
            currentlyActiveForcePopupWebView.getSettings().setSupportMultipleWindows(true);
            currentlyActiveForcePopupWebView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            webViewFrame.addView(currentlyActiveForcePopupWebView);
            popupWebView = currentlyActiveForcePopupWebView;

            // WebView receives the view for the new window through the transport in resultMsg, and
            // sending the message hands the popup over; returning true reports that a window was
            // created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(currentlyActiveForcePopupWebView);
            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage msg) {
            Log.i(TAG, "onConsoleMessage: " + msg.message());
            return true;
        }
    }

    /**
     * Called from onCreate and again after a popup closes, so each call installs new client
     * instances and reloads the asset page.
     */
    private void setUpWebView() {
        webView.setWebViewClient(new PeriodicTableActivity.PeriodicTableWebViewClient());
        webView.setWebChromeClient(new PeriodicTableActivity.PeriodicTableChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        webView.loadUrl("file:///android_asset/periodic_table/periodictable.html");
    }


    /**
     * The field must be set before invalidateOptionsMenu, because onCreateOptionsMenu reads it
     * when the menu is rebuilt.
     */
    private void setLoadingState(boolean loading) {
        this.loading = loading;
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        progressContainer.setVisibility(loading ? View.VISIBLE : View.GONE);
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_periodic_table);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        progressContainer = findViewById(R.id.parent_progressBar);
        webView = findViewById(R.id.commentsView);
        webViewFrame = findViewById(R.id.webview_frame);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.VISIBLE);
        // The menu stays empty from here until the first onPageFinished.
        setLoadingState(true);
        setUpWebView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!loading) {
            // While a page is loading the menu has no items, so refresh cannot be tapped.
            getMenuInflater().inflate(R.menu.fb_comments, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_refresh) {
            // This case does not return, so it falls through to the superclass result.
            webView.reload();
        }

        return super.onOptionsItemSelected(item);
    }
}
