/*
 * Host callback that receives the which value of a clicked license dialog button.
 */
package app.dialog2;

public interface ItemSelectionCallback {
    void onItemSelected(int which);
}
