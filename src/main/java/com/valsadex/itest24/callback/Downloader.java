/*
 * Contract for starting a download by id and hearing about its progress, completion or error
 * through a nested listener.
 */
package com.valsadex.itest24.callback;

import android.net.Uri;

public interface Downloader {

    interface DownloadListener {

        void onProgress(int downloaded, int totalSize, Long id);

        void onComplete(String url, String path);

        void onError(Exception e);

    }

    void download(String url, Uri uri, String filePath, Long id);

}
