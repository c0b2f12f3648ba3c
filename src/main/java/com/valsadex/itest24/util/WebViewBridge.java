/*
 * Exposes fastForward and rewind to JavaScript in a WebView; each one only shows a short, centred
 * info toast with a fixed string resource.
 */
package com.valsadex.itest24.util;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.valsadex.itest24.R;

public class WebViewBridge {
    Context context;

    public WebViewBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void fastForward() {
        CustomToast.showCenteredInfo(this.context, this.context.getString(R.string.fast_forward_5_second), false);
    }

    @JavascriptInterface
    public void rewind() {
        CustomToast.showCenteredInfo(this.context, this.context.getString(R.string.rewind_5_second), false);
    }
}
