/*
 * Holds per-model settings. The maps take a tape size as an exact Float key, and the boxed Integer
 * fields stay null until a subclass or caller sets them.
 */
package app.printer;

import java.util.HashMap;

public abstract class TapeConfig {

    public HashMap<Float, Integer> sizeToOffset;

    public HashMap<Float, Integer> sizeToDots;

    public HashMap<Float, Integer> sizeToRows;

    public HashMap<Float, Integer> sizeToCols;

    public HashMap<Float, Integer> sizeToHeight;

    public Integer lengthDots;

    public Integer spacing;

    public Integer printableWidthDots;

    public Integer dpi;

    public Integer maxLengthDots;

    public Integer feedLength;

    public Integer feedDots;
}
