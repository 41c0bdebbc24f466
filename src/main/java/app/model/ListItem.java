package app.model;

/**
 * A row of a simple check list: its text and whether it is checked.
 */
public interface ListItem {

    String getTitle();

    boolean isChecked();
}
