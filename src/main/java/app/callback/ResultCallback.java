package app.callback;

/**
 * Listener type that LoginDialogManager keeps for its owner; it names no call of its own.
 */
public interface ResultCallback {
}
