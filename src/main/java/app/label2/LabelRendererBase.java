package app.label2;

import app.label.UserDefinedChsLabel;

/**
 * Adds no behaviour; everything comes from LabelBase.
 */
public final class LabelRendererBase extends UserDefinedChsLabel {
    public LabelRendererBase() {
        super();
    }
}
