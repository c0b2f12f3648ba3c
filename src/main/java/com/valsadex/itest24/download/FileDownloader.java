/*
 * Fetches a URL over HttpURLConnection on a new background thread and streams the bytes into
 * either a content URI or a file path, reporting progress, completion or failure. The worker
 * thread never calls the listener itself: each notification is posted to the supplied Handler, so
 * listener methods run on that Handler's thread. With no Handler, no callback fires at all.
 * Progress is reported each time more than 10 KB has arrived since the last report, and completion
 * follows only when the whole stream was copied without an IOException.
 */
package com.valsadex.itest24.download;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.valsadex.itest24.callback.Downloader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader  implements Downloader {

    /**
     * Starts as a no-op listener, but the constructor always replaces it with the caller's
     * argument.
     */
    Downloader.DownloadListener listener = new NoOpDownloadListener();
    Context context;

    /**
     * Receives every posted notification; when null, progress, error and completion are all
     * dropped.
     */
    Handler handler;

    protected class NoOpDownloadListener implements Downloader.DownloadListener {
        @Override public void onProgress(int downloaded, int totalSize, Long id) { }
        @Override public void onComplete(String url, String filePath) { }
        @Override public void onError(Exception e) { }
    }

    public FileDownloader(Context context, Handler handler, Downloader.DownloadListener downloadListener) {
        this.context = context;
        this.handler = handler;
        this.listener = downloadListener;
    }

    /**
     * The file host of the test files. The system property itest24.fileHost, when set, takes the
     * place of "https://drive.google.com" (e.g. "http://127.0.0.1:8080"), as itest24.baseUrl does
     * for the backend.
     */
    private static String hostUrl(String urlPath) {
        String host = System.getProperty("itest24.fileHost");
        return host == null ? urlPath : urlPath.replaceFirst("^https://drive\\.google\\.com", host);
    }

    private void notifyProgress(final int downloaded, final int totalSize, final Long id) {
        // The counts are passed by value, so a posted report keeps that moment's numbers while the
        // loop keeps counting.
        if(handler == null)return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                FileDownloader.this.listener.onProgress(downloaded, totalSize, id);
            }
        });
    }

    /**
     * This returns at once while the transfer runs on its own thread. filePath names the target file
     * itself, not a folder, and it is reported to onComplete even when uri is written instead.
     */
    @Override
    public void download(final String urlPath, final Uri uri, final String filePath, final Long id) {
        // Each call starts its own thread, so several downloads can run at once and their
        // callbacks can interleave. The id passed to onProgress lets the listener tell them apart.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The content URI is used only from KitKat on. Otherwise, or when uri is null,
                    // the bytes go to the path in filePath.
                    if (null != uri && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        OutputStream fos = context.getContentResolver().openOutputStream(uri);
                        URL url = new URL(hostUrl(urlPath));
                        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                        // A non-null, non-zero id makes the total 0, so the listener gets no size.
                        // Otherwise the total is the Content-Length header, which is -1 when the
                        // server sends none.
                        int totalSize = (id == null || id == 0) ? httpConn.getContentLength() : 0;
                        int downloadedSize = 0;
                        byte[] buffer = new byte[1024];
                        int bufferLength = 0;
                        int lastNotifySize = 0;
                        InputStream inputStream = new BufferedInputStream(httpConn.getInputStream());
                        // read returns -1 at end of stream, which ends the loop. With full
                        // 1024-byte reads, the first report comes after 11 buffers (11264 >
                        // 10240), and then the counter restarts. Exactly 10240 bytes does not
                        // trigger a report.
                        while ((bufferLength = inputStream.read(buffer)) > 0) {
                            fos.write(buffer, 0, bufferLength);
                            downloadedSize += bufferLength;
                            lastNotifySize += bufferLength;
                            if (FileDownloader.this.listener != null && lastNotifySize > 1024 * 10) {
                                lastNotifySize = 0;
                                // send notify
                                notifyProgress(downloadedSize, totalSize, id);
                            }
                        }
                        httpConn.disconnect();
                        // Closing the stream flushes the last bytes to the URI before completion
                        // is reported after the try.
                        fos.close();
                    } else {

                        // Same copy loop as the URI branch, but it writes to filePath.
                        // FileOutputStream creates or truncates the file, and a missing parent
                        // folder reaches the listener as an IOException.
                        File file = new File(filePath);
                        FileOutputStream fos = new FileOutputStream(file);
                        URL url = new URL(hostUrl(urlPath));
                        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                        int totalSize = (id == null || id == 0) ? httpConn.getContentLength() : 0;
                        int downloadedSize = 0;
                        byte[] buffer = new byte[1024];
                        int bufferLength = 0;
                        int lastNotifySize = 0;
                        InputStream inputStream = new BufferedInputStream(httpConn.getInputStream());
                        while ((bufferLength = inputStream.read(buffer)) > 0) {
                            fos.write(buffer, 0, bufferLength);
                            downloadedSize += bufferLength;
                            lastNotifySize += bufferLength;
                            if (FileDownloader.this.listener != null && lastNotifySize > 1024 * 10) {
                                lastNotifySize = 0;
                                // send notify
                                notifyProgress(downloadedSize, totalSize, id);
                            }
                        }
                        httpConn.disconnect();
                        fos.close();

                    }
                } catch (MalformedURLException e) {
                    // Returning here skips notifyComplete, so for these failures the listener gets
                    // onError and never onComplete as well.
                    notifyError(e);
                    return;
                } catch (IOException e) {
                    notifyError(e);
                    return;
                }
                // Reports the urlPath as passed in, not the URL rewritten by hostUrl.
                notifyComplete(urlPath, filePath);
            }
        }).start();
    }


    /**
     * Posts the failure to the Handler's thread, as progress and completion are posted.
     */
    protected void notifyError(final Exception e) {
        if(handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                FileDownloader.this.listener.onError(e);
            }
        });
    }

    protected void notifyComplete(final String url, final String filePath) {
        if(handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                FileDownloader.this.listener.onComplete(url, filePath);
            }
        });
    }
}
