/*
 * A queue entry that pairs a result listener with the executor that runs it. The constructor used
 * sets the kind. The extra constructor arguments only pick the kind and are not stored, and lock
 * guards the reads of listener in RequestQueue.
 */
package app.task;

import app.dialog.SimpleExecutor;
import app.listener.ResultListener;

import java.util.concurrent.Executor;

public final class PendingRequest implements Request {
    // 0: completion, 1: failure, 2: success
    public final int kind;
    public final Executor executor;
    public final Object lock = new Object();
    public final Object listener;

    public PendingRequest(SimpleExecutor executor, ResultListener completionListener) {
        this.kind = 0;
        this.executor = executor;
        this.listener = completionListener;
    }

    public PendingRequest(SimpleExecutor executor, ResultListener completionListener, int failureMarker) {
        this.kind = 1;
        this.executor = executor;
        this.listener = completionListener;
    }

    public PendingRequest(SimpleExecutor executor, ResultListener completionListener, Object successMarker) {
        this.kind = 2;
        this.executor = executor;
        this.listener = completionListener;
    }

}
