package app.welsatix.ui;

import com.google.android.gms.internal.measurement.l3;

/**
 * Both mode values refresh the cable list. Whatever owner.c_3 holds must be a CableSelectActivity
 * or the cast throws.
 */
public final class ModeRefreshRunnable implements Runnable {

    public final l3 owner;
    public final int mode;

    public ModeRefreshRunnable(l3 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ((CableSelectActivity)owner.c_3)
                        .refreshCableList();
                return;
            }
            default: {
                ((CableSelectActivity)owner.c_3)
                        .refreshCableList();
                return;
            }
        }
    }
}
