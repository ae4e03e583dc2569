/*
 * Streams a file from a URL to disk on the background executor and reports each stage to the JS
 * side. The listener turns progress, completion and failure into JSON responses evaluated under
 * the caller's url key. download writes into a temporary file, renames it on success and deletes
 * it on failure, while fileExists checks only the final name.
 */
package com.garbetra.update;

import app.bridge.JsBridge;
import app.bridge.ResponseBuilder;
import app.update.FileUtils;
import app.update.UpdateListener;
import app.util.AppExecutors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an APK in the background. The url key is the JS callback id that gets the progress,
 * the finished file's path or the error.
 */
public class UpdateManager {
    /**
     * All three callbacks run on the background thread that does the download, and each sends one
     * response keyed by urlKey.
     */
    private static final UpdateListener listener = new UpdateListener() {
        @Override
        public void onProgress(String urlKey, int total, int progress) {
            JsBridge.evalJs(urlKey, ResponseBuilder.create().put("total", total).put("progress", progress).build());
        }

        @Override
        public void onComplete(String urlKey, String apkPath) {
            JsBridge.evalJs(urlKey, ResponseBuilder.create().putString("path", apkPath).build());
        }

        @Override
        public void onError(String urlKey, String errorInfo) {
            JsBridge.evalJs(urlKey, ResponseBuilder.create().putString("error", errorInfo).build());
        }
    };

    /**
     * Writes to fileName.tmp first and moves it to fileName when complete, so an existing file is
     * always whole. Progress is reported once per percent.
     */
    public static void download(final String url, final String fileName, final String dirPath, final String urlKey) {
        AppExecutors.background.execute(() -> {
            File dir = new File(dirPath);
            File tmp = new File(dir, fileName + ".tmp");
            try {
                dir.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // HttpURLConnection returns -1 when the server sends no length, which turns off
                // percent tracking below.
                int total = connection.getContentLength();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[8192];
                    int progress = 0;
                    // Starting at -2 makes the first chunk always report, even when percent is -1.
                    // With an unknown length percent stays -1, so only that first chunk is
                    // reported.
                    int lastPercent = -2;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        progress += n;
                        // The long multiply keeps progress * 100 from overflowing int past about
                        // 21 MB. For example, 5,000,000 of 20,000,000 bytes gives 25.
                        int percent = total > 0 ? (int) (progress * 100L / total) : -1;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            listener.onProgress(urlKey, total, progress);
                        }
                    }
                } finally {
                    // The connection is closed whether the copy ends normally or throws; the
                    // output stream is already closed by the time the move runs.
                    connection.disconnect();
                }
                File apk = new File(dir, fileName);
                if (!FileUtils.moveFile(tmp, apk)) {
                    throw new IOException(apk.getPath());
                }
                listener.onComplete(urlKey, apk.getAbsolutePath());
            } catch (IOException e) {
                // Removes a partial fileName.tmp, so the final name is only ever reached through
                // the move.
                tmp.delete();
                listener.onError(urlKey, e.toString());
            }
        });
    }

    public static boolean fileExists(String dirPath, String fileName) {
        // isFile is false both for a missing path and for a directory, and the .tmp file of a
        // running download does not count.
        return new File(dirPath, fileName).isFile();
    }
}
