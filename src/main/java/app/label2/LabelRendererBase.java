package app.label2;

import app.label.UserDefinedChsLabel;

/**
 * Adds no behaviour; everything comes from UserDefinedChsLabel.
 */
public final class LabelRendererBase extends UserDefinedChsLabel {
    public LabelRendererBase() {
        super();
    }
}
