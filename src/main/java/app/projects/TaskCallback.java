package app.projects;

/**
 * Mode 0 of ConditionalPropertyTask calls onNoResponse after its final failed attempt.
 */
public interface TaskCallback {
    public void onNoResponse();

    public void onResponse(String body, int code);
}
