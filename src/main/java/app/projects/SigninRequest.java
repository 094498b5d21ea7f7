/*
 * Posts the sign-in body to the service's /v1/signin path through HttpClient, and the answer goes
 * to the callback.
 */
package app.projects;

import java.io.IOException;
import java.net.URL;

import app.network.HttpClient;

/**
 * Kind 4 posts the sign-in body to the service. The answer goes to the callback; onNoResponse means
 * no answer came.
 */
public final class SigninRequest implements Runnable {
    public final int kind;
    public final Object owner;
    public final String body;
    public final TaskCallback callback;

    public SigninRequest(Object owner, String body, TaskCallback callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // A false return from post, or an IOException such as a malformed URL, ends in
            // onNoResponse.
            if (HttpClient.post(new URL(HttpClient.buildUrl("/v1/signin")), body, callback)) return;
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        callback.onNoResponse();
    }
}
