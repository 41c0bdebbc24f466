package overseas;

/**
 * Listener of the account cancellation panel: onConfirm from the conditions step, onCancel from
 * the close icon or the Cancel button.
 */
public interface CancelUserListener {
    void onConfirm();

    void onCancel();
}
