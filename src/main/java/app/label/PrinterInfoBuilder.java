/*
 * Collects the values that the PrinterInfo constructor copies; callers set the public fields and
 * then pass the builder in.
 */
package app.label;

import java.util.ArrayList;
import java.util.Map;

/**
 * The values a PrinterInfo is made from: offset is the device error, columns the tape kind and rows
 * the tape width code.
 */
public final class PrinterInfoBuilder {
    /**
     * Stays as the device error unless a caller overwrites offset, so a PrinterInfo from an
     * untouched builder has a non-zero error.
     */
    public Integer offset = -16;
    public String model;
    public Integer columns;
    public Integer rows;
    public Integer length;
    public Map properties;
    public String serialNumber;

    /**
     * Columns and rows start at zero. Length and properties stay null, and offset keeps its
     * default of -16.
     */
    public PrinterInfoBuilder() {
        new ArrayList();
        this.model = null;
        this.columns = 0;
        this.rows = 0;
        this.serialNumber = null;
    }
}
