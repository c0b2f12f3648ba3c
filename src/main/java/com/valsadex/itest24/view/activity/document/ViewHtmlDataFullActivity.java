/*
 * Shows an HTML string passed in the intent full screen in a WebView, with JavaScript on and with
 * back and reload buttons. onCreate reads the html_data extra and closes with a toast when it has
 * no text; otherwise it loads the HTML against a fixed base URL. setLoading toggles the progress
 * views around each load.
 */
package com.valsadex.itest24.view.activity.document;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valsadex.itest24.R;
import com.valsadex.itest24.view.activity.BaseActivity;

public class ViewHtmlDataFullActivity extends BaseActivity {

    private LinearLayout progressContainer;
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView backButton;
    private ImageView reloadButton;

    private String htmlData;

    /**
     * Shows or hides the bar and its container together, then asks for the options menu to be
     * rebuilt.
     */
    private void setLoading(boolean isLoading){
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        progressContainer.setVisibility(isLoading ? View.VISIBLE : View.GONE);

        invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_html_data_full_screen);

        progressContainer = findViewById(R.id.parent_progressBar);
        webView = findViewById(R.id.htmlView);
        progressBar = findViewById(R.id.progressBar);

        backButton = findViewById(R.id.btn_img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        reloadButton = findViewById(R.id.btn_img_reload);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoading(true);
                webView.reload();
                setLoading(false);
            }
        });


        Intent intent = getIntent();

        htmlData = intent.getStringExtra("html_data");

        // TextUtils.isEmpty covers both a missing extra and one with no text, so nothing is loaded
        // in either case.
        if(TextUtils.isEmpty(htmlData)){
            Toast.makeText(getApplicationContext(), "Data is empty", Toast.LENGTH_LONG).show();

            finish();
            return;
        }

        setLoading(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Relative links and resources in the HTML resolve against the given base URL, and the
        // data is read as UTF-8 HTML.
        webView.loadDataWithBaseURL("http://bar", htmlData, "text/html", "utf-8", "");

        setLoading(false);
    }

    @Override
    protected void onDestroy() {


        super.onDestroy();
    }



}
