/*
 * Loads the Facebook comments plugin for a given page URL in a full-screen WebView. Back and
 * reload buttons sit beside a progress overlay that hides once a page finishes.
 */
package com.valsadex.itest24.view.activity.main;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.valsadex.itest24.R;
import com.valsadex.itest24.view.activity.BaseActivity;

/**
 * Shows the Facebook comments of the page given as the "url" extra, full screen in a WebView.
 */
public class FbCommentsActivity extends BaseActivity {

    private LinearLayout progressContainer;
    private WebView webView;

    private void setLoading(boolean isLoading) {
        progressContainer.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_html_data_full_screen);

        progressContainer = findViewById(R.id.parent_progressBar);
        webView = findViewById(R.id.htmlView);
        findViewById(R.id.btn_img_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_img_reload).setOnClickListener(v -> webView.reload());

        webView.getSettings().setJavaScriptEnabled(true);
        // The overlay is shown only before the first load; reloads and later navigation can only
        // hide it again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setLoading(false);
            }
        });

        setLoading(true);
        String url = getIntent().getStringExtra("url");
        // Uri.encode escapes the page URL, so its own ? and & stay inside href instead of
        // splitting the plugin's query; numposts asks for 20 comments.
        webView.loadUrl("https://www.facebook.com/plugins/comments.php?href=" + Uri.encode(url) + "&numposts=20");
    }
}
