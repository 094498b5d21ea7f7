/*
 * A distinct type for this label; CableWrapRotateLLabel supplies all of its rendering and options.
 */
package app.label;

import app.label.CableWrapRotateLLabel;

/**
 * Adds no behaviour; everything comes from CableWrapRotateLLabel.
 */
public final class FlukeCableWrapRotateLLabel extends CableWrapRotateLLabel {
    public FlukeCableWrapRotateLLabel() {
        super();
    }
}
