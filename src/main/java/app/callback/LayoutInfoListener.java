package app.callback;

import app.label.LayoutInfo;

/**
 * Receives the printer state that one status query found, on the main thread.
 */
public interface LayoutInfoListener {
    void onLayoutInfo(LayoutInfo info);
}
