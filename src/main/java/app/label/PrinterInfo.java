/*
 * Holds the state that one printer query reported, built from a PrinterInfoBuilder. From that
 * state it derives the tape width, serial number and model name. Missing values fall back to the
 * current label model, the width table, the properties map or the model string.
 */
package app.label;

import java.util.Map;

import app.printer.LabelSize;
import app.printer.TapeWidthCodes;
import util.LabelHelper;

public final class PrinterInfo {
    public final Integer tapeKind;
    public final Integer length;
    public final String model;
    /**
     * Left mutable, unlike most of the fields; a builder left at its default gives -16.
     */
    public Integer deviceError;
    public final Map properties;
    public final String serialNumber;
    /**
     * A key of TapeWidthCodes.widthsByCode; the 0 from a fresh builder has no entry there.
     */
    public Integer tapeWidthCode;

    /**
     * Copies the builder's values one to one, taking deviceError from its offset, tapeKind from its
     * columns and tapeWidthCode from its rows.
     */
    public PrinterInfo(PrinterInfoBuilder builder) {
        this.deviceError = builder.offset;
        this.model = builder.model;
        this.tapeKind = builder.columns;
        this.tapeWidthCode = builder.rows;
        this.length = builder.length;
        this.properties = builder.properties;
        this.serialNumber = builder.serialNumber;
    }

    /**
     * With a current model, returns that model's heightMm. Otherwise looks up widthsByCode with
     * this tapeWidthCode.
     */
    public final Float getTapeWidth() {
        // With no current model, code 6 gives 24.0 and code 0 gives null, because 0 has no entry.
        LabelSize currentModel = LabelHelper.getLabelSize();
        return currentModel == null ?
                TapeWidthCodes.widthsByCode.get(this.tapeWidthCode) :
                currentModel.heightMm;
    }

    /**
     * A null or empty serialNumber falls back to the "Serial Number" entry, so properties must
     * then be non-null.
     */
    public final String getSerialNumber() {
        String str = this.serialNumber;
        return (str == null || str.isEmpty()) ? (String) this.properties.get("Serial Number") : str;
    }

    public final String getModel() {
        String str = this.model;
        return (str == null || str.isEmpty()) ? (String) this.properties.get("Serial Number") : str;
    }

    /**
     * Returns the first listed model name found as a substring, else the source string unchanged.
     * When the serial is empty, model must be non-null.
     */
    public final String detectModel() {
        // The serial is preferred; the model string is searched only when the serial is null or
        // empty.
        String str = this.serialNumber;
        if (str == null || str.isEmpty()) {
            str = this.model;
        }
        // Names are tried in a fixed order, so a string that holds two of them returns the one
        // listed first.
        return str.contains("LW-1000P") ? "LW-1000P" :
                str.contains("OK1000P") ? "OK1000P" :
                str.contains("LW-PX800") ? "LW-PX800" :
                str.contains("LW-600P") ? "LW-600P" :
                str.contains("OK600P") ? "OK600P" :
                str.contains("LW-PX400") ? "LW-PX400" :
                str.contains("LW-Z710") ? "LW-Z710" :
                str.contains("LW-Z5010") ? "LW-Z5010":
                str.contains("LW-Z5000") ? "LW-Z5000" :
                str;
    }

    /**
     * Unboxing throws if deviceError has been set to null.
     */
    public final int getDeviceError() {
        return this.deviceError.intValue();
    }
}
