/*
 * Builds a location code as label text from a rack number, or from a floor, space and grid
 * location, followed by the rack position and a port number. Each part is an option that
 * getOptions adds after the parent's options and that applyOption sets when the parent does not
 * claim the name. The floorAndGridLocation flag picks which prefix getText uses; the other prefix
 * fields stay stored but are left out of the text.
 */
package app.label;

import java.util.ArrayList;

public abstract class RackLocationLabel extends TextLabel {
    public Boolean floorAndGridLocation = Boolean.FALSE;
    public Integer floorNumber = 1;
    public String gridLocation = "AA00";
    public Integer portNumber = 1;
    public Integer rackLocation = 1;
    public Integer rackNumber = 1;
    public String spaceNumber = "A";

    @Override
    public String getText() {
        // With the defaults this gives "1-1:01"; with floorAndGridLocation it gives floor, space,
        // "." and grid, as in "1A.AA00-1:01".
        StringBuilder sb = new StringBuilder();
        String str;
        if (this.floorAndGridLocation.booleanValue()) {
            sb.append(this.floorNumber.toString());
            sb.append(this.spaceNumber);
            sb.append(".");
            str = this.gridLocation;
        } else {
            str = this.rackNumber.toString();
        }
        sb.append(str);
        sb.append("-");
        sb.append(this.rackLocation.toString());
        sb.append(":");
        // The port is zero-padded to at least two digits: 7 becomes "07" and 123 stays "123".
        sb.append(String.format("%02d", this.portNumber));
        return sb.toString();
    }

    @Override
    public ArrayList<Property> getOptions() {
        // The parent's options come first, followed by this class's options in a fixed order.
        ArrayList<Property> options = super.getOptions();
        Boolean bool = this.floorAndGridLocation;
        if (bool != null) {
            options.add(new Property(bool.toString(), "floorAndGridLocation"));
        }
        Integer num = this.rackNumber;
        if (num != null) {
            options.add(new Property(num.toString(), "rackNumber"));
        }
        Integer num2 = this.floorNumber;
        if (num2 != null) {
            options.add(new Property(num2.toString(), "floorNumber"));
        }
        String str = this.spaceNumber;
        if (str != null) {
            options.add(new Property(str, "spaceNumber"));
        }
        String str2 = this.gridLocation;
        if (str2 != null) {
            options.add(new Property(str2, "gridLocation"));
        }
        Integer num3 = this.rackLocation;
        if (num3 != null) {
            options.add(new Property(num3.toString(), "rackLocation"));
        }
        Integer num4 = this.portNumber;
        if (num4 != null) {
            options.add(new Property(num4.toString(), "portNumber"));
        }
        return options;
    }

    @Override
    public Boolean applyOption(Property property) {
        // A name the parent handles never reaches these cases.
        if (super.applyOption(property)) {
            return Boolean.TRUE;
        }
        String str = property.name;
        switch (str) {
            case "spaceNumber":
                // A value that is not a String makes asString return null, which leaves the field
                // null and returns FALSE.
                this.spaceNumber = property.asString();
                if (this.spaceNumber == null) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            case "rackLocation":
                // A value that is not a numeric string makes the parse throw
                // NumberFormatException, which goes on to the caller.
                this.rackLocation = Integer.valueOf(property.asString());
                if (this.rackLocation == null) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            case "floorAndGridLocation":
                this.floorAndGridLocation = property.asBoolean();
                if (this.floorAndGridLocation == null) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            case "rackNumber":
                this.rackNumber = Integer.valueOf(property.asString());
                if (this.rackNumber == null) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            case "floorNumber":
                this.floorNumber = Integer.valueOf(property.asString());
                if (this.floorNumber == null) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            case "portNumber":
                this.portNumber = Integer.valueOf(property.asString());
                if (this.portNumber == null) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            case "gridLocation":
                this.gridLocation = property.asString();
                if (this.gridLocation == null) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            default:
                // An unknown name gives FALSE so subclasses can handle their own options.
                return Boolean.FALSE;
        }
    }
}
