/*
 * Copies the layout settings out of a PrecomputedText.Params so they can be compared, hashed and
 * printed as a value. equals decides whether two snapshots match by checking the break and
 * hyphenation settings, a set of TextPaint attributes, the typeface and the text direction.
 * hashCode passes a subset of those to HashUtils.hash, so equal snapshots produce equal hashes.
 */
package app.text;

import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

final public class TextLayoutParams {

    public final TextPaint paint;
    public final TextDirectionHeuristic textDirection;
    public final int breakStrategy;
    public final int hyphenationFrequency;

    public TextLayoutParams(PrecomputedText.Params params) {
        paint = params.getTextPaint();
        textDirection = params.getTextDirection();
        breakStrategy = params.getBreakStrategy();
        hyphenationFrequency = params.getHyphenationFrequency();
    }

    @Override
    final public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof TextLayoutParams) {
            TextLayoutParams other = (TextLayoutParams) o;
            int otherBreakStrategy = other.breakStrategy;
            int otherHyphenationFrequency = other.hyphenationFrequency;
            // Floats are compared with ==, so a NaN attribute never matches while 0.0 and -0.0 do.
            if (breakStrategy == otherBreakStrategy
                    && hyphenationFrequency == otherHyphenationFrequency
                    && paint.getTextSize() == other.paint.getTextSize()
                    && paint.getTextScaleX() == other.paint.getTextScaleX()
                    && paint.getTextSkewX() == other.paint.getTextSkewX()
                    && paint.getLetterSpacing() == other.paint.getLetterSpacing()
                    && TextUtils.equals(paint.getFontFeatureSettings(), other.paint.getFontFeatureSettings())
                    && paint.getFlags() == other.paint.getFlags()
                    && paint.isElegantTextHeight() == other.paint.isElegantTextHeight()
                    && paint.getTextLocales().equals(other.paint.getTextLocales())) {
                // Typeface is checked separately because it may be null: two null typefaces match,
                // null against non-null does not, and otherwise Typeface.equals decides.
                if (paint.getTypeface() == null) {
                    if (other.paint.getTypeface() != null) {
                        return false;
                    }
                } else if (!paint.getTypeface().equals(other.paint.getTypeface())) {
                    return false;
                }
                // Direction heuristics are compared by reference, so only the very same heuristic
                // object counts as equal.
                return textDirection == other.textDirection;
            }
        }
        return false;
    }

    @Override
    final public int hashCode() {
        // Font feature settings are left out here but compared in equals; that is allowed, since
        // equal objects still produce equal hashes.
        return HashUtils.hash(
                paint.getTextSize(),
                paint.getTextScaleX(),
                paint.getTextSkewX(),
                paint.getLetterSpacing(),
                paint.getFlags(),
                paint.getTextLocales(),
                paint.getTypeface(),
                paint.isElegantTextHeight(),
                textDirection,
                breakStrategy,
                hyphenationFrequency
        );
    }

    @Override
    final public String toString() {
        // Also prints font variation settings, which equals does not compare.
        return "{"
                + "textSize=" + paint.getTextSize()
                + ", textScaleX=" + paint.getTextScaleX()
                + ", textSkewX=" + paint.getTextSkewX()
                + ", letterSpacing=" + paint.getLetterSpacing()
                + ", elegantTextHeight=" + paint.isElegantTextHeight()
                + ", textLocale=" + paint.getTextLocales()
                + ", typeface=" + paint.getTypeface()
                + ", variationSettings=" + paint.getFontVariationSettings()
                + ", textDir=" + textDirection
                + ", breakStrategy=" + breakStrategy
                + ", hyphenationFrequency=" + hyphenationFrequency
                + "}";
    }

}
