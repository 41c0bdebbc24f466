package app.base;

/**
 * Marker for the views that a pay presenter drives.
 */
public interface PayBaseContract {
}
