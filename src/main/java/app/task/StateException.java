package app.task;

/**
 * Unchecked exception, so callers need not declare it; keeps the causing exception.
 */
public final class StateException extends IllegalStateException {
    public static final int code = 0;

    public StateException(String str, Exception exc) {
        super(str, exc);
    }
}
