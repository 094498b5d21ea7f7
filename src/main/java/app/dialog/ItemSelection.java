/*
 * Lets a picker dialog tell its host that a value was picked.
 */
package app.dialog;

/**
 * Host of a picker dialog: told after the picked value is stored in the picker's item.
 */
public interface ItemSelection {
    void onValueSelected();
}
