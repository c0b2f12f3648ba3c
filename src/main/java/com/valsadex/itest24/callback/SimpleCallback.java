/*
 * One-method callback that signals an operation has finished, with no result.
 */
package com.valsadex.itest24.callback;

public interface SimpleCallback {
    void onDone();
}
