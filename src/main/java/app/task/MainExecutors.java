/*
 * Holds a process-wide SimpleExecutor built once when the class loads; the main-looper handler
 * created alongside it is not kept.
 */
package app.task;

import android.os.Looper;

import app.dialog.SimpleExecutor;
import app.os.LooperHandler;

public abstract class MainExecutors {
    public static final SimpleExecutor sharedExecutor;

    static {
        new LooperHandler(Looper.getMainLooper());
        sharedExecutor = new SimpleExecutor(3);
    }
}
