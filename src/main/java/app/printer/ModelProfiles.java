/*
 * Built once at class load from static fields of three profile classes: four names from
 * PrinterProfile180, three from PrinterProfile360 and two from PrinterProfile300. A name that
 * isn't listed makes get return null.
 */
package app.printer;

import java.util.HashMap;

// Printer model -> TapeConfig instance
public abstract class ModelProfiles {
    public static final HashMap<String, TapeConfig> modelProfiles = new HashMap<>();

    static {
        modelProfiles.put("LW-Z710", PrinterProfile180.z710Profile);
        modelProfiles.put("LW-600P", PrinterProfile180.lw600Profile);
        modelProfiles.put("OK600P", PrinterProfile180.ok600Profile);
        modelProfiles.put("LW-PX400", PrinterProfile180.px400Profile);
        modelProfiles.put("LW-1000P", PrinterProfile360.lw1000Profile);
        modelProfiles.put("OK1000P", PrinterProfile360.ok1000Profile);
        modelProfiles.put("LW-PX800", PrinterProfile360.px800Profile);
        modelProfiles.put("LW-Z5010", PrinterProfile300.z5010Profile);
        modelProfiles.put("LW-Z5000", PrinterProfile300.z5000Profile);
    }
}
