/*
 * Stateless static wrappers around Android and app APIs, so each call stands alone. Only
 * readAssetPlist absorbs a failure, turning an IOException into null; the others let exceptions
 * through.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import app.printer.ResourceTranslator;
import app.label.TextLabel;
import app.label.FreeTextLabel;
import app.label.FlukeCableFlagLabel;

import com.epson.printerlabel.R;

import com.epson.lwprint.sdk.formdata.PlistParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * App helpers: preferences, asset plists and texts.
 */
public final class AppHelper {

    /**
     * The one preference store of the app.
     */
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reads an asset plist; null when it cannot be read.
     */
    public static Object readAssetPlist(Context context, String path) {
        try {
            // A missing asset throws FileNotFoundException, an IOException, so it gives null, just
            // as a read error does.
            return PlistParser.parse(context.getAssets().open(path), true);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The string resource of that name, or the name itself when there is none.
     */
    public static String translate(Context context, String name) {
        return new ResourceTranslator(context, 0).translate(name);
    }

    /**
     * A length with the millimetre unit.
     */
    public static String withMillimetres(Context context, String length) {
        // The unit is appended directly, with no separator added.
        return length + context.getString(R.string.unit_millimetre);
    }

    /**
     * Sets the text of one page of a label.
     */
    public static void setPageText(TextLabel label, String text) {
        // Any label that is not a FlukeCableFlagLabel is cast to FreeTextLabel, so any other
        // TextLabel subclass throws ClassCastException. FreeTextLabel also gets the text as its
        // description.
        if (label instanceof FlukeCableFlagLabel) {
            ((FlukeCableFlagLabel) label).text = text;
        } else {
            ((FreeTextLabel) label).text = text;
            ((FreeTextLabel) label).description = text;
        }
    }

    public static boolean isBlank(String text) {
        // null, "" and whitespace-only text such as "  " all count as blank; TextUtils.isEmpty
        // runs first so trim is never called on null.
        return TextUtils.isEmpty(text) || text.trim().isEmpty();
    }

    /**
     * Decodes a credential stored by FlukePrefs.
     */
    public static String decodeCredential(String stored) {
        // Malformed Base64 input throws IllegalArgumentException, and the decoded bytes are read
        // as UTF-8.
        return new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
