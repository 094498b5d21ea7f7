/*
 * Sorts PrinterInfo by getModel using String natural order.
 */
package sorting;

import app.label.PrinterInfo;

import java.util.Comparator;

/**
 * Orders printers by model name.
 */
public final class LayoutComparator implements Comparator<PrinterInfo> {
    public final int kind;

    public LayoutComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(PrinterInfo a, PrinterInfo b) {
        // String.compareTo is case-sensitive ("B" sorts before "a"), and a null model on either
        // side throws NullPointerException.
        return a.getModel().compareTo(b.getModel());
    }
}
