// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.formats.MediaView): an empty
// frame, since no ad media is ever shown.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
