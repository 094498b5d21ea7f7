package callbacks;

import app.label.LayoutInfo;

/**
 * Receives the printer state that a status query found.
 */
public interface JobResultListener {
    void onJobResult(LayoutInfo layoutInfo);
}
