package printer;

import app.printer2.FlukePrefs;

/**
 * FlukePrefs under the name its callers use.
 */
public class DevicePrefs extends FlukePrefs {
}
