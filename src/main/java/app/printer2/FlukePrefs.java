/*
 * Reads and writes single app settings, each under a fixed key, in the one preferences store that
 * AppHelper.getPreferences returns. Readers return a default when a key was never written. The
 * kept sign-in is committed at once, while the consent, survey and printer writers apply in the
 * background.
 */
package app.printer2;

import android.content.Context;
import android.util.Base64;

import util.AppHelper;

import java.nio.charset.StandardCharsets;

/**
 * The app's preferences, all in the store AppHelper.getPreferences gives. AppPrefs, SurveyPrefs, PrinterPrefs and
 * DevicePrefs are this class under the names their callers use.
 */
public class FlukePrefs {

    /**
     * Nothing printer-related runs before the licence is agreed.
     */
    public static boolean isLicenseAgreed(Context context) {
        // False until something writes true under this key.
        return AppHelper.getPreferences(context).getBoolean("license_is_agreed", false);
    }

    public static boolean isPrinterServiceAllowed(Context context) {
        // Allowed exactly when the licence is agreed; no other setting is consulted.
        return isLicenseAgreed(context);
    }

    public static void saveSurveyConsent(Context context, boolean allowed) {
        AppHelper.getPreferences(context).edit().putBoolean("allow_usage_survey", allowed).apply();
    }

    /**
     * The usage survey is asked once after agreement.
     */
    public static void markSurveyAnswered(Context context) {
        AppHelper.getPreferences(context).edit().putBoolean("LocalConnotationContents", true).apply();
    }

    /**
     * The remembered printer, read back by the splash screen at the next start.
     */
    public static void saveSerialNumber(Context context, String serialNumber) {
        AppHelper.getPreferences(context).edit().putString("printer", serialNumber).apply();
    }

    /**
     * The chosen organization's id and token sign the cloud project requests.
     */
    public static String getUserId(Context context) {
        // Null when no organization id has been stored.
        return AppHelper.getPreferences(context).getString("fluke_id", null);
    }

    public static String getAuthToken(Context context) {
        return AppHelper.getPreferences(context).getString("fluke_remember_token", null);
    }

    /**
     * The kept cloud sign-in, stored as Base64 (AppHelper.decodeCredential reads it back); null removes it.
     */
    public static void setUserName(Context context, String userName) {
        // A null value passed to putString removes the key. Otherwise the UTF-8 bytes are
        // Base64-encoded on a single line (NO_WRAP).
        AppHelper.getPreferences(context).edit().putString("fluke_username", userName == null ? null
                : Base64.encodeToString(userName.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)).commit();
    }

    public static void setToken(Context context, String password) {
        // Uses the same encoding and removal rule as setUserName, under its own key.
        AppHelper.getPreferences(context).edit().putString("fluke_password", password == null ? null
                : Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)).commit();
    }
}
