package app.projects;

/**
 * Mode 0 of ConditionalPropertyTask calls onFinished after its final failed attempt.
 */
public interface TaskCallback {
    public void onFinished();

    public void onFailure(String message, int code);
}
