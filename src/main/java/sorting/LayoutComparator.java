package sorting;

import app.label.LayoutInfo;

import java.util.Comparator;

/**
 * Orders printers by model name.
 */
public final class LayoutComparator implements Comparator<LayoutInfo> {
    public final int kind;

    public LayoutComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(LayoutInfo a, LayoutInfo b) {
        return a.getModel().compareTo(b.getModel());
    }
}
