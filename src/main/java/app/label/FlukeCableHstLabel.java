/*
 * A distinct type for this label; UserDefinedChsLabel supplies all of its rendering and options.
 */
package app.label;

import app.label.UserDefinedChsLabel;

/**
 * Adds no behaviour; everything comes from UserDefinedChsLabel.
 */
public final class FlukeCableHstLabel extends UserDefinedChsLabel {
    public FlukeCableHstLabel() {
        super();
    }
}
