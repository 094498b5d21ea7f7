package app.label2;

import app.label.UserDefinedCwLabel;

/**
 * Adds no behaviour; everything comes from UserDefinedCwLabel.
 */
public final class LabelRendererSecondary extends UserDefinedCwLabel {
    public LabelRendererSecondary() {
        super();
    }
}
