/*
 * Base for label layout values; unset boxed fields stay null and cutType defaults to 0.
 */
package app.printer;

public abstract class LabelSpec {

    public Float widthMm;

    public Integer rowCount;

    public Integer columnCount;

    public boolean dieCut;

    public Integer nameResId;

    public int cutType = 0;
}
