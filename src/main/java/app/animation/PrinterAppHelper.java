package app.animation;

import app.collection.LookupMap;
import app.common.InstantAppChecker;
import app.label.Category;
import app.label.LayoutInfo;
import app.label.PrinterSession;
import app.measurement.MeasurementLogger;
import app.measurement.MeasurementService;
import app.network.HttpClient;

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

import com.google.android.gms.internal.measurement.h3;
import com.google.android.gms.internal.measurement.k3;
import com.google.android.gms.internal.measurement.m3;
import com.google.android.gms.internal.measurement.s3;
import com.google.android.gms.internal.measurement.u3;
import com.google.android.gms.internal.measurement.v3;
import com.google.android.gms.internal.measurement.w3;
import com.google.android.gms.internal.measurement.x3;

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

/**
 * Each item given to parseItems becomes a Category; a single failure makes the method return null
 * instead of a partial list.
 */
public final class PrinterAppHelper implements androidx.emoji2.text.i_2, x3 {
    public final Context context;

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
                // Any item that fails to parse discards the items already parsed.
                m3.p(e.getStackTrace().toString());
                return null;
            }
        }

        return result;
    }

    @Override
    public Object a() {

        Context storageContext = this.context;
        // reading the field makes sure s3 is initialized
        Object flagDefaults = s3.f;
        v3 overrides;
        // The lock makes the overrides load at most once; later calls return the value cached in
        // m3.a.
        synchronized(m3.class) {
            overrides = m3.a;
            if (overrides == null) {
                String buildType = Build.TYPE;
                String buildTags = Build.TAGS;
                // Only eng or userdebug builds signed with dev-keys or test-keys read the
                // overrides file; every other build gets u3.j.
                if (!buildType.equals("eng") && !buildType.equals("userdebug") || !buildTags.contains("dev-keys") && !buildTags.contains("test-keys")) {
                    overrides = u3.j;
                } else {
                    // Use device-protected storage so the file is reachable before the user
                    // unlocks the device.
                    if (!storageContext.isDeviceProtectedStorage()) {
                        storageContext = storageContext.createDeviceProtectedStorageContext();
                    }

                    // Disk access is allowed only for this load; the finally block restores the
                    // policy saved here.
                    StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
                    try {
                        StrictMode.allowThreadDiskWrites();

                        v3 fileRef;
                        File file;
                        try {
                            // Mode 0 is MODE_PRIVATE, and getDir creates the directory if missing;
                            // failure counts as having no file.
                            file = new File(storageContext.getDir("phenotype_hermetic", 0), "overrides.txt");
                        } catch (RuntimeException e) {
                            Log.e("HermeticFileOverrides", "no data dir", e);
                            file = null;
                        }
                        if (file != null && file.exists()) {
                            fileRef = new w3(file);
                        } else {
                            fileRef = u3.j;
                        }

                        if (!fileRef.b()) {
                            overrides = u3.j;
                        } else {
                            Object overridesFile = fileRef.a();

                            try {
                                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream((File) overridesFile)));
                                k3 parsed;

                                try {
                                    LookupMap packageOverrides = new LookupMap();
                                    HashMap decodedValues = new HashMap();

                                    while (true) {
                                        String line = reader.readLine();
                                        if (line == null) {
                                            Log.w("HermeticFileOverrides", "Parsed " + overridesFile.toString() + " for Android package " + storageContext.getPackageName());
                                            parsed = new k3(packageOverrides);
                                            break;
                                        }

                                        // At most three tokens, so the value may contain spaces:
                                        // "pkg flag a b" gives "pkg", "flag" and "a b". Lines with
                                        // fewer tokens are logged and skipped.
                                        String[] lineTokens = line.split(" ", 3);
                                        if (lineTokens.length != 3) {
                                            Log.e("HermeticFileOverrides", "Invalid: " + line);
                                        } else {
                                            String packageName = new String(lineTokens[0]);
                                            String encodedFlag = new String(lineTokens[1]);
                                            String flagName = Uri.decode(encodedFlag);
                                            // The cache is keyed by the raw encoded value, so a
                                            // value repeated on many lines is decoded once.
                                            String flagValue = (String) decodedValues.get(lineTokens[2]);
                                            if (flagValue == null) {
                                                String encodedValue = new String(lineTokens[2]);
                                                flagValue = Uri.decode(encodedValue);
                                                // Decoded values of 1024 characters or more are
                                                // cached only when decoding returned the very same
                                                // string object.
                                                if (flagValue.length() < 1024 || flagValue == encodedValue) {
                                                    decodedValues.put(encodedValue, flagValue);
                                                }
                                            }

                                            // Package name maps to a map of flag name to value; a
                                            // later line for the same package and flag overwrites
                                            // the earlier value.
                                            if (!packageOverrides.containsKey(packageName)) {
                                                packageOverrides.put(packageName, new LookupMap());
                                            }

                                            ((LookupMap) packageOverrides.getOrDefault(packageName, null)).put(flagName, flagValue);
                                        }
                                    }
                                } catch (Throwable e) {
                                    // The reader is closed on failure too, and any close error is
                                    // attached to the original exception.
                                    try {
                                        reader.close();
                                    } catch (Throwable closeError) {
                                        e.addSuppressed(closeError);
                                    }

                                    throw e;
                                }

                                reader.close();
                                overrides = new w3(parsed);
                            } catch (IOException e) {
                                // The exception leaves the lock before m3.a is set, so the next
                                // call tries the load again.
                                throw new RuntimeException(e);
                            }
                        }
                    } finally {
                        StrictMode.setThreadPolicy(oldPolicy);
                    }
                }
                m3.a = overrides;
            }
        }
        return overrides;
    }

    public PrinterAppHelper(Context context) {
        this.context = context;
    }


    @Override
    public void b(HttpClient client) {
        androidx.emoji2.text.a_2 threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer");

        // One worker thread at most; the unbounded queue holds further tasks in order, and the
        // worker exits after 15 idle seconds.
        ThreadPoolExecutor workerExecutor = new ThreadPoolExecutor(
                0, // 0 core threads
                1, // 1 max thread
                15L, TimeUnit.SECONDS, // thread timeout
                new LinkedBlockingDeque<>(),
                threadFactory
        );
        workerExecutor.allowCoreThreadTimeOut(true);

        // The task gets this helper, the client and the executor that runs it.
        workerExecutor.execute(new androidx.emoji2.text.l_2(this, client, workerExecutor));
    }

    /**
     * A value of 5 runs h3.g on the context first, 2 keeps the context as given, and any other
     * value stores the application context.
     */
    public PrinterAppHelper(Context context, int dummy) {
        switch (dummy){
            case 5:
                h3.g(context);

                this.context = context;
                break;
            case 2:
                this.context = context;
                break;
            default:
                this.context = context.getApplicationContext();
                break;
        }
    }

    public ApplicationInfo getAppInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public PackageInfo getPackageInfo2(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }


    public void openSupportPage(String querymodel) {
        PrinterSession printerSession = PrinterSession.INSTANCE;
        LayoutInfo layoutInfo = printerSession.getSelected();

        String model;
        // Model choice in order: a fixed model when nothing is selected and the locale language is
        // Korean, then the selected layout's model, then querymodel, then empty.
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
        if (model.length() != 0) {
            // A model containing one of these three names is reduced to exactly that name.
            if (model.contains("LW-1000P")) {
                model = "LW-1000P";
            } else if (model.contains("OK1000P")) {
                model = "OK1000P";
            } else if (model.contains("LW-PX800")) {
                model = "LW-PX800";
            }

            // The printer prefix depends only on whether the model text contains "LW".
            if (model.contains("LW")) {
                url = url + "&PRN=LabelWorks_" + model;
            } else {
                url = url + "&PRN=PRIFIA_" + model;
            }
        } else {
            // An empty model falls back to a default printer.
            url = url + "&PRN=LabelWorks_LW-600P";
        }

        // The SDK level ends the version tag; SDK 34 gives "ARDAPI_1.0.34".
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
     * Maps an editor name to its intent action; context must be an Activity because the result is
     * awaited.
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

    public boolean isCallerInstantApp() {
        // A call from this process's own uid checks this app directly.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantAppChecker.isInstantApp(context);
        }
        String instantAppPackageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // A uid with no known name counts as not an instant app.
        if (instantAppPackageName != null) {
            return context.getPackageManager().isInstantApp(instantAppPackageName);
        }
        return false;
    }

    /**
     * Returns null when the file is missing or unreadable, the XML fails to parse, or the parsed
     * root is not a HashMap.
     */
    public HashMap readXmlMap(String filename) {
        Object xmlObj = null;
        try {
            FileInputStream fis = context.openFileInput(filename);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

            XmlPullParser xsr = XmlPullParserFactory.newInstance().newPullParser();
            xsr.setInput(br);
            xmlObj = h3.a(xsr);
        } catch (XmlPullParserException e) {
            Log.e("XmlPullParserException", e.getMessage());
        } catch (IOException e) {
            Log.e("InputStream Error", e.getMessage());
        }

        if (xmlObj == null) return null;

        return xmlObj instanceof HashMap ? (HashMap)xmlObj : null;
    }

    /**
     * A null intent is logged as an error; otherwise its action is logged verbosely.
     */
    public void logRebind(Intent intent) {
        if (intent == null) {
            this.getLogger().errorLog.log("onRebind called with null intent");
        } else {
            String action = intent.getAction();
            this.getLogger().verboseLog.logValue(action, "onRebind called. action");
        }
    }

    public void logUnbind(Intent intent) {
        if (intent == null) {
            this.getLogger().errorLog.log("onUnbind called with null intent");
        } else {
            String action = intent.getAction();
            this.getLogger().verboseLog.logValue(action, "onUnbind called for intent. action");
        }
    }

    public MeasurementLogger getLogger() {
        MeasurementLogger logger = MeasurementService.getInstance(context, null, null).logger;
        // The logger is returned only after the service is initialized.
        MeasurementService.ensureInitialized(logger);
        return logger;
    }

}
