/*
 * Holds one module's settings; textOverflow stays null until some code sets it.
 */
package app.label;

/**
 * One module of a ModuleLabel: its text, font size (0 = fit automatically) and width multiplier.
 */
public final class ModuleCell {
    public String text;
    public Integer fontSize;
    public Float multiplier;
    public Boolean textOverflow;

    public ModuleCell(String text, Integer fontSize, Float multiplier) {
        this.text = text;
        this.fontSize = fontSize;
        this.multiplier = multiplier;
    }
}
