/*
 * Relays a foreground or background change to the listeners of each registered app instance whose
 * listeners are enabled. Under the shared instance lock it walks the instances. On a move to the
 * foreground, each listener's app records through its recorder. A move to the background only
 * touches the listener's app, which throws if that app is null.
 */
package app.network;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.lifecycle.BackgroundStateListener;
import app.storage.ForegroundRecorder;

public final class BackgroundStateNotifier implements BackgroundStateListener {
    public static final AtomicReference atomicReference = new AtomicReference(null);

    public final void onBackgroundStateChanged(boolean background) {
        synchronized (AppInstance.LOCK) {
            // The values are copied into a new list, so the loop walks a snapshot rather than the
            // live map view.
            for (AppInstance instance : new ArrayList<AppInstance>(AppInstance.INSTANCES.values())) {
                if (instance.listenersEnabled.get()) {
                    Log.d("FirebaseApp", "Notifying background state change listeners.");
                    for (BackgroundListener listener : (CopyOnWriteArrayList<BackgroundListener>) instance.backgroundListeners) {
                        AppInstance listenerApp = listener.app;
                        // Recording happens only on a move to the foreground; continue then skips
                        // the background path for that listener.
                        if (!background) {
                            ((ForegroundRecorder) listenerApp.recorderProvider.get()).record();
                            continue;
                        }
                        listenerApp.getClass();
                    }
                }
            }
        }
    }
}
