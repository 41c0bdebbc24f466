package app.core;

/**
 * Marker the login flow registers through MetaDataReader.setInitCallback.
 */
public class InitCallback {
}
