/*
 * Keeps the app's process-wide state in static fields of an Application subclass, so any screen
 * can read and change the current selection, print settings and loaded category data without
 * passing them around. The constructor resets those statics. onCreate then publishes the instance,
 * reads the category and WelsaTix lists from asset plists, loads the LayoutLoader, registers
 * activity lifecycle callbacks and installs exceptionReporter as the default uncaught-exception
 * handler. Activities record what the user picked through putLabelInfo, which fills labelInfo.
 */
package com.epson.printerlabel;

import app.label.LayoutLoader;
import app.label.TextLabel;

import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.projects.Project;

import util.AppHelper;
import util.AlertHelper;

import app.lifecycle.UncaughtExceptionLogger;

import app.animation.PrinterAppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DatacomApplication extends Application {
    /**
     * Null until onCreate runs, because the constructor clears it first.
     */
    public static DatacomApplication instance;
    public static Integer autoSearchState;
    public static ArrayList categories;
    public static LayoutLoader welsaTixStore;
    public Intent pendingIntent;
    public Thread.UncaughtExceptionHandler defaultExceptionHandler;

    public static String selectedTitle;
    public static HashMap selectedLayout;
    public static Integer selectedCopies;
    public static Boolean firstRun;
    public static TextLabel layoutStore;
    public static float fontScale;

    public static List selectedCableIds;
    public static List organizations;
    public static int selectedIndex;

    public static String localeCountry;

    public static HashMap labelInfo;

    public static ArrayList welsaTixCategories;

    public final UncaughtExceptionLogger exceptionReporter = new UncaughtExceptionLogger(this);
    public static Boolean halfCut = false;

    public static boolean marginsStandard=true;
    public static boolean appRunning;
    public static Project selectedProject;

    public static int tapeCut=2;
    public static Boolean printSpeed=false;

    public static int printDensity = 0;

    public static Boolean signedOut;

    public static View currentView;

    /**
     * Resets the shared statics to their starting values when the Application object is built,
     * before onCreate. fontScale, localeCountry, marginsStandard, appRunning and selectedProject
     * are not touched here and keep whatever their declarations or earlier code gave them.
     */
    public DatacomApplication() {
        instance = null;
        categories = null;
        welsaTixStore = null;
        pendingIntent = null;
        defaultExceptionHandler = null;
        selectedTitle = null;
        selectedCopies = 0;
        firstRun = true;
        layoutStore = null;
        selectedLayout = null;
        // autoSearchState starts equal to selectedCopies, which is 0.
        autoSearchState = selectedCopies;
        labelInfo = new HashMap<>();
        welsaTixCategories = null;
        selectedIndex = 0;
        selectedCableIds = new ArrayList<>();
        organizations = new ArrayList<>();
        signedOut = false;
        currentView = null;
        tapeCut = 2;
        printSpeed = false;
        halfCut = false;
        printDensity = 0;
    }

    public static void setAutoSearchState(int count){
        autoSearchState=count;
    }
    /**
     * The second argument is the map key and the first is the value. Callers pass the literal
     * "category" or "content" as the key, so CHSTUserDefinedActivity's two calls leave labelInfo
     * holding "category" -> "Cable HST" and "content" -> "Cable HST-User Defined", and the next
     * screen's calls overwrite those same two keys.
     */
    public static void putLabelInfo(final String category,  final String content){
        labelInfo.put(content,category);
    }
    @Override
    public final void onCreate() {
        super.onCreate();
        // Assigned before any asset loading, so the instance is set even if the loading below
        // fails.
        instance = this;

        // Load category lists from plist files.
        try {
            // readAssetPlist's result is used as an ArrayList; a null result leaves categories null rather
            // than throwing.
            ArrayList items = (ArrayList) AppHelper.readAssetPlist(this, "categories/categories.plist");
            categories = items==null?null:PrinterAppHelper.parseItems(items);

            // The LayoutLoader gets its own try, so a failed load leaves welsaTixStore null but
            // the WelsaTix category list is still read below.
            LayoutLoader loader;
            try{

                loader = new LayoutLoader();
                loader.load(this);
            }catch (Exception ex){

                AlertHelper.log(Log.getStackTraceString(ex));
                loader = null;

            }
            welsaTixStore=loader;

            items = (ArrayList) AppHelper.readAssetPlist(this, "categories/WelsaTixCategories.plist");
            welsaTixCategories = items != null ? PrinterAppHelper.parseItems(items) : null;

        } catch (Exception ex) {
            // A failure reading either plist lands here and skips the rest of the block. If the
            // first read throws, welsaTixStore and welsaTixCategories keep the nulls the
            // constructor set, while the callback and handler registration below still run.
            AlertHelper.log(Log.getStackTraceString(ex));
        }
        registerActivityLifecycleCallbacks(new app.lifecycle.LifecycleCallbacks());

        // The previous default handler is kept in defaultExceptionHandler before exceptionReporter
        // replaces it for every thread that has no handler of its own.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
    }
}
