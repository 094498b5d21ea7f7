/*
 * Holds a label split into side-by-side modules, each with its own text, width multiplier and font
 * size, stored in 40 fixed cells of which only the first moduleNumber are drawn, shown and
 * measured. Options arrive as name/value properties through applyOption, with indexed names such
 * as "text 3" addressing a cell, and getOptions writes them back out under the same names.
 * renderBitmap converts each module's width to printer dots, sizes one canvas to the sum and then
 * fits, centres and draws each module's text in turn from left to right. formatLength gives the
 * same total width as a formatted number.
 */
package app.label;

import android.graphics.Bitmap;
import android.text.Layout;

import app.printer.LabelSpec;
import app.printer.LabelTypes;
import app.printer.ModelProfiles;
import app.printer.PrinterConstants;
import app.printer.TapeConfig;
import util.LabelHelper;

import java.util.ArrayList;
import java.util.Locale;

public final class ModuleLabel extends FreeTextLabel {
    /**
     * Base width of one module; each cell's multiplier scales it, renderBitmap converts the
     * product to dots through dpi and mmPerInch, and formatLength adds it as it stands.
     */
    public Float moduleWidth;
    public Boolean includeLinesBetweenModules;
    public final String autoFontSizeValue;
    /**
     * Number of leading cells in use; renderBitmap, getDisplayText and formatLength unbox it, so
     * it has to be applied before any of them is called.
     */
    public Integer moduleNumber;
    /**
     * Always 40 cells, addressed through 1-based option indices, so index n maps to get(n - 1).
     */
    public final ArrayList<ModuleCell> modules;

    /**
     * autoFontSizeValue is the fontSizeAuto option value that means automatic size. All 40 cells are
     * created up front so applyOption can address any slot from 1 to 40 without growing the list.
     */
    public ModuleLabel(String autoFontSizeValue) {
        this.autoFontSizeValue = autoFontSizeValue;
        this.moduleNumber = null;
        ArrayList<ModuleCell> arrayList = new ArrayList<>();
        this.modules = arrayList;
        for (int i = 0; i < 40; i++) {
            arrayList.add(new ModuleCell(null, LabelTypes.typesByName.get("Module").rowCount, Float.valueOf(0.0f)));
        }
    }

    // Reads the 1-based index that follows the option name, e.g. "text 3".
    public static int parseIndex(Property property) {
        String[] split = property.name.split(" ");
        if (split.length >= 2) {
            try {
                return Integer.parseInt(split[1]);
            } catch (NumberFormatException unused) {
            }
        }
        // Gives -1 when there is no second word or it is not an integer, as with a bare "text";
        // callers treat any index below 1 as naming no cell.
        return -1;
    }

    @Override
    public final Bitmap renderPreview() {
        return renderBitmap(Boolean.FALSE);
    }

    @Override
    public final Bitmap renderBitmap(Boolean bool) {
        this.truncated = Boolean.FALSE;
        // Text height in dots comes from the tape config's table for the current label width and
        // is shared by every module.
        Integer textHeight = tapeConfig.sizeToHeight.get(this.labelWidth);
        // Sums unrounded dot widths: multiplier 2 with moduleWidth 10 gives 20, which dpi /
        // mmPerInch then converts to dots.
        Float widthSum = Float.valueOf(0.0f);
        for (int i = 0; i < this.moduleNumber.intValue(); i++) {
            widthSum = Float.valueOf((this.modules.get(i).multiplier.floatValue() * this.moduleWidth.floatValue() * tapeConfig.dpi.intValue()) / PrinterConstants.mmPerInch.floatValue() + widthSum.floatValue());
        }
        Integer totalWidth = Integer.valueOf(Math.round(widthSum.floatValue()));
        // The canvas must be laid out to the full width and its canvases prepared before any
        // module is fitted or drawn into it.
        LabelCanvas labelCanvas = new LabelCanvas(this);
        labelCanvas.layoutWith(totalWidth, Boolean.TRUE);
        labelCanvas.prepareCanvases();
        int offset = 0;
        for (int i3 = 0; i3 < this.moduleNumber.intValue(); i3++) {
            // Each module's own width is rounded separately, and offset advances by these rounded
            // values.
            Integer pieceWidth = Integer.valueOf(Math.round((this.modules.get(i3).multiplier.floatValue() * this.moduleWidth.floatValue() * tapeConfig.dpi.intValue()) / PrinterConstants.mmPerInch.floatValue()));
            if (this.modules.get(i3).text != null) {
                ModuleCell moduleCell = this.modules.get(i3);
                moduleCell.textOverflow = Boolean.FALSE;
                // Subtracting 4 leaves a margin inside the module; because the text is then
                // centred, that margin is split between the two sides.
                labelCanvas.fitText(textHeight, moduleCell.text, moduleCell.fontSize, pieceWidth.intValue() - 4);
                if (labelCanvas.overflow.booleanValue()) {
                    moduleCell.textOverflow = Boolean.TRUE;
                    // truncated stays TRUE once any module overflows, while each cell keeps its
                    // own textOverflow flag.
                    if (!this.truncated.booleanValue()) {
                        this.truncated = moduleCell.textOverflow;
                    }
                }
            } else {
                // An empty cell measures a single space, so the centring below still has a width
                // and height to work from.
                labelCanvas.measureText(" ");
            }
            // Centres the text in its module, for example a piece of width 100 with text width 60
            // at offset 200 gives x = 220; y centres it vertically in the same way.
            int x = (pieceWidth.intValue() - labelCanvas.width.intValue()) / 2 + offset;
            int y = (labelCanvas.canvasHeight.intValue() - labelCanvas.height.intValue()) / 2;
            // A divider goes on the left edge of every module except the first, and only when the
            // option is TRUE; false or null draws none.
            if (i3 != 0 && this.includeLinesBetweenModules == Boolean.TRUE) {
                labelCanvas.drawGuideLine(offset);
            }
            // The piece covers the range from offset up to offset + pieceWidth.
            labelCanvas.drawPiece(x, y, offset, pieceWidth.intValue() + offset);
            offset += pieceWidth.intValue();
            String.format("04d", Integer.valueOf(offset));
        }
        // Also picks up any overflow the canvas reports after the last module.
        this.truncated = Boolean.valueOf(this.truncated.booleanValue() || labelCanvas.overflow.booleanValue());
        this.length = labelCanvas.totalLength;
        this.preview = labelCanvas.tailBitmap;
        return labelCanvas.bitmap;
    }

    @Override
    public final void reset() {
        this.labelWidth.floatValue();
        LabelTypes.typesByName.get("Module").columnCount.intValue();
    }

    @Override
    public final Layout.Alignment getAlignment() {
        return Layout.Alignment.ALIGN_NORMAL;
    }

    @Override
    public final String getDisplayText() {
        // Joins the texts of the used cells, each followed by one space, skipping empty ones: "A",
        // null, "C" gives "A C ", and no texts give "".
        String str = "";
        for (int i = 0; i < this.moduleNumber.intValue(); i++) {
            if (this.modules.get(i).text != null) {
                str = str + this.modules.get(i).text + " ";
            }
        }
        return str;
    }

    @Override
    public final ArrayList<Property> getOptions() {
        ArrayList<Property> options = super.getOptions();
        Float f = this.moduleWidth;
        if (f != null) {
            options.add(new Property(f.toString(), "moduleWidth"));
        }
        Integer num = this.moduleNumber;
        if (num != null) {
            options.add(new Property(num.toString(), "moduleNumber"));
        }
        // All 40 cells are written out, not just the first moduleNumber, so a cell's settings
        // outlive a smaller module count; text is left out when it is null.
        for (int i = 0; i < 40; i++) {
            if (this.modules.get(i).text != null) {
                options.add(new Property(this.modules.get(i).text, "text " + (i + 1)));
            }
            options.add(new Property(this.modules.get(i).multiplier.toString(), "moduleMultiplier " + (i + 1)));
            // Automatic size is stored as 0 and written as "0"; when read back, "0" parses to 0,
            // which gives the same setting.
            options.add(new Property(this.modules.get(i).fontSize.toString(), "fontSizeAuto " + (i + 1)));
        }
        Integer num2 = this.copies;
        if (num2 != null) {
            options.add(new Property(num2.toString(), "copies"));
        }
        Boolean bool = this.includeLinesBetweenModules;
        if (bool != null) {
            options.add(new Property(bool.toString(), "includeLinesBetweenModules"));
        }
        return options;
    }

    @Override
    public final String getTypeName() {
        return "Module";
    }

    @Override
    public final String formatLength(Locale locale) {
        // Twice scale plus each used module's multiplier times moduleWidth; scale 5 with two
        // modules of multiplier 1 and width 15 gives 10 + 30 = 40.
        float f = (float) (this.scale * 2.0);
        for (int i = 0; i < this.moduleNumber.intValue(); i++) {
            f += this.modules.get(i).multiplier.floatValue() * this.moduleWidth.floatValue();
        }
        // With clippedStart, the length is raised to the feed length of the selected printer's
        // model profile, or of a fixed default profile when no printer is selected; a feed length
        // of 50 turns 40 into 50.
        if (this.clippedStart == Boolean.TRUE) {
            int intValue = ModelProfiles.modelProfiles.get("LW-600P").feedLength.intValue();
            PrinterInfo selected = PrinterRegistry.INSTANCE.getSelected();
            if (selected != null) {
                intValue = ModelProfiles.modelProfiles.get(selected.detectModel()).feedLength.intValue();
            }
            if (f < intValue) {
                f = intValue;
            }
        }
        return LabelHelper.format2Decimals(locale, f);
    }

    @Override
    public final Boolean applyOption(Property property) {
        // Names the superclass handles take priority; only names it rejects reach the switch.
        if (super.applyOption(property)) {
            return Boolean.TRUE;
        }
        String str = property.name;
        switch (str) {
            case "copies":
                // A value that is not a numeric string makes the parse throw
                // NumberFormatException, which goes on to the caller instead of giving FALSE.
                this.copies = Integer.valueOf(property.asString());
                if (this.copies == null) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            case "moduleWidth":
                this.moduleWidth = Float.valueOf(property.asString());
                if (this.moduleWidth == null) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            case "includeLinesBetweenModules":
                this.includeLinesBetweenModules = property.asBoolean();
                if (this.includeLinesBetweenModules == null) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            case "moduleNumber":
                this.moduleNumber = Integer.valueOf(property.asString());
                if (this.moduleNumber == null) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            default:
                // Indexed names are matched by prefix, so "text" is tried before "fontSizeAuto"
                // and "moduleMultiplier".
                if (str.indexOf("text") == 0) {
                    int parseIndex = parseIndex(property);
                    // An index below 1 changes nothing, yet the option still counts as handled.
                    if (parseIndex >= 1) {
                        this.modules.get(parseIndex - 1).text = property.asString();
                        if (this.modules.get(parseIndex - 1).text == null) {
                            return Boolean.FALSE;
                        }
                    }
                    return Boolean.TRUE;
                } else if (str.indexOf("fontSizeAuto") == 0) {
                    int parseIndex2 = parseIndex(property);
                    if (parseIndex2 >= 1) {
                        // The configured automatic value sets the size to 0; any other value must
                        // parse as an integer.
                        if (property.asString().equals(this.autoFontSizeValue)) {
                            this.modules.get(parseIndex2 - 1).fontSize = 0;
                        } else {
                            this.modules.get(parseIndex2 - 1).fontSize = Integer.valueOf(property.asString());
                            if (this.modules.get(parseIndex2 - 1).fontSize == null) {
                                return Boolean.FALSE;
                            }
                        }
                    }
                    return Boolean.TRUE;
                } else if (str.indexOf("moduleMultiplier") != 0) {
                    return Boolean.FALSE;
                } else {
                    int parseIndex3 = parseIndex(property);
                    if (parseIndex3 >= 1) {
                        this.modules.get(parseIndex3 - 1).multiplier = Float.valueOf(property.asString());
                        if (this.modules.get(parseIndex3 - 1).multiplier == null) {
                            return Boolean.FALSE;
                        }
                    }
                    return Boolean.TRUE;
                }
        }
    }
}
