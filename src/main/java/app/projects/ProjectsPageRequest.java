/*
 * Runs one project-list fetch: it sets HttpClient's credentials, builds the URL for the status and
 * offset, and lets HttpClient deliver the answer to the callback.
 */
package app.projects;

import java.io.IOException;
import java.net.URL;

import app.network.HttpClient;

/**
 * Fetches one page of the project list with the organization's credentials. The answer goes to
 * the callback; onNoResponse means no page came.
 */
public final class ProjectsPageRequest implements Runnable {
    public final ProjectsFetcher owner;
    public final String userName;
    public final String password;
    public final int offset;
    public final String status;
    public final TaskCallback callback;

    public ProjectsPageRequest(ProjectsFetcher owner, String userName, String password, int offset, String status, TaskCallback callback) {
        this.owner = owner;
        this.userName = userName;
        this.password = password;
        this.offset = offset;
        this.status = status;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // The user name gets a fixed prefix. Both fields are static, so they stay set for
            // later HttpClient calls.
            HttpClient.userName = "epson-" + userName;
            HttpClient.password = password;
            // A true return means the answer was delivered. A false return, or an IOException such
            // as a malformed URL, falls through to onNoResponse.
            if (HttpClient.get(new URL(ProjectsFetcher.buildProjectsUrl(status, offset)), callback)) return;
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        callback.onNoResponse();
    }
}
