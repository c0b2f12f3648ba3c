// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.formats.NativeAd): only its
// Image type is used; no native ad is ever delivered here.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
