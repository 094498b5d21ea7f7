/*
 * Each constructor starts one request on a new max-priority thread and returns without waiting.
 * Results reach the passed listener or callback.
 */
package app.projects;


import callback.DataCallback;

import app.network.HttpClient;

public final class ProjectsFetcher extends HttpClient {
    public ProjectsFetcher(String userName, String password, int page, String callbackUrl, DataCallback listener) {
        Thread thread = new Thread(new ProjectsPageRequest(this, userName, password, page, callbackUrl, listener));
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    public ProjectsFetcher(String userName, String password, String projectId, DataCallback listener) {
        // Mode 0 selects the setMaps fetch with retries.
        Thread thread = new Thread(new ConditionalPropertyTask(this, userName, password, projectId, listener, 0));
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    public ProjectsFetcher(String userName, TaskCallback callback) {
        Thread thread = new Thread(new SigninRequest(this, userName, callback, 4));
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Builds the paged project-list URL. Example: status "ACTIVE", offset 200 gives
     * ...?limit=100&offset=200&status=active, and a null status leaves out the status parameter.
     */
    public static String buildProjectsUrl(String status, int offset) {
        String url = HttpClient.buildUrl("/v1/projects") + "?limit=100&offset=" + offset;
        if (status != null) {
            url = url + "&status=" + status.toLowerCase();
        }
        return url;
    }
}
