/*
 * Keeps one ContextComponent in a static field, built from the Context given to the first
 * getInstance call; later calls return it, whatever Context they pass.
 */
package com.valsadex.itest24.injection.context;

import android.content.Context;

import com.valsadex.itest24.injection.AppComponent;

public class ContextComponent implements AppComponent {

    private static ContextComponent instance;

    public static ContextComponent getInstance(Context context) {
        if (instance == null) {
            instance = new ContextComponent(context);
        }
        return instance;
    }

    public ContextComponent(Context context) {

    }
}
