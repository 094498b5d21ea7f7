/*
 * Callback reporting that the item at an index was selected or deselected.
 */
package app.ui;

public interface SelectionCallback
{
    void onIndexSelected(int index);
    void onIndexDeselected(int index);
}
