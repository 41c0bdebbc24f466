package app.net;

/**
 * Outcome of reading a server reply: its result, the server's error message, or a reply that
 * could not be read.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(String message);

    void onError(Exception e);
}
