/*
 * Adds a part-number text option to the universal patch-panel label and reports its own type name.
 * applyOption gives the parent first claim on every name and accepts only "signamaxPartNumber"
 * itself.
 */
package app.label;

import java.util.ArrayList;

public final class SignamaxPatchPanelLabel extends UniversalPatchPanelLabel {
    /**
     * Starts as an empty string, so getOptions writes this option out until a non-String value
     * sets it to null.
     */
    public String partNumber = "";

    @Override
    public final ArrayList<Property> getOptions() {
        ArrayList<Property> options = super.getOptions();
        String str = this.partNumber;
        if (str != null) {
            options.add(new Property(str, "signamaxPartNumber"));
        }
        return options;
    }

    @Override
    public final String getTypeName() {
        return "SignamaxPatchPanel";
    }

    @Override
    public final Boolean applyOption(Property property) {
        if (super.applyOption(property)) {
            return Boolean.TRUE;
        }
        if (!property.name.equals("signamaxPartNumber")) {
            return Boolean.FALSE;
        }
        // A value that is not a String stores null and returns FALSE, and getOptions then leaves
        // the option out.
        this.partNumber = property.asString();
        if (this.partNumber == null) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }
}
