package app.label2;

import app.label.LabelBase;

/**
 * Adds no behaviour; everything comes from LabelBase.
 */
public final class LabelRendererBase extends LabelBase {
    public LabelRendererBase() {
        super();
    }
}
