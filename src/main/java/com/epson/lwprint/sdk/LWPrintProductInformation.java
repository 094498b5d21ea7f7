package com.epson.lwprint.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The information of the connected printer is acquired and the description is as follows.
 * <p/>
 * <p>- Resolution
 * <table border="1" style="border-collapse: collapse">
 * <tr><td>LW-1000P</td><td>360</td></tr>
 * <tr><td>LW-600P</td><td>180</td></tr>
 * <tr><td>OK1000P</td><td>360</td></tr>
 * <tr><td>OK600P</td><td>180</td></tr>
 * <tr><td>LW-PX800</td><td>360</td></tr>
 * <tr><td>LW-PX400</td><td>180</td></tr>
 * <tr><td>LW-C410</td><td>180</td></tr>
 * <tr><td>LW-C610</td><td>360</td></tr>
 * <tr><td>LW-Z710</td><td>180</td></tr>
 * <tr><td>MP100</td><td>180</td></tr>
 * <tr><td>LW-Z5000</td><td>300</td></tr>
 * <tr><td>LW-Z5010</td><td>300</td></tr>
 * </table>
 * </p>
 * <p/>
 * <p>- Status Length</p>
 * <p>This is the length of the buffer in order to obtain correctly status from printer.</p>
 * <table border="1" style="border-collapse: collapse">
 * <tr><td>LW-1000P</td><td>20</td></tr>
 * <tr><td>LW-600P</td><td>8</td></tr>
 * <tr><td>OK1000P</td><td>20</td></tr>
 * <tr><td>OK600P</td><td>8</td></tr>
 * <tr><td>LW-PX800</td><td>20</td></tr>
 * <tr><td>LW-PX400</td><td>8</td></tr>
 * <tr><td>LW-C410</td><td>8</td></tr>
 * <tr><td>LW-C610</td><td>78</td></tr>
 * <tr><td>LW-Z710</td><td>8</td></tr>
 * <tr><td>MP100</td><td>8</td></tr>
 * <tr><td>LW-Z5000</td><td>78</td></tr>
 * <tr><td>LW-Z5010</td><td>78</td></tr>
 * </table>
 * <p/>
 * <p>- Halfcut</p>
 * <p>This is corresponding with halfcut.</p>
 * <table border="1" style="border-collapse: collapse">
 * <tr><td>LW-1000P</td><td>YES</td></tr>
 * <tr><td>LW-600P</td><td>NO</td></tr>
 * <tr><td>OK1000P</td><td>YES</td></tr>
 * <tr><td>OK600P</td><td>NO</td></tr>
 * <tr><td>LW-PX800</td><td>YES</td></tr>
 * <tr><td>LW-PX400</td><td>NO</td></tr>
 * <tr><td>LW-C410</td><td>NO</td></tr>
 * <tr><td>LW-C610</td><td>NO</td></tr>
 * <tr><td>LW-Z710</td><td>NO</td></tr>
 * <tr><td>MP100</td><td>NO</td></tr>
 * <tr><td>LW-Z5000</td><td>YES</td></tr>
 * <tr><td>LW-Z5010</td><td>YES</td></tr>
 * </table>
 * <p/>
 * <p>- Low Speed</p>
 * <p>It is supported in the tape feed at low speed.</p>
 * <table border="1" style="border-collapse: collapse">
 * <tr><td>LW-1000P</td><td>YES</td></tr>
 * <tr><td>LW-600P</td><td>NO</td></tr>
 * <tr><td>OK1000P</td><td>YES</td></tr>
 * <tr><td>OK600P</td><td>NO</td></tr>
 * <tr><td>LW-PX800</td><td>YES</td></tr>
 * <tr><td>LW-PX400</td><td>NO</td></tr>
 * <tr><td>LW-C410</td><td>NO</td></tr>
 * <tr><td>LW-C610</td><td>NO</td></tr>
 * <tr><td>LW-Z710</td><td>NO</td></tr>
 * <tr><td>MP100</td><td>NO</td></tr>
 * <tr><td>LW-Z5000</td><td>YES</td></tr>
 * <tr><td>LW-Z5010</td><td>YES</td></tr>
 * </table>
 * <p/>
 * <p>- Command Level</p>
 * <p>It is the command level which can be used by the printer.</p>
 * <table border="1" style="border-collapse: collapse">
 * <tr><td>LW-1000P</td><td>3</td></tr>
 * <tr><td>LW-600P</td><td>1</td></tr>
 * <tr><td>OK1000P</td><td>3</td></tr>
 * <tr><td>OK600P</td><td>1</td></tr>
 * <tr><td>LW-PX800</td><td>3</td></tr>
 * <tr><td>LW-PX400</td><td>1</td></tr>
 * <tr><td>LW-C410</td><td>1</td></tr>
 * <tr><td>LW-C610</td><td>5</td></tr>
 * <tr><td>LW-Z710</td><td>1</td></tr>
 * <tr><td>MP100</td><td>1</td></tr>
 * <tr><td>LW-Z5000</td><td>4</td></tr>
 * <tr><td>LW-Z5010</td><td>4</td></tr>
 * </table>
 * <p/>
 * <p>- Resume Function</p>
 * <p>It is corresponding with the function of resume print.</p>
 * <table border="1" style="border-collapse: collapse">
 * <tr><td>LW-1000P</td><td>YES</td></tr>
 * <tr><td>LW-600P</td><td>NO</td></tr>
 * <tr><td>OK1000P</td><td>YES</td></tr>
 * <tr><td>OK600P</td><td>NO</td></tr>
 * <tr><td>LW-PX800</td><td>YES</td></tr>
 * <tr><td>LW-PX400</td><td>NO</td></tr>
 * <tr><td>LW-C410</td><td>NO</td></tr>
 * <tr><td>LW-C610</td><td>NO</td></tr>
 * <tr><td>LW-Z710</td><td>NO</td></tr>
 * <tr><td>MP100</td><td>NO</td></tr>
 * <tr><td>LW-Z5000</td><td>YES</td></tr>
 * <tr><td>LW-Z5010</td><td>YES</td></tr>
 * </table>
 * <p/>
 * <p>- Kind of Tape</p>
 * <p>This is Kind of Tape of printing object.</p>
 * <table border="1" style="border-collapse: collapse">
 * <tr><td>LW-1000P</td><td>2, 3, 4, 5, 6, 7</td></tr>
 * <tr><td>LW-600P</td><td>2, 3, 4, 5, 6</td></tr>
 * <tr><td>OK1000P</td><td>1, 2, 3, 4, 5, 6, 7</td></tr>
 * <tr><td>OK600P</td><td>1, 2, 3, 4, 5, 6</td></tr>
 * <tr><td>LW-PX800</td><td>1, 2, 3, 4, 5, 6, 7</td></tr>
 * <tr><td>LW-PX400</td><td>1, 2, 3, 4, 5, 6</td></tr>
 * <tr><td>LW-C410</td><td>1, 2, 3, 4, 5</td></tr>
 * <tr><td>LW-C610</td><td>1, 2, 3, 4, 5, 6</td></tr>
 * <tr><td>LW-Z710</td><td>1, 2, 3, 4, 5, 6</td></tr>
 * <tr><td>MP100</td><td>1, 2, 3, 4, 5, 6</td></tr>
 * <tr><td>LW-Z5000</td><td>1, 2, 3, 4, 5, 6, 7, 12</td></tr>
 * <tr><td>LW-Z5010</td><td>1, 2, 3, 4, 5, 6, 7, 12</td></tr>
 * </table>
 */
public class LWPrintProductInformation {

    public static final String COPYRIGHT = "Copyright(C) 2013-2024 Sample Label Makers Ltd. All rights reserved.";

    /**
     * Status buffer length used by the 180 dpi, command level 1 models in the constructor.
     */
    public static final int FIRST_GENERATION_LENGTH = 8;
    /**
     * Status buffer length used by the 360 dpi, command level 3 models.
     */
    public static final int WAFFLE_STATUS_LENGTH = 20;
    /**
     * Status buffer length used by LW-C610, LW-Z5000 and LW-Z5010.
     */
    public static final int MACRON_STATUS_LENGTH = 78;
    public static final int NOTICE_8BIT_MODEL_LENGTH = 24;

    public static final int DIE_CUT_AREA = 592;

    /**
     * Keys into each per-model map; every value is stored as a String. LowSpeed has no space,
     * unlike the heading in the class description.
     */
    public static final String LWPrintProductResolution = "Resolution";
    public static final String LWPrintProductStatusLength = "Status Length";
    public static final String LWPrintProductHalfcut = "Halfcut";
    public static final String LWPrintProductLowSpeed = "LowSpeed";
    public static final String LWPrintProductCommandLevel = "Command Level";
    public static final String LWPrintProductResumeJob = "Resume Job";
    public static final String LWPrintProductModelNumber = "Model Number";
    public static final String LWPrintProductKindOfTape = "Kind of Tape";

    // Indexed by kind of tape, then by the position of the resolution in SizeIndexTable
    private static final int PrintableSizeTable[][] = {
            {   0,   0,    0,    0},
            {  22,  33,   44,   36},
            {  36,  54,   72,   60},
            {  54,  81,  108,   90},
            {  72, 108,  144,  120},
            { 108, 162,  216,  180},
            { 128, 192,  288,  238},
            { 192, 288,  384,  361},
            {   0,   0,    0,    0},
            {   0,   0,    0,    0},
            { 297, 446,  595,  496},
            { 652, 979, 1305, 1088},
            { 339, 509,  679,  566},
    };

    /**
     * Column order of PrintableSizeTable; 300 comes last, so the order is not ascending. For
     * example, kind 4 at 360 dpi reads column 2 and gives 144, and the same kind at 270 gives 108.
     */
    private static final int SizeIndexTable[] = {180, 270, 360, 300};

    /**
     * get the printable size of the tape
     *
     * @param kindOfTape Kind of tape
     * @param resolution     value of the DPI
     * @return printable size of the tape
     */
    public static float getPrintableSize(int kindOfTape, int resolution, int modelNumber)
    {
        // The row is the kind of tape. An
        // out-of-range kind falls back to entry 0, which is all zeros.
        int kindRow = 0 <= kindOfTape && kindOfTape < PrintableSizeTable.length ? kindOfTape : 0;
        // Model number 1300 is the LW-C410 entry. Kind 5 on it returns 96 at any resolution
        // instead of the table's value.
        if (modelNumber == 1300 && kindOfTape == 5) {
            return 96.0f;
        }
        // LW-C610
        if (modelNumber == 1301 && kindOfTape == 6) {
            // Both special cases run before the resolution lookup, so they return non-zero even
            // for a resolution missing from SizeIndexTable.
            return 256.0f;
        }
        int resolutionColumn = -1;
        for (int i = 0; i < SizeIndexTable.length; i++) {
            if (SizeIndexTable[i] == resolution) {
                resolutionColumn = i;
                break;
            }
        }
        // A resolution not listed in SizeIndexTable yields 0, as do tape kinds 0, 8 and 9.
        return resolutionColumn == -1 ?
                0.0f :
                PrintableSizeTable[kindRow][resolutionColumn];
    }

    /**
     * Maps each model name to its Map<String, String> of properties. Every value is put as such a
     * map, which is what the cast in getInformation relies on.
     */
    Map<String, Object> _information;
    public LWPrintProductInformation()
    {
        // Every instance builds its own maps, so changes through one instance's getInformation
        // result do not reach other instances.
        _information = new HashMap<String, Object>();

        Map<String, String> map;

        // Information is set regardless of the return value of getSupportModels().
        map = new HashMap<String, String>();
        map.put(LWPrintProductResolution, "360");
        map.put(LWPrintProductStatusLength, String.valueOf(WAFFLE_STATUS_LENGTH));
        map.put(LWPrintProductHalfcut, "YES");
        map.put(LWPrintProductLowSpeed, "YES");
        map.put(LWPrintProductCommandLevel, "3");
        map.put(LWPrintProductResumeJob, "YES");
        // Model numbers are kept as strings here; getPrintableSize takes them as ints and
        // special-cases 1300 and 1301.
        map.put(LWPrintProductModelNumber, "1000");
        // Tape kinds are comma separated without spaces.
        map.put(LWPrintProductKindOfTape, "2,3,4,5,6,7");
        _information.put("LW-1000P", map);

        map = new HashMap<String, String>();
        map.put(LWPrintProductResolution, "180");
        map.put(LWPrintProductStatusLength, String.valueOf(FIRST_GENERATION_LENGTH));
        map.put(LWPrintProductHalfcut, "NO");
        map.put(LWPrintProductLowSpeed, "NO");
        map.put(LWPrintProductCommandLevel, "1");
        map.put(LWPrintProductResumeJob, "NO");
        map.put(LWPrintProductModelNumber, "1001");
        map.put(LWPrintProductKindOfTape, "2,3,4,5,6");
        _information.put("LW-600P", map);

        map = new HashMap<String, String>();
        map.put(LWPrintProductResolution, "360");
        map.put(LWPrintProductStatusLength, String.valueOf(WAFFLE_STATUS_LENGTH));
        map.put(LWPrintProductHalfcut, "YES");
        map.put(LWPrintProductLowSpeed, "YES");
        map.put(LWPrintProductCommandLevel, "3");
        map.put(LWPrintProductResumeJob, "YES");
        map.put(LWPrintProductModelNumber, "1100");
        map.put(LWPrintProductKindOfTape, "1,2,3,4,5,6,7");
        _information.put("OK1000P", map);

        map = new HashMap<String, String>();
        map.put(LWPrintProductResolution, "180");
        map.put(LWPrintProductStatusLength, String.valueOf(FIRST_GENERATION_LENGTH));
        map.put(LWPrintProductHalfcut, "NO");
        map.put(LWPrintProductLowSpeed, "NO");
        map.put(LWPrintProductCommandLevel, "1");
        map.put(LWPrintProductResumeJob, "NO");
        map.put(LWPrintProductModelNumber, "1101");
        map.put(LWPrintProductKindOfTape, "1,2,3,4,5,6");
        _information.put("OK600P", map);

        map = new HashMap<String, String>();
        map.put(LWPrintProductResolution, "360");
        map.put(LWPrintProductStatusLength, String.valueOf(WAFFLE_STATUS_LENGTH));
        map.put(LWPrintProductHalfcut, "YES");
        map.put(LWPrintProductLowSpeed, "YES");
        map.put(LWPrintProductCommandLevel, "3");
        map.put(LWPrintProductResumeJob, "YES");
        map.put(LWPrintProductModelNumber, "1200");
        map.put(LWPrintProductKindOfTape, "1,2,3,4,5,6,7");
        _information.put("LW-PX800", map);

        map = new HashMap<String, String>();
        map.put(LWPrintProductResolution, "180");
        map.put(LWPrintProductStatusLength, String.valueOf(FIRST_GENERATION_LENGTH));
        map.put(LWPrintProductHalfcut, "NO");
        map.put(LWPrintProductLowSpeed, "NO");
        map.put(LWPrintProductCommandLevel, "1");
        map.put(LWPrintProductResumeJob, "NO");
        map.put(LWPrintProductModelNumber, "1201");
        map.put(LWPrintProductKindOfTape, "1,2,3,4,5,6");
        _information.put("LW-PX400", map);

        map = new HashMap<String, String>();
        map.put(LWPrintProductResolution, "180");
        map.put(LWPrintProductStatusLength, String.valueOf(FIRST_GENERATION_LENGTH));
        map.put(LWPrintProductHalfcut, "NO");
        map.put(LWPrintProductLowSpeed, "NO");
        map.put(LWPrintProductCommandLevel, "1");
        map.put(LWPrintProductResumeJob, "NO");
        // 1300 is one of the two model numbers getPrintableSize special-cases.
        map.put(LWPrintProductModelNumber, "1300");
        map.put(LWPrintProductKindOfTape, "1,2,3,4,5");
        // Support LW-C410
        _information.put("LW-C410", map);

        map = new HashMap<String, String>();
        map.put(LWPrintProductResolution, "360");
        map.put(LWPrintProductStatusLength, String.valueOf(MACRON_STATUS_LENGTH));
        map.put(LWPrintProductHalfcut, "NO");
        map.put(LWPrintProductLowSpeed, "NO");
        map.put(LWPrintProductCommandLevel, "5");
        map.put(LWPrintProductResumeJob, "NO");
        // 1301 is the other model number special-cased in getPrintableSize, here for tape kind 6.
        map.put(LWPrintProductModelNumber, "1301");
        map.put(LWPrintProductKindOfTape, "1,2,3,4,5,6");
        // Support LW-C610
        _information.put("LW-C610", map);

        map = new HashMap<String, String>();
        map.put(LWPrintProductResolution, "180");
        map.put(LWPrintProductStatusLength, String.valueOf(FIRST_GENERATION_LENGTH));
        map.put(LWPrintProductHalfcut, "NO");
        map.put(LWPrintProductLowSpeed, "NO");
        map.put(LWPrintProductCommandLevel, "1");
        map.put(LWPrintProductResumeJob, "NO");
        map.put(LWPrintProductModelNumber, "1400");
        map.put(LWPrintProductKindOfTape, "1,2,3,4,5,6");
        // Support LW-Z710
        _information.put("LW-Z710", map);

        map = new HashMap<String, String>();
        map.put(LWPrintProductResolution, "180");
        map.put(LWPrintProductStatusLength, String.valueOf(FIRST_GENERATION_LENGTH));
        map.put(LWPrintProductHalfcut, "NO");
        map.put(LWPrintProductLowSpeed, "NO");
        map.put(LWPrintProductCommandLevel, "1");
        map.put(LWPrintProductResumeJob, "NO");
        map.put(LWPrintProductModelNumber, "10000");
        map.put(LWPrintProductKindOfTape, "1,2,3,4,5,6");
        // Support MP100
        _information.put("MP100", map);

        map = new HashMap<String, String>();
        // 300 dpi selects the last column of PrintableSizeTable.
        map.put(LWPrintProductResolution, "300");
        map.put(LWPrintProductStatusLength, String.valueOf(MACRON_STATUS_LENGTH));
        map.put(LWPrintProductHalfcut, "YES");
        map.put(LWPrintProductLowSpeed, "YES");
        map.put(LWPrintProductCommandLevel, "4");
        map.put(LWPrintProductResumeJob, "YES");
        map.put(LWPrintProductModelNumber, "1501");
        map.put(LWPrintProductKindOfTape, "1,2,3,4,5,6,7,12");
        // Support LW-Z5010
        _information.put("LW-Z5010", map);

        map = new HashMap<String, String>();
        map.put(LWPrintProductResolution, "300");
        map.put(LWPrintProductStatusLength, String.valueOf(MACRON_STATUS_LENGTH));
        map.put(LWPrintProductHalfcut, "YES");
        map.put(LWPrintProductLowSpeed, "YES");
        map.put(LWPrintProductCommandLevel, "4");
        map.put(LWPrintProductResumeJob, "YES");
        map.put(LWPrintProductModelNumber, "1500");
        map.put(LWPrintProductKindOfTape, "1,2,3,4,5,6,7,12");
        // Support LW-Z5000
        _information.put("LW-Z5000", map);
    }

    public Map<String, String> getInformation(String modelName)
    {
        // Returns null for a name that is not a key above, including the bracketed names from
        // getBonjourSupportModels.
        return (Map<String, String>) _information.get(modelName);
    }

    /**
     * Library Version
     */
    public static final String LWPrintProductVersionString = "1.6.8";
    public static final String getVersion() {
        return LWPrintProductVersionString;
    }

    /**
     * Returns 0 when the model is unknown, has no status length, or the value is not an integer.
     */
    public int getStatusLengthForModel(String modelName)
    {
        int length = 0;

        Map<String, String> information = getInformation(modelName);
        if (information != null) {
            String statusLength = information.get(LWPrintProductStatusLength);
            if (statusLength != null) {
                try {
                    length = Integer.parseInt(statusLength);
                }
                catch (NumberFormatException e) {
                    // Skip.
                }
            }
        }

        return length;
    }

    /**
     * Returns a supported model name list information.
     */
    public Map<String, String> getSupportModels()
    {
        // A new map is built on each call. Keys and values are both the model name and match the
        // keys of _information.
        Map<String, String> models = new HashMap<String, String>();
        models.put("LW-1000P", "LW-1000P");
        models.put("LW-600P", "LW-600P");
        models.put("OK1000P", "OK1000P");
        models.put("OK600P", "OK600P");
        models.put("LW-PX800", "LW-PX800");
        models.put("LW-PX400", "LW-PX400");
        models.put("LW-C410", "LW-C410");
        models.put("LW-Z710", "LW-Z710");
        models.put("MP100", "MP100");
        models.put("LW-Z5010", "LW-Z5010");
        models.put("LW-Z5000", "LW-Z5000");
        models.put("LW-C610", "LW-C610");

        return models;
    }

    public String[] getBonjourSupportModels() {
        // Some entries are wrapped as "(EPSON name)" and so differ from the keys accepted by
        // getInformation. A new array is returned on each call.
        String[] models = { "(EPSON LW-1000P)",
                "LW-600P",
                "(EPSON OK1000P)",
                "OK600P",
                "(EPSON LW-PX800)",
                "LW-PX400",
                "LW-C410",
                "LW-Z710",
                "MP100",
                "(EPSON LW-Z5000)",
                "(EPSON LW-Z5010)",
                "LW-C610",
        };
        return models;
    }
}
