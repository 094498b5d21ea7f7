/*
 * A one-shot broadcast receiver. When it fires, it initializes each registered app instance under
 * the shared lock and then unregisters itself from the context it was built with.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

import app.collection.ValuesCollection;

public final class UnlockReceiver extends BroadcastReceiver {
    public final Context appContext;

    public static final AtomicReference atomicReference = new AtomicReference(null);

    public UnlockReceiver(Context context) {
        this.appContext = context;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        synchronized (AppInstance.LOCK) {
            for (AppInstance instance : (Iterable<AppInstance>) (ValuesCollection) AppInstance.INSTANCES.values()) {
                instance.initialize();
            }
        }
        // Unregistering after the first broadcast means later broadcasts never reach this
        // receiver. The stored context must be the one the receiver was registered on.
        this.appContext.unregisterReceiver(this);
    }
}
