package app.status;

/**
 * Listener of the preview's results.
 */
public interface ResultListener {
}
