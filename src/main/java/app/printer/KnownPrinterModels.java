/*
 * Holds a fixed list of printer model names, filled once when the class loads. The entries in
 * parentheses don't equal the ModelProfiles keys as plain strings.
 */
package app.printer;

import java.util.ArrayList;

public abstract class KnownPrinterModels {
    public static final ArrayList knownModels = new ArrayList();

    static {
        knownModels.add("LW-Z710");
        knownModels.add("LW-600P");
        knownModels.add("OK600P");
        knownModels.add("LW-PX400");
        knownModels.add("(EPSON LW-1000P)");
        knownModels.add("(EPSON OK1000P)");
        knownModels.add("(EPSON LW-PX800)");
        knownModels.add("(EPSON LW-Z5010)");
        knownModels.add("(EPSON LW-Z5000)");
    }
}
