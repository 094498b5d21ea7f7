/*
 * Adds patch-panel port settings on top of the rack-location text label: the port count, the width
 * of each port, whether divider lines are drawn, and the sequence and increment values. getOptions
 * appends these after the parent's options, and applyOption lets the parent handle a name first
 * before trying its own. The label length is the port width times the port count plus twice scale,
 * so the defaults of 4 ports at 15.5 give 62 plus twice scale.
 */
package app.label;

import util.LabelHelper;

import java.util.ArrayList;
import java.util.Locale;

public abstract class PatchPanelLabel extends RackLocationLabel {
    public Boolean includeLinesBetweenLabels = Boolean.FALSE;
    public Integer increment = 1;
    public Integer numberOfPorts = 4;
    public Float portWidth = Float.valueOf(15.5f);
    public Boolean sequence = Boolean.TRUE;

    @Override
    public ArrayList<Property> getOptions() {
        ArrayList<Property> options = super.getOptions();
        Integer num = this.numberOfPorts;
        if (num != null) {
            options.add(new Property(num.toString(), "numberOfPorts"));
        }
        Float f = this.portWidth;
        if (f != null) {
            // The port width is written with one decimal place, so 15.5 is written as "15.5".
            options.add(new Property(LabelHelper.formatWithPattern(null, "%2.1f", f), "portWidth"));
        }
        Boolean bool = this.includeLinesBetweenLabels;
        if (bool != null) {
            options.add(new Property(bool.toString(), "includeLinesBetweenLabels"));
        }
        Boolean bool2 = this.sequence;
        if (bool2 != null) {
            options.add(new Property(bool2.toString(), "sequence"));
        }
        Integer num2 = this.increment;
        if (num2 != null) {
            options.add(new Property(num2.toString(), "increment"));
        }
        return options;
    }

    @Override
    public String formatLength(Locale locale) {
        float f = this.portWidth.floatValue() * this.numberOfPorts.intValue();
        // With scale 3 and the defaults, the result is 6 + 62 = 68, formatted to two decimals.
        return LabelHelper.format2Decimals(locale, (float) this.scale * 2.0f + f);
    }

    @Override
    public Boolean applyOption(Property property) {
        // Names handled by RackLocationLabel or its parents take priority over these port
        // settings.
        if (super.applyOption(property)) {
            return Boolean.TRUE;
        }
        String str = property.name;
        switch (str) {
            case "increment":
                // A value that is not a numeric string makes the parse throw
                // NumberFormatException, which goes on to the caller.
                this.increment = Integer.valueOf(property.asString());
                if (this.increment == null) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            case "numberOfPorts":
                this.numberOfPorts = Integer.valueOf(property.asString());
                if (this.numberOfPorts == null) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            case "includeLinesBetweenLabels":
                this.includeLinesBetweenLabels = property.asBoolean();
                if (this.includeLinesBetweenLabels == null) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            case "portWidth":
                // The null check comes first because Float.valueOf throws NullPointerException
                // when it gets null.
                if (property.asString() == null) {
                    return Boolean.FALSE;
                }
                this.portWidth = Float.valueOf(property.asString());
                if (this.portWidth == null) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            case "sequence":
                this.sequence = property.asBoolean();
                if (this.sequence == null) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            default:
                // An unknown name returns FALSE so a subclass can go on to try its own options.
                return Boolean.FALSE;
        }
    }
}
