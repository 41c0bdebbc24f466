package app.core;

/**
 * The callback the game gives to Welvaren.versionUpdate; it is an SdkCallback.
 */
public interface LoginCallback extends SdkCallback {
}
