package pay;

/**
 * 支付的回调
 */
public interface PayCallback {

    /**
     * @param data 回调数据
     */
    void onResult(Object data);

    /**
     * A String argument, or a bare null, resolves to this more specific overload.
     */
    void onResult(String packageName);
}
