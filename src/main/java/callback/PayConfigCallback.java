package callback;

/**
 * Result of one pay-config request.
 */
public interface PayConfigCallback {

    void onSuccess();

    void onFailure(String msg);
}
