package app.welsatix.ui;

import callback.DataCallback;

/**
 * Both mode values refresh the cable list. Whatever owner.context holds must be a CableSelectActivity
 * or the cast throws.
 */
public final class ModeRefreshRunnable implements Runnable {

    public final DataCallback owner;
    public final int mode;

    public ModeRefreshRunnable(DataCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ((CableSelectActivity)owner.context)
                        .refreshCableList();
                return;
            }
            default: {
                ((CableSelectActivity)owner.context)
                        .refreshCableList();
                return;
            }
        }
    }
}
