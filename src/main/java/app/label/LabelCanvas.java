/*
 * Builds one label image from rendered text. measureText or fitText renders the owner's text into
 * source and records its size. layoutBlock, reached through layoutWith or drawAligned, derives the
 * text area, canvas height and full length from the owner's tape configuration. prepareCanvases
 * allocates two white bitmaps from those figures, and drawSegment copies the text into the inner
 * bitmap and that into the full one. The public fields carry state between these calls, so they
 * must run in that order; prepareCanvases unboxes fields that only layoutBlock sets.
 */
package app.label;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.epson.printerlabel.DatacomApplication;

import app.printer.PrinterConstants;
import util.LabelHelper;

import java.util.ArrayList;
import java.util.List;

public final class LabelCanvas {
    public Bitmap bitmap;
    /**
     * tailBitmap is only the text area (available by canvasHeight); bitmap is the whole label
     * (totalLength by offset) that tailBitmap is copied into.
     */
    public Bitmap tailBitmap;
    public Canvas bitmapCanvas;
    public Canvas tailCanvas;
    public Bitmap source;
    public Integer width;
    public Integer height;
    public Integer totalLength;
    public Integer offset;
    public Integer available;
    public Integer canvasHeight;
    /**
     * Set when text does not fit its area; TextLabel.renderBitmap turns it into truncated.
     */
    public Boolean overflow = false;
    public final TextLabel owner;

    public LabelCanvas(TextLabel owner) {
        this.owner = owner;
        new ArrayList<>();
    }

    /**
     * The clip spans 0 to available, so text wider than the area is cut at its right edge.
     */
    public final void drawSegment(Integer x, Integer y) {
        drawPiece(x, y, 0, available);
    }

    /**
     * src and dst have the same size, so source is copied unscaled at (dstX, dstY), clipped
     * horizontally to [sX, eX).
     */
    public final void drawPiece(Integer dstX, Integer dstY, Integer sX, Integer eX) {
        Rect src = new Rect(0, 0, width, height);
        Rect dst = new Rect(dstX, dstY, dstX + width, dstY + height);
        // save and restore keep the clip from affecting later drawing on tailCanvas.
        tailCanvas.save();
        tailCanvas.clipRect(sX, 0, eX, canvasHeight);
        tailCanvas.drawBitmap(source, src, dst, null);
        tailCanvas.restore();
        // The cast binds to scale alone, so scale is truncated before multiplying spacing: scale
        // 1, spacing 8 and sizeToRows 10 put the text area 18 dots in.
        int dx = (int) owner.scale * owner.tapeConfig.spacing + owner.tapeConfig.sizeToRows.get(owner.labelWidth);
        int dy = owner.tapeConfig.sizeToCols.get(owner.labelWidth) / 2;
        bitmapCanvas.drawBitmap(tailBitmap, dx, dy, null);
    }

    /**
     * When a label size is set, its perRoll is taken off available: available 500, perRoll 40 and
     * width 470 leave 460, and 460 < 510 sets overflow. bitmap keeps the totalLength computed
     * before this reduction.
     */
    public final void prepareCanvases() {
        if (LabelHelper.getLabelSize() != null) {
            int dieCutOffset = LabelHelper.getLabelSize().perRoll;
            this.available = available - dieCutOffset;
            if (width != null && available < width + dieCutOffset) {
                overflow = true;
            }
        }
        bitmap = Bitmap.createBitmap(totalLength, offset, Bitmap.Config.ARGB_8888);
        Rect bitmapRect = new Rect(0, 0, totalLength, offset);
        bitmapCanvas = new Canvas(bitmap);
        // Bitmap.createBitmap rejects widths of zero or less, so the tail keeps at least 1 pixel.
        if (available <= 0) {
            available = 1;
        }
        tailBitmap = Bitmap.createBitmap(available, canvasHeight, Bitmap.Config.ARGB_8888);
        Rect rect = new Rect(0, 0, available, canvasHeight);
        tailCanvas = new Canvas(tailBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(0f);
        paint.setStyle(Paint.Style.FILL);
        bitmapCanvas.drawRect(bitmapRect, paint);
        tailCanvas.drawRect(rect, paint);
    }

    /**
     * The parameter shadows the offset field, which stays unchanged; needs prepareCanvases first.
     */
    public final void drawGuideLine(Integer offset) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        tailCanvas.drawLine(offset, 0, offset, tailCanvas.getHeight(), paint);
    }

    public final void drawAligned(Integer available) {
        layoutBlock(available, owner.tapeConfig.sizeToHeight.get(owner.labelWidth), true);
    }

    public final void layoutWith(Integer avail, Boolean fit) {
        layoutBlock(avail, owner.tapeConfig.sizeToHeight.get(owner.labelWidth), fit);
    }

    /**
     * Also sets the owner's clippedStart and clippedEnd, which formatLength reads. spacingDots
     * truncates before doubling: scale 1, dpi 180 and mmPerInch 25.4 give 7 * 2 = 14.
     */
    public final void layoutBlock(Integer avail, Integer height, Boolean fit) {
        owner.clippedStart = false;
        owner.clippedEnd = false;
        Integer lengthModeGaps = owner.tapeConfig.sizeToRows.get(owner.labelWidth) * 2;
        int spacingDots = (int)(owner.scale * owner.tapeConfig.dpi / PrinterConstants.mmPerInch) * 2;
        int fixedLength = owner.tapeConfig.lengthDots - lengthModeGaps - spacingDots;
        // Clamped so a negative result cannot lower avail below.
        if (fixedLength < 0) {
            fixedLength = 0;
        }
        if (LabelHelper.getLabelSize() == null && avail < fixedLength) {
            avail = fixedLength;
            owner.clippedStart = true;
        }
        canvasHeight = height;
        // this.height is null until measureText runs, so no overflow is flagged before measuring.
        if (this.height != null && canvasHeight < this.height) {
            overflow = true;
        }
        available = avail;
        Integer totalMargin = owner.tapeConfig.sizeToRows.get(owner.labelWidth) * 2;
        // A short text area is marked clippedStart unless scale truncates to exactly 10 and the
        // owner is one of the six listed types.
        if (((int) owner.scale != 10 ||
                !(((owner instanceof UserDefinedLabel) || (owner instanceof HorizontalFaceplate)) ||
        ((owner instanceof UserDefinedCwLabel) || (owner instanceof UniversalCableWrapLabel)) ||
        ((owner instanceof UserDefinedChsLabel) || (owner instanceof UniversalCableHstLabel))))
                && available < owner.tapeConfig.lengthDots - totalMargin - spacingDots) {
            owner.clippedStart = true;
        }
        // Comparing with Boolean.TRUE treats a null fit as false.
        if (fit == Boolean.TRUE) {
            // Module labels are only raised to the minimum length and flagged near the maximum;
            // other labels are capped at the printable width.
            if (owner instanceof ModuleLabel) {
                if (available >= owner.tapeConfig.maxLengthDots - totalMargin) {
                    owner.clippedEnd = true;
                }
                // if computed width is less than printing length, fix
                if (available <= owner.tapeConfig.lengthDots - totalMargin) {
                    available = owner.tapeConfig.lengthDots - totalMargin;
                    owner.clippedStart = true;
                }
            } else {
                if (available > owner.tapeConfig.printableWidthDots - totalMargin) {
                    available = owner.tapeConfig.printableWidthDots - totalMargin;
                    owner.clippedEnd = true;
                }
            }
        }
        if (this.width != null && available < this.width) {
            overflow = true;
        }
        offset = owner.tapeConfig.sizeToDots.get(owner.labelWidth);
        // With scale 1, dpi 180, mmPerInch 25.4, available 500 and sizeToRows 10 the total is 500
        // + 14 + 20 = 534.
        totalLength = available + (int)(2.0f * owner.scale * owner.tapeConfig.dpi / PrinterConstants.mmPerInch);
        // total length = length taken by text + margins
        totalLength =  totalLength + totalMargin;
    }

    /**
     * && binds tighter than ||, so overflow is checked only against canvasHeight or available that
     * are already set.
     */
    public final void measureText(String text) {
        source = owner.renderText(text);
        width = source.getWidth();
        height = source.getHeight();
        if (canvasHeight != null && canvasHeight < height
                || available != null && available < width) {
            overflow = true;
        }
    }

    /**
     * Size 0 tries the first fontSizeAuto list from its last entry down to its second and keeps
     * the first size strictly narrower than requestedWidth without overflow. If none fits,
     * overflow ends true and owner.fontSize holds the last size tried.
     */
    public final void fitText(Integer availableHeight, String text, Integer fontSize, Integer requestedWidth) {
        canvasHeight = availableHeight;
        // An empty text becomes one space so there is something to measure.
        if (text == null || text.isEmpty()) {
            text = " ";
        }
        if (fontSize == 0) {
            List<List<String>> differentFontSizes = DatacomApplication.welsaTixStore.getAttribute("fontSizeAuto");
            List<String> fontSizes = differentFontSizes.get(0);
            for (int i = fontSizes.size() - 1; i > 0; i--) {
                owner.fontSize = Integer.valueOf(fontSizes.get(i));
                // Cleared per attempt so an earlier size's overflow cannot reject this one.
                overflow = false;
                measureText(text);
                if (requestedWidth > width && !overflow) {
                    return;
                }
            }
        } else {
            owner.fontSize = fontSize;
            measureText(text);
            // Cleared after measuring, so width is judged against requestedWidth instead of
            // available, and the height test is repeated below.
            overflow = false;
            if (requestedWidth > width && (canvasHeight == null || canvasHeight >= height)) {
                return;
            }
        }
        overflow = true;
    }

}
