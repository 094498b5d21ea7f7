/*
 * A free-text label whose preview is renderBitmap called with FALSE, whose text is left-aligned,
 * and whose reported length converts the stored dot count to millimetres.
 */
package app.label;

import android.graphics.Bitmap;
import android.text.Layout;

import app.printer.PrinterConstants;
import util.LabelHelper;

import java.util.Locale;

public final class GeneralLabel extends FreeTextLabel {
    @Override // app.label.TextLabel
    public final Bitmap renderPreview() {
        return renderBitmap(Boolean.FALSE);
    }

    @Override // app.label.TextLabel
    public final Layout.Alignment getAlignment() {
        return Layout.Alignment.ALIGN_NORMAL;
    }

    @Override // app.label.TextLabel
    public final String getTypeName() {
        return "GeneralLabel";
    }

    @Override // app.label.TextLabel
    public final String formatLength(Locale locale) {
        float intValue = this.length.intValue();
        // Converts dots to millimetres: 199 dots at 180 dpi with mmPerInch 25.4 gives 25.4 × 199 /
        // 180 ≈ 28.08.
        float f2 = (PrinterConstants.mmPerInch * intValue) / tapeConfig.dpi.intValue();
        // When the start is clipped, the helper's minimum length is reported instead of the
        // measured one.
        if (this.clippedStart == Boolean.TRUE) {
            f2 = LabelHelper.getMinimumLength();
        }
        return LabelHelper.format2Decimals(locale, f2);
    }
}
