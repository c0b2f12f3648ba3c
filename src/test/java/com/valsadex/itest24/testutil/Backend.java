/*
 * Keeps one server per JVM by storing its URL in a system property, because static fields reset in
 * each Robolectric sandbox. Every call rewrites the properties the app reads, so a fresh sandbox
 * always sees the current address.
 */
package com.valsadex.itest24.testutil;

import java.io.IOException;
import java.io.UncheckedIOException;

import standin.BackendServer;

/**
 * Starts the stand-in backend (stubs/server) once per JVM on a free loopback port and points the
 * app at it through the system property AppUtils.getBaseUrl reads. Call it before the app first
 * builds its Retrofit client: that client keeps the first base URL for the whole process.
 */
public final class Backend {

    public static final String BASE_URL_PROPERTY = "itest24.baseUrl";
    /** JVM-wide marker, because each Robolectric sandbox loads this class anew. */
    private static final String STARTED_PROPERTY = "itest24.backend.started";

    /**
     * Set only in the sandbox that started the server; other sandboxes leave it null and reuse the
     * URL from the property.
     */
    private static BackendServer server;

    private Backend() {
    }

    /** Returns the base URL ("http://127.0.0.1:PORT/api/"), starting the server on first use. */
    public static String start() {
        // The Properties object is shared by every sandbox, so locking on it stops two sandboxes
        // from starting two servers.
        synchronized (System.getProperties()) {
            String url = System.getProperty(STARTED_PROPERTY);
            if (url == null) {
                try {
                    // Port 0 lets the operating system choose a free port.
                    server = BackendServer.start(0);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                url = server.baseUrl();
                System.setProperty(STARTED_PROPERTY, url);
            }
            System.setProperty(BASE_URL_PROPERTY, url);
            // the file host of the test files (FileDownloader): this server's GET /uc?id=...
            System.setProperty("itest24.fileHost", url.substring(0, url.length() - "/api/".length()));
            return url;
        }
    }
}
