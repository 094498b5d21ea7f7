/*
 * Serves two unrelated uses through the same two fields, chosen by constructor. With a g1_2 and a
 * ReceiverKey it can test states and detach the key. With a ComponentDialogHost it registers a
 * subclass-defined broadcast receiver on the host's context. Only methods matching the constructor
 * used may be called, because value and owner are cast to different types in each.
 */
package app.dialog;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.fragment.app.g1_2;
import androidx.fragment.app.h1_2;

import app.ui.listeners.ReceiverCallback;
import signals.ReceiverKey;

// Holds either a fragment operation with its key, or a broadcast receiver registered through the dialog host.
public abstract class BroadcastRegistrar {
    /**
     * Holds the g1_2 in the first form, and in the second form the registered BroadcastReceiver,
     * or null while none is registered.
     */
    public Object value;
    public final Object owner;

    public BroadcastRegistrar(g1_2 fragmentManager, ReceiverKey key) {
        this.value = fragmentManager;
        this.owner = key;
    }

    public BroadcastRegistrar(ComponentDialogHost dialogHost) {
        this.owner = dialogHost;
    }

    public abstract IntentFilter createFilter();

    public abstract int getPriority();

    public abstract void onStateChanged();

    // True when both states agree, or when neither of them is state 2.
    public final boolean isStateMatched() {
        // Example: current 1 and final 3 match, current 2 and final 3 do not, and 2 against 2
        // matches.
        int currentState = h1_2.c(((g1_2) this.value).c.E);
        int finalState = ((g1_2) this.value).a;
        return currentState == finalState || currentState != 2 && finalState != 2;
    }

    public final void register() {
        // Unregistering first stops repeated calls from registering twice; it also leaves value
        // null, so each register builds a fresh ReceiverCallback.
        unregister();
        IntentFilter createFilter = createFilter();
        // A null filter, or one with no actions, leaves nothing registered after the unregister
        // above.
        if (createFilter != null && createFilter.countActions() != 0) {
            if (this.value == null) {
                this.value = new ReceiverCallback(2, this);
            }
            ((ComponentDialogHost) this.owner).context.registerReceiver((BroadcastReceiver) this.value, createFilter);
        }
    }

    public final void unregister() {
        Object androidKeyStore = this.value;
        if (((BroadcastReceiver) androidKeyStore) != null) {
            // An IllegalArgumentException from a receiver that is not registered is ignored, and
            // value is cleared either way.
            try {
                ((ComponentDialogHost) this.owner).context.unregisterReceiver((BroadcastReceiver) androidKeyStore);
            } catch (IllegalArgumentException ignored) {
            }
            this.value = null;
        }
    }

    public final void detach() {
        g1_2 fragmentManager = (g1_2) this.value;
        ReceiverKey key = (ReceiverKey) this.owner;
        // Removing a key that is absent does nothing; b() runs only when the last key is removed.
        if (fragmentManager.e.remove(key)) {
            if (fragmentManager.e.isEmpty()) {
                fragmentManager.b();
            }
        }
    }
}
