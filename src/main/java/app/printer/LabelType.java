/*
 * Fills the LabelSpec values from a numeric type code. The two die-cut codes get a name and a cut
 * type, and the other codes get only a width plus, for codes 3 and 6, a grid size.
 */
package app.printer;

import com.epson.printerlabel.R;

public final class LabelType extends LabelSpec {
    public LabelType(int type) {
        // Only type 1 uses this value, but it is fetched for every code.
        Integer shrinkTubeName = Integer.valueOf(R.string.Die_Cut_Shrink_Tube);
        // Codes outside 1 to 7, such as the 0 used by LabelTypes, take the same 9.0 width as code
        // 4.
        switch (type) {
            case 1:
                this.widthMm = Float.valueOf(12.0f);
                this.dieCut = true;
                this.nameResId = shrinkTubeName;
                // The die-cut kinds differ in cutType: 2 here and 1 for code 2, while every other
                // code keeps 0.
                this.cutType = 2;
                return;
            case 2:
                this.widthMm = Float.valueOf(24.0f);
                this.dieCut = true;
                this.nameResId = Integer.valueOf(R.string.Die_Cut_Self_Lam);
                this.cutType = 1;
                return;
            case 3:
                this.widthMm = Float.valueOf(24.0f);
                this.columnCount = 24;
                this.dieCut = false;
                return;
            case 4:
                this.widthMm = Float.valueOf(9.0f);
                this.dieCut = false;
                return;
            case 5:
                this.widthMm = Float.valueOf(18.0f);
                this.dieCut = false;
                return;
            case 6:
                this.widthMm = Float.valueOf(18.0f);
                this.columnCount = 9;
                this.rowCount = 6;
                this.dieCut = false;
                return;
            case 7:
                this.widthMm = Float.valueOf(6.0f);
                this.dieCut = false;
                return;
            default:
                this.widthMm = Float.valueOf(9.0f);
                this.dieCut = false;
                return;
        }
    }
}
