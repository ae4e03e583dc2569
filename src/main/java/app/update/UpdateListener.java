/*
 * Callbacks tagged with urlKey for progress counts, the finished apk path, or error text.
 */
package app.update;

public interface UpdateListener {

    void onProgress(String urlKey, int total, int progress);

    void onComplete(String urlKey, String apkPath);

    void onError(String urlKey, String errorInfo);
}
