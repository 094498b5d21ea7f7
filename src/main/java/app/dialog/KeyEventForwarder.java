/*
 * Passes each key event straight to the DialogHost's handleKeyEvent and returns its result, so the
 * host decides whether the event is consumed.
 */
package app.dialog;

import android.view.KeyEvent;

import view.KeyEventListener;

public final class KeyEventForwarder implements KeyEventListener {
    public final DialogHost dialog;

    public KeyEventForwarder(DialogHost dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean handleKeyEvent(KeyEvent event) {
        return this.dialog.handleKeyEvent(event);
    }
}
