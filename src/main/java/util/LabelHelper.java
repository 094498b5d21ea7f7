/*
 * Unrelated static helpers. Many of them read the current selection from PrinterRegistry.INSTANCE
 * and look it up in static tables, falling back to the registry's defaultTemplate when nothing is
 * selected. The colour helpers and matrices take 8-bit sRGB to linear light and on to XYZ or cone
 * space. getClassLoader, loadClassLoader and createLoaderThread form a chain: the first caches the
 * loader the second returns, and the second caches the thread the third finds or starts.
 */
package util;

import app.label.PrinterRegistry;
import app.label.PrinterInfo;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.epson.printerlabel.activities.PreviewActivity;

import app.printer.LabelSize;
import app.printer.LabelSizes;
import app.printer.LabelStringIds;
import app.printer.LabelSpec;
import app.printer.LabelTypes;
import app.printer.ModelProfiles;
import app.printer.PrinterConstants;
import app.printer.TapeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;


/**
 * Static helpers for label selection and formatting, colour-space constants, and lookup or
 * creation of the shared loader thread.
 */
public abstract class LabelHelper {

    /**
     * Each row multiplies an (r, g, b) column vector; CONE_TO_RGB_MATRIX holds the inverse of this
     * one, so change both together.
     */
    public static final float[][] RGB_TO_CONE_MATRIX = {
        {0.401288f, 0.650173f, -0.051461f},
        {-0.250268f, 1.204414f, 0.045854f},
        {-0.002079f, 0.048952f, 0.953127f}
    };

    public static final float[][] CONE_TO_RGB_MATRIX = {
        {1.8620678f, -1.0112547f, 0.14918678f},
        {0.38752654f, 0.62144744f, -0.00897398f},
        {-0.0158415f, -0.03412294f, 1.0499644f}
    };

    /**
     * CIE XYZ of the D65 white, scaled so Y = 100 to match srgbToLinear's 0–100 range.
     */
    public static final float[] WHITE_POINT_D65 = {95.047f, 100.0f, 108.883f};

    /**
     * The middle row gives luminance Y from linear RGB; for (100, 100, 100) it sums to 100.
     */
    public static final float[][] RGB_TO_XYZ_MATRIX = {
        {0.41233894f, 0.35762063f, 0.18051042f},
        {0.2126f, 0.7152f, 0.0722f},
        {0.01932141f, 0.11916382f, 0.9503448f}
    };

    // Loader thread and its context class loader, created on first use
    public static volatile Thread loaderThread;
    /**
     * Set once a non-null loader is found. volatile makes a write made under the lock visible to
     * later readers.
     */
    public static volatile ClassLoader cachedClassLoader;
    private static final String TAG = "DynamiteLoaderV2CL";

    /**
     * Returns the position of the detected model within the first 9 entries of modelsSetA, or 9
     * when none match, so modelsSetA needs at least 9 entries.
     */
    public static Integer indexOfKey(PrinterInfo layoutInfo) {
        int i = 0;
        while (i < 9) {
            // detectModel runs again on every pass. The first match wins, and a null detected
            // model never matches, which gives 9.
            if (PrinterConstants.modelsSetA[i].equals(layoutInfo.detectModel())) {
                return i;
            }
            i++;
        }
        return 9;
    }

    /**
     * Maps -1..-6 to 10001..10006, e.g. -3 gives 10003; every other input, including 0 and
     * positives, gives 1000.
     */
    public static int mapStatusCode(int i) {
        if (i == -6) {
            return 10006;
        }
        if (i == -5) {
            return 10005;
        }
        if (i == -4) {
            return 10004;
        }
        if (i == -3) {
            return 10003;
        }
        if (i == -2) {
            return 10002;
        }
        return i == -1 ? 10001 : 1000;
    }

    public static int dpToPixels(PreviewActivity previewActivity) {
        // Converts 16 dp to pixels, rounding by adding 0.5 before truncating: density 1.8 gives
        // 28.8, then 29.
        return (int) (16.0f * previewActivity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Returns 2 when nothing is selected or the device error is -16, 0 for device error 0, and 1 for
     * any other device error.
     */
    public static int getLinkStatus() {
        // 2 covers both the empty selection and the not-connected case, so a caller cannot tell
        // them apart.
        PrinterInfo selectedLayout = PrinterRegistry.INSTANCE.getSelected();
        if (selectedLayout == null) {
            return 2;
        }
        int tapeOffset = selectedLayout.getDeviceError();
        // For example, device error 0 gives 0, 5 gives 1 and -16 gives 2.
        if (tapeOffset != -16) {
            return tapeOffset != 0 ? 1 : 0;
        }
        return 2;
    }

    /**
     * Returns null when nothing is selected or the selection's tapeKind value is not a key of
     * sizesById.
     */
    public static LabelSize getLabelSize() {
        PrinterInfo layoutInfo = PrinterRegistry.INSTANCE.getSelected();
        LabelSize labelSize = null;
        if (layoutInfo != null) {
            HashMap<Integer, LabelSize> hashMap = LabelSizes.sizesById;
            // The key test and the get use the same tapeKind, so a key mapped to null also gives
            // null.
            if (hashMap.keySet().contains(layoutInfo.tapeKind)) {
                labelSize = hashMap.get(layoutInfo.tapeKind);
            }
        }
        return labelSize;
    }

    /**
     * The current size is returned only when its kind equals the one asked for: a selection of
     * kind 3 gives its size for 3 and null for 4.
     */
    public static LabelSize getLabelSizeOfKind(int kind) {
        LabelSize modelForId = getLabelSize();
        // A kind of 0 never matches, even if the current model has kind 0.
        return (kind == 0 || modelForId == null || modelForId.kind != kind) ? null : modelForId;
    }

    /**
     * Whole values print without decimals and others with one, e.g. 3.0 gives "3" and 2.75 gives
     * "2.8"; value must not be null.
     */
    public static String formatNumber(Locale locale, Float value) {
        // floor(value) minus value is zero only for whole values, so -2.5 floors to -3 and gets
        // one decimal. 2.96 is not whole and prints "3.0". NaN and infinities fail the test and
        // print "NaN" or "Infinity".
        return formatWithPattern(locale, Math.floor(value) - ((double) value.floatValue()) == 0.0d ? "%.0f" : "%.1f", value);
    }

    public static String formatWithPattern(Locale locale, String pattern, Float value) {
        // locale sets the decimal separator, so Locale.GERMANY formats 2.5 with "%.1f" as "2,5".
        return String.format(locale, pattern, value);
    }

    public static String format2Decimals(Locale locale, Float value) {
        // Always two decimals: 3.0 gives "3.00".
        return formatWithPattern(locale, "%.2f", value);
    }

    public static float getMinimumLength() {
        HashMap model = ModelProfiles.modelProfiles;
        PrinterRegistry registry = PrinterRegistry.INSTANCE;
        // The default template's model is looked up even when a layout is selected, so
        // modelProfiles must hold it in every case.
        float defaultWidth = ((TapeConfig) model.get(registry.defaultTemplate.model)).feedLength.intValue();
        PrinterInfo selectedLayout = registry.getSelected();
        // intValue truncates feedLength before it widens to float, so the result is always whole.
        // A model missing from modelProfiles throws NullPointerException.
        return selectedLayout != null ? ((TapeConfig) model.get(selectedLayout.detectModel())).feedLength.intValue() : defaultWidth;
    }

    public static TapeConfig getTapeConfig() {
        PrinterRegistry cm = PrinterRegistry.INSTANCE;
        // The default model comes from detectModel here, while getMinimumLength reads
        // defaultTemplate.model directly.
        String model = cm.defaultTemplate.detectModel();
        if (cm.getSelected() != null) {
            model = cm.getSelected().detectModel();
        }
        // Returns null when modelProfiles has no entry for the model.
        return (TapeConfig) ModelProfiles.modelProfiles.get(model);
    }

    public static String formatWidth(Context context, Float value) {
        if (context != null) {
            // Float keys match exactly, so 12.0f and 12.000001f are different keys; without a
            // context the lookup is skipped.
            Integer resId = (Integer) LabelStringIds.widthToStringRes.get(value);
            // A width with no table entry falls back to formatNumber, so 9.0 prints "9".
            if (resId != null && context.getString(resId.intValue()) != null) {
                return context.getString(resId.intValue());
            }
        }
        return formatNumber(Locale.getDefault(), value);
    }

    /**
     * str must not be null. At widths up to 18 the five cable-wrap types are rejected, "Module" is
     * rejected below its columnCount, and at 50 or more six wrap or HST types are rejected. For
     * example, "CWUserDefined" fails at 18 and 50 and passes at 30.
     */
    public static boolean isSupportedCombination(String str, float f) {
        // Both limits are inclusive: exactly 18 counts as narrow and exactly 50 as wide.
        if (f <= 18.0f) {
            // A null str throws NullPointerException here.
            str.getClass();
            switch (str) {
                case "WelsaTixCableWrap":
                case "UniversalCableWrap":
                case "CableWrapRotateL":
                case "WelsaTixCableWrapRotateL":
                case "CWUserDefined":
                    return false;
                default:
                    break;
            }
        }
        // Types outside both lists pass at any width except Module's lower bound, so
        // UniversalCableHST passes at 12 but fails at 50. If the "Module" entry had columnCount
        // 24, Module would fail at 18 and pass at 24.
        return !(str.equals("Module") && f < ((LabelSpec) LabelTypes.typesByName.get("Module")).columnCount.intValue())
                && !(f >= 50.0f && (str.equals("WelsaTixCableWrap") || str.equals("UniversalCableWrap") || str.equals("UniversalCableHST") || str.equals("WelsaTixCableHST") || str.equals("CHSTUserDefined") || str.equals("CWUserDefined")));
    }

    /**
     * Converts an 8-bit sRGB channel to linear light on a 0–100 scale: 255 gives 100, and 10 falls
     * in the linear segment, giving about 0.30.
     */
    public static float srgbToLinear(int value) {
        float x = value / 255.0f;
        // Below 0.04045 the straight segment applies, otherwise the 2.4 power curve. For example,
        // 128 gives x ≈ 0.502 and about 21.6.
        return (x <= 0.04045f ? x / 12.92f : (float) Math.pow((x + 0.055f) / 1.055f, 2.4000000953674316d)) * 100.0f;
    }

    /**
     * The result is on the same 0–100 Y scale as srgbToLinear combined with RGB_TO_XYZ_MATRIX's
     * middle row, so the two can be compared directly.
     */
    public static float getLightnessThreshold() {
        // Y for CIELAB L* = 50: ((50 + 16) / 116)^3 × 100 is about 18.42.
        return (float) Math.pow((50.0f + 16.0d) / 116.0d, 3.0d) * 100.0f;
    }

    public static synchronized ClassLoader getClassLoader() {
        // A null result is not cached, so the next call tries again.
        if (cachedClassLoader == null) {
            cachedClassLoader = loadClassLoader();
        }
        return cachedClassLoader;
    }

    // Returns the context class loader of the loader thread, creating the thread if needed
    public static synchronized ClassLoader loadClassLoader() {
        // A null from createLoaderThread is not stored, so each later call repeats the search.
        if (loaderThread == null) {
            loaderThread = createLoaderThread();
            if (loaderThread == null) {
                return null;
            }
        }
        // A thread whose start failed is still cached here and asked for its loader.
        synchronized (loaderThread) {
            try {
                return loaderThread.getContextClassLoader();
            } catch (SecurityException e) {
                Log.w(TAG, "Failed to get thread context classloader " + e.getMessage());
                return null;
            }
        }
    }

    // Finds the "GmsDynamite" thread in the "dynamiteLoader" group, or starts a new one there
    public static synchronized Thread createLoaderThread() {
        Thread thread;
        // The search starts from the main thread's group, which becomes the parent of any loader
        // group created here.
        ThreadGroup mainThreadGroup = Looper.getMainLooper().getThread().getThreadGroup();
        // Thread.getThreadGroup returns null once the main thread has terminated.
        if (mainThreadGroup == null) {
            return null;
        }
        // Holding this lock while searching and creating keeps two callers from each making a
        // "dynamiteLoader" group or "GmsDynamite" thread.
        synchronized (Void.class) {
            try {
                // The arrays are sized from active-count estimates, so groups or threads added
                // after the count are not seen.
                ThreadGroup[] groups = new ThreadGroup[mainThreadGroup.activeGroupCount()];
                // enumerate recurses into subgroups, so a "dynamiteLoader" group nested deeper is
                // found too.
                mainThreadGroup.enumerate(groups);
                ThreadGroup loaderThreadGroup = null;
                for (ThreadGroup group : groups) {
                    if ("dynamiteLoader".equals(group.getName())) {
                        loaderThreadGroup = group;
                        break;
                    }
                }
                if (loaderThreadGroup == null) {
                    loaderThreadGroup = new ThreadGroup(mainThreadGroup, "dynamiteLoader");
                }
                Thread[] threads = new Thread[loaderThreadGroup.activeCount()];
                loaderThreadGroup.enumerate(threads);
                for (Thread thread3 : threads) {
                    if ("GmsDynamite".equals(thread3.getName())) {
                        return thread3;
                    }
                }
                // A found "GmsDynamite" thread is returned as it is. A thread created here gets a
                // null context loader, so loadClassLoader returns null for it, and only a found
                // thread with a loader set gives a non-null result.
                thread = new Thread(loaderThreadGroup, "GmsDynamite");
            } catch (SecurityException e) {
                Log.w(TAG, "Failed to enumerate thread/threadgroup " + e.getMessage());
                return null;
            }
            try {
                // If start throws, the warning is logged and the unstarted thread is still
                // returned.
                thread.setContextClassLoader(null);
                thread.start();
            } catch (SecurityException e) {
                Log.w(TAG, "Failed to enumerate thread/threadgroup " + e.getMessage());
            }
        }
        return thread;
    }

}
