// Stand-in for the SmartAds library (com.nf.kdroid.smartads.SmartAdBanner): a banner view that
// never loads an ad, so it stays gone and shows nothing.
package com.nf.kdroid.smartads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SmartAdBanner extends View {

    public SmartAdBanner(Context context) {
        this(context, null);
    }

    public SmartAdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public interface Listener {
        void onSmartAdBannerDone(int adType);

        void onSmartAdBannerFail(int adType);
    }
}
