/*
 * Wraps a Context to launch the label app's screens and a support web page, query the package
 * manager, and load property-list files from private storage. The support page URL is built from
 * the device locale, the SDK level and the printer selected in the shared registry, while label
 * screens are opened through custom intent actions.
 */
package app.animation;

import app.label.Category;
import app.label.PrinterInfo;
import app.label.PrinterRegistry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.epson.lwprint.sdk.formdata.PlistParser;
import util.AlertHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class PrinterAppHelper {
    public final Context context;

    /**
     * Turns a raw list of maps into Category objects in order; each element must be a HashMap. Any
     * parse failure is logged and the whole call returns null, discarding categories already
     * built, so callers get all or nothing.
     */
    public static ArrayList parseItems(ArrayList items) {
        ArrayList<Category> result = new ArrayList<Category>();
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            HashMap item = (HashMap) iterator.next();
            try {
                Category category = new Category();
                category.parse(item);
                result.add(category);
            } catch (Exception e) {
                AlertHelper.log(Log.getStackTraceString(e));
                return null;
            }
        }

        return result;
    }

    public PrinterAppHelper(Context context) {
        this.context = context;
    }


    /**
     * A value of 2 keeps the context as given, and any other value stores the application context.
     */
    public PrinterAppHelper(Context context, int dummy) {
        switch (dummy){
            case 2:
                this.context = context;
                break;
            default:
                this.context = context.getApplicationContext();
                break;
        }
    }

    /**
     * Throws NameNotFoundException when no package with that name is installed; flags go to the
     * package manager unchanged.
     */
    public ApplicationInfo getAppInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }


    /**
     * Opens the support page in a browser through an ACTION_VIEW intent; querymodel is used only
     * when no printer is selected and the Korean-locale rule does not apply.
     */
    public void openSupportPage(String querymodel) {
        PrinterRegistry printerSession = PrinterRegistry.INSTANCE;
        PrinterInfo layoutInfo = printerSession.getSelected();

        String model;
        // Model precedence: with no selected key and a Korean default language a fixed model is
        // used whatever getSelected returned; otherwise the selected printer's model; otherwise
        // querymodel, or empty when it is null.
        if (printerSession.selectedKey == null && Locale.getDefault().getLanguage().equals(Locale.KOREAN.getLanguage())) {
            model = "OK600P";
        } else if (layoutInfo != null) {
            model = layoutInfo.getModel();
        } else {
            model = querymodel != null ? querymodel : "";
        }

        String url = "http://go.vendor.example/redirect.aspx?CN2=" + Locale.getDefault().getCountry();
        url = url + "&CTC=LwBuyTape";
        url = url + "&LG2=" + Locale.getDefault().getLanguage();
        // An empty model falls back to a fixed default printer parameter instead of sending an
        // empty one.
        if (model.length() != 0) {
            // A model containing one of three base names is cut down to that base name, so
            // suffixed variants lead to the same page; the checks run in order and the first match
            // wins.
            if (model.contains("LW-1000P")) {
                model = "LW-1000P";
            } else if (model.contains("OK1000P")) {
                model = "OK1000P";
            } else if (model.contains("LW-PX800")) {
                model = "LW-PX800";
            }

            // Models containing LW get the first prefix and all others the second; the match is
            // case-sensitive, so a lowercase lw takes the second.
            if (model.contains("LW")) {
                url = url + "&PRN=LabelWorks_" + model;
            } else {
                url = url + "&PRN=PRIFIA_" + model;
            }
        } else {
            url = url + "&PRN=LabelWorks_LW-600P";
        }

        // The OS parameter ends in the SDK level, so on API 30 it ends in 1.0.30.
        url = url + "&OSV=ARDAPI_1.0." + Integer.toString(Build.VERSION.SDK_INT);
        Uri address = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, address);
        context.startActivity(intent);
    }

    public void openCategoryList(String title, Category category) {
        Intent intent = new Intent("com.epson.printerlabel.action.categorieslist");
        intent.putExtra("category_title", title);
        intent.putExtra("category_id", category);
        context.startActivity(intent);
    }

    /**
     * Maps an editor name to its custom intent action and starts it for a result with request code
     * 1001, so the caller's onActivityResult can tell this result apart; names are matched
     * case-sensitively, and action must not be null, since switching on a null string throws
     * NullPointerException.
     */
    public void openLabelEditor(String action) {
        Intent intent = null;
        switch (action) {
            case "Module":
                intent = new Intent("com.epson.printerlabel.action.modulelabel");
                break;
            case "HubbellPatchPanel":
                intent = new Intent("com.epson.printerlabel.action.hubbellpatchpanel");
                break;
            case "CHSTUserDefined":
                intent = new Intent("com.epson.printerlabel.action.cablehstuserdefined");
                break;
            case "CWUserDefined":
                intent = new Intent("com.epson.printerlabel.action.cablewrapuserdefined");
                break;
            case "HorizontalFaceplate":
                intent = new Intent("com.epson.printerlabel.action.horizontalfaceplate");
                break;
            case "WelsaTixCableHST":
                intent = new Intent("com.epson.printerlabel.action.fluke.cablehst");
                break;
            case "SignamaxPatchPanel":
                intent = new Intent("com.epson.printerlabel.action.signamaxpatchpanel");
                break;
            case "HorizontalCableFlag":
                intent = new Intent("com.epson.printerlabel.action.horizontalcableflag");
                break;
            case "CableWrapRotateL":
                intent = new Intent("com.epson.printerlabel.action.cablewraprotatel");
                break;
            case "UniversalCableHST":
                intent = new Intent("com.epson.printerlabel.action.universalcablehst");
                break;
            case "WelsaTixCableWrapRotateL":
                intent = new Intent("com.epson.printerlabel.action.fluke.cablewraprotatel");
                break;
            case "UniversalCableWrap":
                intent = new Intent("com.epson.printerlabel.action.universalcablewrap");
                break;
            case "WelsaTixCableFlag":
                intent = new Intent("com.epson.printerlabel.action.fluke.cableflag");
                break;
            case "WelsaTixCableWrap":
                intent = new Intent("com.epson.printerlabel.action.fluke.cablewrap");
                break;
            case "FPUserDefined":
                intent = new Intent("com.epson.printerlabel.action.faceplateuserdefined");
                break;
            case "GeneralLabel":
                intent = new Intent("com.epson.printerlabel.action.generallabel");
                break;
            case "UniversalPatchPanel":
                intent = new Intent("com.epson.printerlabel.action.universalpatchpanel");
                break;
        }
        ((Activity) context).startActivityForResult(intent, 1001);
    }

    /**
     * Reads a private app file by name and parses it as a property list from the raw stream;
     * returns the root as a HashMap, or null when the file is missing, parsing fails, or the root
     * is not a HashMap.
     */
    public HashMap readXmlMap(String filename) {
        Object xmlObj = null;
        try {
            FileInputStream fis = context.openFileInput(filename);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

            XmlPullParser xsr = XmlPullParserFactory.newInstance().newPullParser();
            xsr.setInput(br);
            xmlObj = PlistParser.parse(fis, true);
        } catch (XmlPullParserException e) {
            Log.e("XmlPullParserException", e.getMessage());
        } catch (IOException e) {
            Log.e("InputStream Error", e.getMessage());
        }

        if (xmlObj == null) return null;

        return xmlObj instanceof HashMap ? (HashMap)xmlObj : null;
    }

}
