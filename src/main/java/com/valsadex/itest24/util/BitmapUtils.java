/*
 * Converts a Bitmap to Base64 text for storage and wraps a Bitmap in a drawable with rounded
 * corners.
 */
package com.valsadex.itest24.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static String encodeToBase64(Bitmap image) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect; Base64.DEFAULT wraps its
        // output with line breaks.
        image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOS);
        byte[] byteArray = byteArrayOS.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    public static RoundedBitmapDrawable createRoundedDrawable(Context context, Bitmap src) {
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), src);
        // The radius is half the larger side, so a 100×100 bitmap gets radius 50 and shows as a
        // circle.
        roundedBitmapDrawable.setCornerRadius(Math.max(src.getWidth(), src.getHeight()) / 2.0f);
        return roundedBitmapDrawable;
    }
}
