/*
 * Holds a label's nominal width and height together with a pitch, a kind and current dimensions
 * that may differ from the nominal ones.
 */
package app.printer;

public final class LabelSize {

    public int pitch;

    public final float widthMmFinal;

    public final int perRoll;

    public int kind;

    public float currentWidth;

    public float currentHeight;
    public final float heightMm;

    public LabelSize(float widthMm, float heightMm, int perRoll) {
        this.widthMmFinal = widthMm;
        this.heightMm = heightMm;
        this.perRoll = perRoll;
        this.kind = 1;
        // The float compare is exact, so only the literal 38.1f matches: sizes 211 to 213 get 124
        // and size 210 gets 101.
        this.pitch = (heightMm == 38.1f) ? 124 : 101;
        this.currentWidth = widthMm;
        this.currentHeight = heightMm;
    }

    // Size with an explicit pitch and current dimensions that differ from the nominal ones
    public LabelSize(float widthMm, float heightMm, int pitch, float currentWidth, float currentHeight) {
        // Reuses the first constructor with perRoll 0, then replaces its pitch, its kind 1 and its
        // current sizes.
        this(widthMm, heightMm, 0);
        this.pitch = pitch;
        this.kind = 2;
        this.currentWidth = currentWidth;
        this.currentHeight = currentHeight;
    }
}
