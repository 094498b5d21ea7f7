/*
 * Base for labels showing one text: subclasses give the type name and text, renderText turns text
 * into a black bitmap on transparent, and renderBitmap drives a LabelCanvas through measuring,
 * layout, canvas setup and drawing before padding the result to the tape's minimum length.
 * Rendering writes back length, preview, truncated, clippedStart and clippedEnd, which
 * formatLength turns into a millimetre string. applyOption and getOptions move labelWidth,
 * fontSize, copies and vertical by name. applyOption also recomputes scale, which the layout
 * margins use, so options are applied before rendering.
 */
package app.label;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.epson.printerlabel.DatacomApplication;

import app.printer.LabelSpec;
import app.printer.LabelTypes;
import app.printer.ModelProfiles;
import app.printer.PrinterConstants;
import app.printer.TapeConfig;
import util.LabelHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class TextLabel {
    public Float labelWidth = 18f;
    public Integer fontSize = 6;
    public Integer copies = 1;
    /**
     * truncated is cleared at the start of renderBitmap and set when renderText drops characters
     * or the canvas overflows.
     */
    public Boolean vertical = false, truncated = false;
    public TapeConfig tapeConfig;
    public Integer length;
    /**
     * Written by LabelCanvas.layoutBlock; they pick the branch in formatLength.
     */
    public Boolean clippedStart = false;
    public Boolean clippedEnd = false;
    public Bitmap preview;
    /**
     * Multiplies margins and spacing in LabelCanvas; applyOption resets it.
     */
    public double scale = 1;

    public TextLabel() {
        // The spec is read once here, so tapeConfig and the starting length keep these values unless
        // the public fields are reassigned.
        tapeConfig = LabelHelper.getTapeConfig();
        length = tapeConfig.lengthDots;
    }

    // 高さ592pxの白地に-90度回転して配置
    public static Bitmap rotateToTape(Bitmap bitmap, int top) {
        // A -90 degree rotation swaps width and height, so the strip is as wide as the source is
        // tall; the rotated image is drawn from y top, and whatever passes the bottom is cut off.
        Bitmap tapeBitmap = Bitmap.createBitmap(bitmap.getHeight(), 592, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tapeBitmap);
        Rect rect = new Rect(0, 0, tapeBitmap.getWidth(), tapeBitmap.getHeight());
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(0f);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);
        Matrix m = new Matrix();
        m.postRotate(-90);
        canvas.drawBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true), 0f,
                top, null);
        return tapeBitmap;
    }

    // 高さ592pxの白地にそのまま配置
    public static Bitmap padToTape(Bitmap bitmap, int top) {
        // The width is kept and the source is drawn from y top, so content past the bottom edge is
        // cut off.
        Bitmap tapeBitmap = Bitmap.createBitmap(bitmap.getWidth(), 592, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tapeBitmap);
        Rect rect = new Rect(0, 0, tapeBitmap.getWidth(), tapeBitmap.getHeight());
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(0f);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);
        canvas.drawBitmap(bitmap, 0f, top, null);
        return tapeBitmap;
    }

    public abstract String getTypeName();

    public abstract String getText();

    public void reset() {
    }

    /**
     * Used by the horizontal layout and the vertical trimming pass; the final vertical drawing
     * always centres.
     */
    public Layout.Alignment getAlignment() {
        return Layout.Alignment.ALIGN_CENTER;
    }

    public String getDisplayText() {
        return getText();
    }

    /**
     * Returns a bitmap sized to the text: horizontal text as one wrapped layout, vertical text as
     * rotated columns, one per line, stacked. Lines that would make the label 300 mm or longer are
     * shortened, and truncated is set.
     */
    public Bitmap renderText(String text) {
        // 前処理: 改行のみの場合は空白文字を挿入
        Pattern emptyLinePattern = Pattern.compile("^\n+$");
        if (emptyLinePattern.matcher(text).find()) {
            text = " ";
        }

        // 前処理: 末尾の連続する改行の間に空白文字を挿入
        if (text.length() > 1 && text.lastIndexOf("\n\n") == text.length() - 2) {
            // String.split drops trailing empty strings, so the space keeps the last empty line:
            // "AB\n\n" becomes "AB\n \n" and splits into "AB" and " ".
            StringBuilder sb = new StringBuilder(text);
            sb.insert(sb.length() - 1, ' ');
            text = sb.toString();
        }

        String[] lines;

        lines = text.split("\n");

        // 縦書きの場合, 1文字づつ改行を挟む
        if (vertical) {
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].isEmpty()) {
                    lines[i] = " ";
                }
                // Each character but the last is followed by a newline, so "ABC" becomes
                // "A\nB\nC"; an empty line was made a space so it still takes a column.
                char[] characters = lines[i].toCharArray();
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < characters.length; j++) {
                    char c = characters[j];
                    sb.append(c);
                    if (j <= characters.length - 2) {
                        sb.append("\n");
                    }
                }
                lines[i] = sb.toString();
            }
        }

        // フォントを生成
        TextPaint paint = new TextPaint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // 指定サイズ=ポイント数なのでdpiを使って描画ピクセル数に変換
        float pointFontSize;
        // Size 6 is drawn at 6.2 points. Points become pixels as points * dpi / pointsPerInch; 12
        // points at 180 dpi and 72 points per inch give 30 pixels.
        if (fontSize == 6) {
            pointFontSize = 6.2f;
        } else {
            pointFontSize = fontSize;
        }
        paint.setTextSize(pointFontSize * tapeConfig.dpi / PrinterConstants.pointsPerInch);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // round up total height to get integer based result
        final int totalHeight = (int) Math.ceil(((double) fontMetrics.descent - fontMetrics.ascent) * lines.length);
        // dots per mm
        float targetPPR = tapeConfig.dpi.intValue() / PrinterConstants.mmPerInch;

        // 各行の幅を測り, 全長が300mm以上になる行は末尾から文字を削る
        float maxWidth = 0;
        // Both margins and both spacings are added to the line width and divided by dots per mm;
        // at 180 dpi and 25.4 mm per inch the 300 mm limit is about 2126 pixels. Each time it is
        // reached, one character is dropped and the line is measured again.
        for (String line : lines) {
            measure:
            while (true) {
                float lineWidth = paint.measureText(line);
                float totalPx = tapeConfig.sizeToRows.get(labelWidth) * 2 + lineWidth + tapeConfig.spacing * 2;
                while (totalPx / targetPPR >= 300) {
                    if (line.length() - 1 > 0) {
                        truncated = true;
                        line = line.substring(0, line.length() - 1);
                        continue measure;
                    }
                }
                // maxWidth only grows, so it ends as the widest trimmed line.
                if (maxWidth > lineWidth) {
                    lineWidth = maxWidth;
                }
                maxWidth = lineWidth;
                break;
            }
        }

        // ここから横書き
        if (!vertical) {
            Bitmap textBitmap;
            Canvas textCanvas;

            // The bitmap is the widest line by the whole text height and starts transparent;
            // StaticLayout wraps the text at that width.
            textBitmap = Bitmap.createBitmap((int) Math.ceil(maxWidth), totalHeight,
                    Bitmap.Config.ARGB_8888);
            Rect rect = new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight());
            textCanvas = new Canvas(textBitmap);
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            textCanvas.drawRect(rect, paint);
            paint.setColor(Color.BLACK);
            // TextPaint#Align.LEFT描画は折り返し行でも一行目と同じ開始位置から描画される
            paint.setTextAlign(Paint.Align.LEFT);

            StaticLayout layout = StaticLayout.Builder
                    .obtain(text, 0, text.length(), paint, (int) Math.ceil(maxWidth))
                    .setAlignment(getAlignment())
                    // make multi-line spacing more compact
                    .setLineSpacing(0f, 0.97f)
                    // setting "IncludePad(false)" will remove large
                    // spaces at
                    // the beginning of the text.
                    .setIncludePad(false)
                    .build();
            // TextPaint#Align.LEFTの時Layout内のStart Alignmentになる
            layout.draw(textCanvas);
            return textBitmap;
        } else {
            // ここから縦書き
            Bitmap scratchBitmap;
            Canvas scratchCanvas;

            // 各行の長さを調整
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                measure:
                while (true) {
                    // Each vertical line is laid out one row wide (totalHeight / lines.length
                    // pixels), so its layout height is its length once rotated. That length is
                    // held to the same 300 mm limit, one character at a time.
                    StaticLayout layout = StaticLayout.Builder
                            .obtain(line, 0, line.length(), paint, (int) (totalHeight / lines.length))
                            .setAlignment(getAlignment())
                            // make multi-line spacing more compact
                            .setLineSpacing(0f, 0.97f)
                            // setting "IncludePad(false)" will remove
                            // large spaces at
                            // the beginning of the text.
                            .setIncludePad(false)
                            .build();

                    float lineHeight = layout.getHeight();

                    float totalPx = tapeConfig.sizeToRows.get(labelWidth) * 2 + lineHeight + tapeConfig.spacing * 2;
                    while (totalPx / targetPPR >= 300) {
                        if (lines[i].length() - 1 > 0) {
                            truncated = true;
                            lines[i] = lines[i].substring(0, lines[i].length() - 1);
                            line = lines[i];
                            continue measure;
                        }
                    }
                    break;
                }
            }

            // 各行毎にレイアウトを生成
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            // rotate each line while drawing for vertical mode
            Matrix m = new Matrix();
            // Rotating by -90 degrees swaps each bitmap's sides, so a layout's height becomes the
            // rotated width tracked below.
            m.postRotate(-90);
            int maxWidthAfterRotation = 0;
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                StaticLayout layout = StaticLayout.Builder
                        .obtain(line, 0, line.length(), paint, (int) (totalHeight / lines.length))
                        // Center horizontally the printed text
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        // make multi-line spacing more compact
                        .setLineSpacing(0.0F, 0.97F)
                        // setting "IncludePad(false)" will remove large
                        // spaces at
                        // the beginning of the text.
                        .setIncludePad(false)
                        .build();
                int charHeight = layout.getHeight();

                Bitmap textBitmap = Bitmap.createBitmap(
                        layout.getWidth(), charHeight,
                        Bitmap.Config.ARGB_8888);
                Canvas textCanvas = new Canvas(textBitmap);

                layout.draw(textCanvas);

                // rotate text
                Bitmap rotateText = Bitmap.createBitmap(textBitmap,
                        0, 0, layout.getWidth(), charHeight,
                        m, true);
                bitmaps.add(rotateText);
                if (maxWidthAfterRotation < charHeight) {
                    maxWidthAfterRotation = charHeight;
                }
            }
            // 縦書き時に各行の幅を均一にする
            scratchBitmap = Bitmap.createBitmap(
                    maxWidthAfterRotation, totalHeight,
                    Bitmap.Config.ARGB_8888);
            scratchCanvas = new Canvas(scratchBitmap);

            for (int i = 0; i < bitmaps.size(); i++) {
                float lineSpacing = fontMetrics.descent
                        - fontMetrics.ascent;
                scratchCanvas.drawBitmap(bitmaps.get(i), 0, i
                        * lineSpacing, null);
            }
            return scratchBitmap;
        }
    }

    public Bitmap renderPreview() {
        // Renders the full-label layout, passing true as the fit flag.
        return renderDefault();
    }

    public Bitmap renderDefault() {
        return renderBitmap(true);
    }

    /**
     * fullLabel becomes layoutWith's fit flag, and the measured text width is the starting text
     * area. preview gets the tail bitmap, the text area without margins.
     */
    public Bitmap renderBitmap(Boolean fullLabel) {
        truncated = false;
        LabelCanvas labelCanvas = new LabelCanvas(this);

        labelCanvas.measureText(getText());
        labelCanvas.layoutWith(labelCanvas.width, fullLabel);

        Integer dely = 0;
        // 中央寄せ
        dely += (labelCanvas.canvasHeight - labelCanvas.height) / 2;

        labelCanvas.prepareCanvases();

        labelCanvas.drawSegment(0, dely);
        if (labelCanvas.overflow) {
            truncated = true;
        }

        // The label length in dots before padding, replaced below if padding happens.
        length = labelCanvas.totalLength;

        preview = labelCanvas.tailBitmap;

        Bitmap b = labelCanvas.bitmap;



        Integer lengthModeGaps = tapeConfig.sizeToRows.get(labelWidth) * 2;
        int spacingDots = (int)(scale * tapeConfig.dpi / PrinterConstants.mmPerInch) * 2;
        int fixedLength = tapeConfig.lengthDots - lengthModeGaps - spacingDots;
        int targetLength = tapeConfig.lengthDots;
        // A shorter bitmap is widened to exactly lengthDots, keeping the image at the left and
        // filling the rest white: width 300 and lengthDots 420 add 120 white columns.
        if (b.getWidth() < targetLength) {
            // 最低長に満たない場合は白で埋めて延長する

            int rotatedWidth = b.getWidth();
            int bc = targetLength - rotatedWidth;

            Bitmap fixedLengthBitmap = Bitmap.createBitmap(rotatedWidth + bc, b.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas fixedLengthCanvas = new Canvas(fixedLengthBitmap);
            Rect rect = new Rect(0, 0, fixedLengthBitmap.getWidth(), fixedLengthBitmap.getHeight());
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            fixedLengthCanvas.drawRect(rect, paint);
            fixedLengthCanvas.drawBitmap(b, 0, 0, null);
            b = fixedLengthBitmap;
            length = b.getWidth();
        }
        return b;
    }

    /**
     * Only non-null settings are listed, in a fixed order, each as its field's toString text.
     */
    public ArrayList<Property> getOptions() {
        ArrayList<Property> properties = new ArrayList();
        if (labelWidth != null) {
            properties.add(new Property(labelWidth.toString(), "labelWidth"));
        }

        if (fontSize != null) {
            properties.add(new Property(fontSize.toString(), "fontSize"));
        }

        if (copies != null) {
            properties.add(new Property(copies.toString(), "copies"));
        }

        if (vertical != null) {
            properties.add(new Property(vertical.toString(), "vertical"));
        }
        return properties;
    }

    /**
     * clippedStart is checked first. It reports the selected printer model's feed length,
     * truncated to whole millimetres, or the fixed default profile's feed length if no printer is
     * selected. clippedEnd reports 80. Otherwise dots become millimetres: 360 dots at 180 dpi and
     * 25.4 mm per inch give 50.8.
     */
    public String formatLength(Locale locale) {
        float feedPitch = ModelProfiles.modelProfiles.get("LW-600P").feedLength;
        if (clippedStart == Boolean.TRUE) {
            PrinterInfo layoutInfo = PrinterRegistry.INSTANCE.getSelected();
            if (layoutInfo != null) {
                String model2 = layoutInfo.detectModel();
                TapeConfig printer = ModelProfiles.modelProfiles.get(model2);
                feedPitch = printer.feedLength.intValue();
            }
        } else {
            if (clippedEnd == Boolean.TRUE) {
                feedPitch = 80;
            } else {
                feedPitch = length * PrinterConstants.mmPerInch / tapeConfig.dpi;
            }
        }
        return LabelHelper.format2Decimals(locale, feedPitch);
    }

    public String getFormattedLength() {
        return formatLength(Locale.getDefault());
    }

    /**
     * scale is recomputed on every call. It is 1, multiplied by 10 when marginsStandard is set, and
     * becomes 0 when a current model exists. Spacing in drawPiece and the margins in layoutBlock
     * scale with it.
     */
    public Boolean applyOption(Property property) {
        if (property.name == null) {
            return false;
        }
        if (property.asString() == null && property.asBoolean() == null) {
            return false;
        }
        // This runs for every property with a name and a value, including unknown names that
        // return false below. A label size sets scale to 0 whatever marginsStandard is.
        scale = 1;
        if (DatacomApplication.marginsStandard) {
            scale *= 10;
        }
        if (LabelHelper.getLabelSize() != null) {
            // no margin
            scale = 0;
        }

        switch (property.name) {
            case "labelWidth":
                // Float.valueOf throws for null or non-numeric text instead of returning null.
                labelWidth = Float.valueOf(property.asString());
                // A width under 4 falls back to the width of the LabelSpec registered under
                // getTypeName().
                if (labelWidth == null || labelWidth < 4) {
                    // switch to default width when labelWidth is below 4
                    LabelSpec labelSpec = LabelTypes.typesByName.get(getTypeName());
                    labelWidth = labelSpec.widthMm;
                }
                return true;

            case "vertical":
                // Checked first so a non-Boolean value returns false and keeps the setting.
                if (property.asBoolean() == null) {
                    return false;
                }
                vertical = property.asBoolean().booleanValue();
                if (vertical == null) {
                    return false;
                }
                return true;

            case "copies":
                // Integer.valueOf throws NumberFormatException for null or non-integer text.
                copies = Integer.valueOf(property.asString());
                if (copies == null) {
                    return false;
                }
                return true;

            case "fontSize":
                // As with copies, unparsable text throws instead of returning false.
                fontSize = Integer.valueOf(property.asString());
                if (fontSize == null) {
                    return false;
                }
                return true;
        }
        // Unknown option names are rejected.
        return false;
    }
}
