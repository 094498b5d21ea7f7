package app.label2;

import app.label.CableWrapRotateLLabel;

/**
 * Adds no behaviour; everything comes from CableWrapRotateLLabel.
 */
public final class LabelRendererTertiary extends CableWrapRotateLLabel {
    public LabelRendererTertiary() {
        super();
    }
}
