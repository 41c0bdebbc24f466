package app.core;

/**
 * Reports the app update steps that AppUpdater starts.
 */
public interface SdkCallback {
    void onStorageUnavailable();

    void onDownloadStart();

    void onForceDownloadStart();
}
