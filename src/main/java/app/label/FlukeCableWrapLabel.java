/*
 * A distinct type for this label; UserDefinedCwLabel supplies all of its rendering and options.
 */
package app.label;

import app.label.UserDefinedCwLabel;

/**
 * Adds no behaviour; everything comes from UserDefinedCwLabel.
 */
public final class FlukeCableWrapLabel extends UserDefinedCwLabel {
    public FlukeCableWrapLabel() {
        super();
    }
}
