/*
 * Static helpers used across screens. showAlert packs the alert code and cancel flag into the
 * fragment's arguments, attaches the listeners as fields and shows it under one fixed tag.
 * writePlist turns a map into an XML property list, and log writes errors under the "Datacom" tag.
 */
package util;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import androidx.fragment.app.FragmentActivity;

import app.dialog.AlertFragment;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * App helpers: the app's alert dialog, the plist writer of saved labels and the log.
 */
public final class AlertHelper {

    /**
     * Shows the alert for code, tagged "dialogName" (the tag every screen checks before it opens
     * another dialog).
     */
    public static void showAlert(FragmentActivity activity, int code, Boolean cancelable, DialogInterface.OnClickListener positive,
                                 DialogInterface.OnClickListener neutral, DialogInterface.OnKeyListener key) {
        Bundle args = new Bundle();
        args.putInt("alertCode", code);
        // putBoolean takes a primitive, so a null cancelable throws NullPointerException while
        // unboxing.
        args.putBoolean("isCancelable", cancelable);
        AlertFragment alert = new AlertFragment();
        alert.setArguments(args);
        // Listeners cannot go into a Bundle, so they are set as fields, and null ones are passed
        // on as null.
        alert.positiveListener = positive;
        alert.neutralListener = neutral;
        alert.keyListener = key;
        alert.show(activity.getSupportFragmentManager(), "dialogName");
    }

    public static void showAlert(FragmentActivity activity, int code) {
        // Both shortcuts pass no listeners and differ only in cancelable.
        showAlert(activity, code, false, null, null, null);
    }

    public static void showCancelableAlert(FragmentActivity activity, int code) {
        showAlert(activity, code, true, null, null, null);
    }

    /**
     * Writes map as a plist dictionary of strings (null values left out) and closes out; false
     * when the write fails.
     */
    public static Boolean writePlist(FileOutputStream out, HashMap map) {
        try {
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out, "UTF-8");
            xml.startDocument("UTF-8", null);
            // For example, {"a": 1} writes <plist
            // version="1.0"><dict><key>a</key><string>1</string></dict></plist>.
            xml.startTag(null, "plist").attribute(null, "version", "1.0").startTag(null, "dict");
            // Entries come out in the HashMap's iteration order, not in insertion order.
            for (Object key : map.keySet()) {
                if (map.get(key) != null) {
                    xml.startTag(null, "key").text(key.toString()).endTag(null, "key");
                    xml.startTag(null, "string").text(map.get(key).toString()).endTag(null, "string");
                }
            }
            xml.endTag(null, "dict").endTag(null, "plist").endDocument();
            // endDocument has already flushed the serializer, so closing the stream here loses no
            // output.
            out.close();
            return Boolean.TRUE;
        } catch (IOException e) {
            return Boolean.FALSE;
        }
    }

    public static void log(String message) {
        Log.e("Datacom", message);
    }
}
