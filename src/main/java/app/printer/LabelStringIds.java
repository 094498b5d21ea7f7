/*
 * Maps a width to a string resource id. Float keys compare by exact value, so only 5.0f and 9.5f
 * are found, which are the heights of sizes 214 and 215.
 */
package app.printer;

import com.epson.printerlabel.R;

import java.util.HashMap;

public abstract class LabelStringIds {
    public static final HashMap widthToStringRes = new HashMap();

    static {
        widthToStringRes.put(Float.valueOf(5.0f), Integer.valueOf(R.string.Phi_32));
        widthToStringRes.put(Float.valueOf(9.5f), Integer.valueOf(R.string.Phi_64));
    }
}
