/*
 * Holds pending requests and later dispatches them against one task result. enqueue may be called
 * from any thread. drain takes entries one at a time and releases the lock between them. A running
 * flag keeps a second drain from starting, so requests added during a drain are picked up by the
 * drain already in progress.
 */
package app.task;

import app.ui.DialogHost;

import java.util.ArrayDeque;

public final class RequestQueue {
    public final Object lock = new Object();
    public ArrayDeque queue; // @GuardedBy("lock")
    public boolean running; // @GuardedBy("lock")

    /**
     * The deque is created on first use, so a drain before any enqueue returns at once.
     */
    public final void enqueue(PendingRequest pendingRequest) {
        synchronized (lock) {
            if (queue == null)
                queue = new ArrayDeque();
            queue.add(pendingRequest);
        }
    }

    /**
     * Dequeues each pending request and dispatches its listener according to the outcome of the
     * given result, until the queue is empty.
     */
    public final void drain(TaskResult result) {
        synchronized (lock) {
            if (queue == null)
                return;
            // A drain already running will take the newly queued entries, so this call returns
            // instead of dispatching twice.
            if (running)
                return;
            running = true;
        }
        for (; ; ) {
            PendingRequest queuedResult;
            synchronized (lock) {
                // If the queue is empty, the flag is cleared inside the same locked section, so an
                // entry enqueued after this point is handled by the next drain call.
                queuedResult = (PendingRequest) queue.poll();
                if (queuedResult == null) {
                    running = false;
                    return;
                }
            }
            switch (queuedResult.kind) {
                // Failure entries fire only when the result failed, and success entries fire only
                // when it succeeded.
                case 1:
                    if (!result.isSuccessful()) {
                        synchronized (queuedResult.lock) {
                            FailureListener failureListener = (FailureListener)
                                    queuedResult.listener;
                            // A null listener skips the dispatch; this break leaves the switch,
                            // not the loop, so draining continues.
                            if (failureListener == null)
                                break;
                        }
                        // Dispatch runs on the entry's own executor, so the draining thread does
                        // not run the listener itself.
                        queuedResult.executor.execute(new DialogHost(queuedResult, 15, result));
                        break;
                    }
                    break;
                case 0:
                    // completion entries dispatch nothing here
                    result.getClass();
                    break;
                default:
                    if (result.isSuccessful()) {
                        synchronized (queuedResult.lock) {
                            SuccessListener successListener =
                                    (SuccessListener) queuedResult.listener;
                            if (successListener == null)
                                break;
                        }
                        queuedResult.executor.execute(
                                new DialogHost(queuedResult, 16, result));
                    }
                    break;
            }
        }
    }

}
