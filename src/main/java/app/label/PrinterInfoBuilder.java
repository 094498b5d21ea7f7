package app.label;

import java.util.ArrayList;
import java.util.Map;

public final class PrinterInfoBuilder {
    public Integer deviceError = -16;
    public String model;
    public Integer tapeKind;
    public Integer tapeWidthCode;
    public Integer length;
    public Map properties;
    public String serialNumber;

    /**
     * Tape kind and tape width code start at zero. Length and properties stay null, and
     * deviceError keeps its default of -16.
     */
    public PrinterInfoBuilder() {
        new ArrayList();
        this.model = null;
        this.tapeKind = 0;
        this.tapeWidthCode = 0;
        this.serialNumber = null;
    }
}
