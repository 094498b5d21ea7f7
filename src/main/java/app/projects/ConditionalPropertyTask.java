/*
 * Fetches a project's setMaps over HTTP on the thread that runs it, retrying on failure. The
 * constructor stores six values; run() switches on mode, and only mode 0 does any work. Mode 0
 * writes the static HttpClient credentials that other HttpClient users share, so tasks running at
 * the same time can overwrite each other's credentials. After three failed attempts the callback's
 * onNoResponse is called.
 */
package app.projects;

import java.io.IOException;
import java.net.URL;

import app.network.HttpClient;

/**
 * What the fields hold depends on mode. Mode 0 fetches setMaps over HTTP with retries.
 */
public final class ConditionalPropertyTask
        implements Runnable {
    /**
     * Selects the branch in run(); any value other than 0 makes run() return at once.
     */
    public final int mode;
    public final Object target;
    public final Object reference;
    public final String appName;
    public final String channel;
    public final Object callback;

    /**
     * ProjectsFetcher passes its userName as appName and its password as channel, so the argument
     * order differs from the field order.
     */
    public ConditionalPropertyTask(Object target, String appName, String channel, Object reference, Object callback, int mode) {
        this.mode = mode;
        this.target = target;
        this.appName = appName;
        this.channel = channel;
        this.reference = reference;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Counts failed attempts. The loop exits at 3, so there are at most three
                // requests.
                int attempts = 0;
                // The first attempt runs with no delay; each retry waits this long first.
                int backoffDelayMs = 0;
                do {
                    boolean succeeded;
                    try {
                        if (backoffDelayMs > 0) {
                            Thread.sleep(backoffDelayMs);
                        }
                        // These are static fields, so this task's credentials stay set after run()
                        // returns.
                        HttpClient.userName = "epson-" + this.appName;
                        HttpClient.password = this.channel;
                        // A true result returns at once; false, or an InterruptedException or
                        // IOException, counts as a failed attempt.
                        succeeded = HttpClient.get(new URL(HttpClient.buildUrl("/v1/projects/") + (String)this.reference + "/setMaps/"), (TaskCallback)this.callback);
                        // Success returns without calling onNoResponse.
                        if (succeeded) return;
                    }
                    catch (InterruptedException | IOException exception) {
                        exception.printStackTrace();
                        succeeded = false;
                    }
                    if (succeeded) continue;
                    attempts++;
                    // Trace: fail at attempt 0, sleep 5000 ms, fail, sleep 5000 ms, fail; attempts
                    // is now 3, so the loop stops after about 10 s of waiting.
                    backoffDelayMs = 5000;
                } while (attempts < 3);
                TaskCallback taskCallback = (TaskCallback)this.callback;
                // A null callback means the failure is reported nowhere beyond the stack traces.
                if (taskCallback == null) return;
                taskCallback.onNoResponse();
                return;
            }
        }
    }
}
