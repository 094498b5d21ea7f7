package app.printer2;

import java.util.HashMap;

/**
 * Size maps are keyed by Float tape width; lookups need the exact Float key, such as 19.1f.
 */
public abstract class TapeConfig {

    public HashMap sizeToOffset;

    public HashMap sizeToDots;

    public HashMap sizeToRows;

    public HashMap sizeToCols;

    public HashMap sizeToHeight;

    public Integer lengthDots;

    public Integer spacing;

    public Integer printableWidthDots;

    public Integer dpi;

    public Integer maxLengthDots;

    public Integer feedLength;

    public Integer feedDots;
}
