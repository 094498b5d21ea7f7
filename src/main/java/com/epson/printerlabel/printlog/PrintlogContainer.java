/*
 * Builds one print-log record in its constructor by gathering values from several places: the
 * running app, the locale, the shared label and cable selection, the selected printer, the clock,
 * the OS build and a stored device UUID. getKeyValue then turns the declared fields into a single
 * name=value string joined by "&". The public fields double as the keys of that string, so adding
 * or renaming a field changes the record. The constructor needs DatacomApplication.instance,
 * labelInfo and the printer selection to be set up before it runs.
 */
package com.epson.printerlabel.printlog;

import app.label.PrinterRegistry;
import app.label.PrinterInfo;
import app.label.TextLabel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.epson.printerlabel.DatacomApplication;
import util.AppHelper;

import printer.DevicePrefs;
import app.printer.LabelSize;
import app.printer.TapeWidthCodes;

import util.LabelHelper;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.network.HttpClient;

public class PrintlogContainer {
	
	public String application;          // アプリ名
	public int    app_version;         // アプリバージョン
	public String language;            // 言語
	public String category;            // カテゴリ
	public String content;             // コンテンツ
	public String printer;             // プリンタ名
	public int    tape_width;          // テープ幅
	public String pdate;               // 印刷日付
	public String ptime;               // 印刷時間
	public int    copies;              // コピー数
	public int    tape_length;         // 印刷長さ
	public String os_version;          // OSバージョン
	public String uuid;                // uuid
	public String device_name;         // デバイス名

	/**
	 * Uses the label's string resource when labelRes is non-zero, and otherwise the plain
	 * non-localized label text.
	 */
	private String getApplicationName(Context context) {
	        
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        
        int stringId = applicationInfo.labelRes;
        
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }
	
	public static String getOSVersion() {

		String version;
		
		Pattern p;
		Matcher m;

		// The pattern takes the two path parts after the first colon of the fingerprint. For
		// example, "brand/product/device:11/ABC1.200/123:user/keys" gives "11 (ABC1.200)". Without
		// a match, the release string is followed by the literal "(null)".
		p = Pattern.compile(".+:(.+)/(.+)/.+:.+");
		m = p.matcher(Build.FINGERPRINT);
		if (m.find()) {
			version = m.group(1) + " (" + m.group(2) + ")";
		} else {
			version = Build.VERSION.RELEASE + " (null)";
		}
		
        return version;
    }
	
	/**
	 * Returns 0 when the package lookup fails. The long version code is cast to int, so values
	 * above Integer.MAX_VALUE are truncated.
	 */
	public static int getVersionCode(Context context){
		PackageManager pm = context.getPackageManager();
		int versionCode = 0;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = (int)packageInfo.getLongVersionCode();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

    public PrintlogContainer(TextLabel label) {
    	
    	//
    	// アプリ名
    	//
    	application = getApplicationName(DatacomApplication.instance) + "(Android)";
    	
    	//
    	// アプリバージョン
    	//
        app_version = getVersionCode(DatacomApplication.instance);
        
    	//
    	// 言語
    	//
        
        String lang = Locale.getDefault().getLanguage();
        String ctry = Locale.getDefault().getCountry();
        
        // Portuguese and Chinese become region-specific keys, and every other language stays a
        // bare code. For example, zh with country HK falls to the else branch and becomes zh_CN.
        if (lang.equals("pt")) {
            if (ctry.equals("BR")) {
                lang = "pt_BR";
            } else {
                lang = "pt_PT";
            }
        }
        if (lang.equals("zh")) {
        	if (ctry.equals("TW")) {
        		lang = "zh_TW";
        	} else {
        		lang = "zh_CN";
        	}
        }
        
        // Any key missing from the language-name map is logged as "English".
        language = (HttpClient.languageNames().containsKey(lang) ? (String)HttpClient.languageNames().get(lang) : "English");
        
        //
        // カテゴリ・コンテンツ
        //
        category = (String)DatacomApplication.labelInfo.get("category");
        content  = (String)DatacomApplication.labelInfo.get("content");
        
        //
        // プリンタ名・テープ幅
        //
        boolean perItemCopies = category.startsWith("Fluke");
        
        PrinterInfo layoutInfo = PrinterRegistry.INSTANCE.getSelected();
		String newModel = layoutInfo.detectModel();
		printer = newModel;
		LabelSize detectedModel = LabelHelper.getLabelSize();

		// A detected label size supplies its current height. Otherwise the width is looked up from
		// the printer's tape width code. Either value is truncated to int by the cast below.
		float mediaHeight = (detectedModel == null ? (Float)TapeWidthCodes.widthsByCode.get(layoutInfo.tapeWidthCode) : detectedModel.currentHeight);
		
        tape_width = (int)mediaHeight;
        
        //
        // 印刷日付
        // 印刷時間
        //
        Date date = new Date();

        // Date and time are formatted from the same Date instance and both in GMT, so the two
        // fields always describe one instant.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    	dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    	pdate = dateFormat.format(date);
    	
		DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		ptime = timeFormat.format(date);

        //
        // コピー数
        //

		copies = label.copies;
		
        //
        // 印刷長さ
        //
		tape_length = (int)Float.parseFloat(label.formatLength(Locale.US));
		
		// one copy per selected item
		if( perItemCopies ){
			// For example, 2 copies with 3 selected cables logs 6.
			int length = label.copies * DatacomApplication.selectedCableIds.size();
			copies = length;
		}
		
        //
        // OSバージョン
        //
        os_version = getOSVersion();
        
        //
        // uuid (generated once and stored in preferences)
        //
        String uuidString;
        // Holding the DevicePrefs class monitor means two records built at once cannot both see an
        // empty value and store different UUIDs. commit writes synchronously, so the value is
        // saved before the lock is released.
        synchronized (DevicePrefs.class) {
        	SharedPreferences preferences = AppHelper.getPreferences(DatacomApplication.instance);
        	uuidString = preferences.getString("uuid", null);
        	if (uuidString == null || uuidString.length() == 0) {
        		uuidString = UUID.randomUUID().toString().toUpperCase();
        		SharedPreferences.Editor editor = preferences.edit();
        		editor.putString("uuid", uuidString);
        		editor.commit();
        	}
        }
        uuid = uuidString;
        
        //
        // デバイス名
        //
		device_name = Build.MODEL;
	}
    
	/**
	 * The field values are appended via StringBuffer.append, so a null field appears as "null",
	 * and no URL encoding is applied. The key order follows what reflection returns.
	 */
	public String getKeyValue() {
		StringBuffer keyValBuf = new StringBuffer();

		try {

			for( Field field : getClass().getDeclaredFields() ) {
				
			    keyValBuf.append( field.getName() );
			    keyValBuf.append( "=" );
			    keyValBuf.append( field.get(this) );
			    keyValBuf.append( "&" );
			}
			
		} catch (IllegalAccessException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		String data = keyValBuf.toString();
		
		// Drops the final "&" left by the loop.
		return data.substring(0, data.length() - 1);
	}

}
