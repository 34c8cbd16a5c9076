package sdk.internal.core.download;

/**
 * Called on the main thread: progress in percent, 100 once when the file is complete.
 */
public interface DownloadListener {
    void onProgress(int progress);

    void onFailure(String error);
}
