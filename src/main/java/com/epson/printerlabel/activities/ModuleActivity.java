/*
 * Builds the settings screen for a label split into up to 40 modules, with shared print options at
 * the top and four rows per module: a title toggle, a text input, a font size picker and a width
 * multiplier picker. onCreate loads a settings map from a plist and builds all 160 module rows
 * once, in a fixed order that matches their adapter positions. updateModuleVisibility then shows
 * or hides the rows and clears data for modules beyond the chosen count. The item lists and the
 * map are kept in step by onValueSelected, refreshModuleTexts and commitTextEdit, and each
 * module's text is measured against its width so rows that overflow are flagged. A reorder area
 * can also be opened, and while it is visible the next button stays disabled and the back key only
 * closes that area.
 */
package com.epson.printerlabel.activities;

import app.ui.ModuleListAdapter;
import app.ui.SettingRowViews;
import app.ui.SettingsAdapter;
import app.common.AppCallback;
import util.LabelHelper;
import app.label.LabelCanvas;
import app.label.ModuleLabel;
import app.label.Property;
import app.label.TextLabel;
import app.ui.listeners.ConfirmClickListener;
import app.ui.listeners.KeyboardVisibilityListener;
import app.ui.listeners.ModuleButtonClickListener;
import app.ui.listeners.ModuleToggleClickListener;
import app.printer.LabelSpec;
import app.printer.LabelTypes;
import app.printer.PrinterConstants;
import app.printer.settings.ListPickerItem;
import app.printer.settings.SettingItem;
import app.printer.settings.TextItem;
import app.printer.settings.ToggleDisplayItem;
import androidx.recyclerview.widget.ItemTouchHelper;
import text.TextFormatter;
import app.ui.ActionClickListener;
import ui.EditActionListener;
import ui.EditFocusListener;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.views.MeasuredListView;
import util.AlertHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Per-module rows live in this class's own settingItems, while commonItems refers to the
 * superclass list that holds the shared print options.
 */
public class ModuleActivity extends LayoutSettingActivity {
    public MeasuredListView listView2 = null;
    /**
     * Static, so it is shared by every instance, and the constructor sets it to true.
     */
    public static boolean defaultsLoaded = true;
    public LinearLayout moduleListLayout;
    public SettingsAdapter moduleAdapter;
    /**
     * Passed to the click and focus listeners, which take the activity as their first argument.
     */
    public final ModuleActivity activity = this;
    /**
     * Seven placeholder items come first, so the first module row sits at adapter position 7 and
     * module N's rows sit at positions 4(N-1)+7 to 4(N-1)+10.
     */
    public final ArrayList<SettingItem> settingItems = new ArrayList<>();
    /**
     * Indexed as 4*(N-1)+slot for module N, where slot 0 is the title row, 1 is the text input, 2
     * is the font size picker and 3 is the multiplier picker.
     */
    public final ArrayList<View> moduleViews;
    public ScrollView settingScrollView;
    public ModuleLabel autoFitOption = null;
    /**
     * One open/close arrow per module, at index N-1.
     */
    public final ArrayList<ImageView> expandIcons;
    public LinearLayout sortableListLayout;
    public Button editButton;
    public ImageButton addButton;
    public ModuleListAdapter selectionHandler;
    /**
     * Holds plist strings keyed by names such as "text 3", "fontSizeAuto 3" and "moduleMultiplier
     * 3". "moduleNumber" may be a String or an Integer, as getModuleNumber expects.
     */
    public HashMap settings;
    public ItemTouchHelper itemTouchHelper;
    /**
     * This is the superclass list, not a copy, so items added to commonItems appear in the
     * parent's list as well.
     */
    public final ArrayList<SettingItem> commonItems = super.settingItems;
    public ArrayList itemList;

    public ModuleActivity() {
        // These placeholders fill adapter positions 0 to 6, so that each later settingItems.add
        // lands at the index passed to moduleAdapter.getView.
        for(int i=0; i<7; i++) {
            settingItems.add(new SettingItem(TextFormatter.format("ダミー",i), "value", true));
        }
        // Pre-filled with nulls so that onCreate can set(index, view) at any slot. A call to add
        // would instead append after the 160 nulls.
        moduleViews = new ArrayList<>(160);
        for(int i=0; i<160; i++) {
            moduleViews.add(null);
        }
        expandIcons = new ArrayList<>(40);
        for(int i=0; i<40; i++) {
            expandIcons.add(null);
        }
        layoutResId = R.layout.activity_module;

        defaultsLoaded = true;
    }



    /**
     * While the reorder area is visible, the superclass logic is skipped and the button keeps
     * whatever state it had. onKeyDown re-enables it when that area closes.
     */
    @Override
    public final void updateNextButton() {
        if(sortableListLayout!=null && sortableListLayout.getVisibility()==View.VISIBLE) {
            return; // 並ぶ順番エリアを閉じるまでは非活性にしておく
        }
        super.updateNextButton();
    }

    /**
     * The button state is refreshed first, then the click is wired to an ActionClickListener that
     * carries the given label.
     */
    @Override
    public final void setupNextButton(TextLabel label) {
        updateNextButton();
        findViewById(R.id.button_next).setOnClickListener(
                new ActionClickListener(activity, 5, label));
    }

    /**
     * Shared options are applied first and module options after them, each passed as a Property of
     * value and name. The configured label is then stored application-wide.
     */
    @Override
    public final void applyOptions(TextLabel label) {
        for (SettingItem item : commonItems) {
            String name = item.name;
            Object value = item.value;
            label.applyOption(new Property(value, name));
        }
        for(SettingItem item : settingItems) {
            String name = item.name;
            Object value = item.value;
            label.applyOption(new Property(value, name));
        }
        // The configured label is published to DatacomApplication.layoutStore, where other code
        // can read it.
        DatacomApplication.layoutStore = label;
    }

    /**
     * Requires onCreate to have filled moduleViews, expandIcons and settings. For example, with
     * moduleNumber 3, modules 1 to 3 show their title rows and modules 4 to 40 have all four rows
     * hidden and their data reset.
     */
    public final void updateModuleVisibility(int moduleNumber) {
        for (int i=0; i < 40; i++) {
            if(i < moduleNumber) {
                // モジュール名表示
                ImageView icon = expandIcons.get(i);
                // A visible module keeps its expanded state. The arrow shows "close" when its text
                // row is open and "open" otherwise, and only the title row is forced visible.
                icon.setImageResource((moduleViews.get(i*4+1).getVisibility()==View.VISIBLE)?
                        R.drawable.close_list:
                        R.drawable.open_list);
                moduleViews.get(4*i+0).setVisibility(View.VISIBLE);
            } else {
                moduleViews.get(4*i+0).setVisibility(View.GONE);
                moduleViews.get(4*i+1).setVisibility(View.GONE);
                moduleViews.get(4*i+2).setVisibility(View.GONE);
                moduleViews.get(4*i+3).setVisibility(View.GONE);
            }
        }
        // Stored as an Integer, which is one of the two types getModuleNumber accepts.
        settings.put("moduleNumber", moduleNumber);
        // resetModuleEntries takes a 1-based number, hence i+1. The title row text is reset to
        // "Module N" followed by an empty second line, dropping any text preview.
        for(int i=moduleNumber; i < 40; i++) {
            resetModuleEntries(i+1);
            SettingRowViews holder = (SettingRowViews) moduleViews.get(4*i).getTag();
            holder.summaryView.setText(getString(R.string.Module)+ " " + (i+1) +"\n");
        }
        moduleListLayout.invalidate();
        adapter.notifyDataSetChanged();
    }

    /**
     * Each per-module picker must be added straight after its module's earlier items. At that
     * moment settingItems.size() equals the position passed to getView, so the row is bound to the
     * item just added. For example, module 2's font size picker goes to position 4*1+7+2 = 13 and
     * moduleViews slot 6.
     */
    public final void addModuleSetting(HashMap settings, String name, Boolean changed, int i) {
        // Copies are always forced back to "1", whatever the plist held.
        if(name.equals("copies")) {
            settings.put(name, "1");
        }

        // Only String values make rows, so any other value type gets no picker.
        if (settings.get(name) instanceof String) {
            int resId = -1;
            switch (name) {
                case "farPortNumber":
                    resId = 0;
                    break;
                case "nearPortNumber":
                    resId = 1;
                    break;
                case "portNumber":
                    resId = 2;
                    break;
            }
            List values;
            // The three port names become shared pickers in commonItems. They get no module row.
            if(resId==0 || resId==1 || resId==2) {
                // 印刷時の共通オプション
                values = optionProvider.getAttribute(name);
                ListPickerItem commonItem = new ListPickerItem(name, settings.get(name), changed, values);
                commonItem.formatValues();
                commonItems.add(commonItem);
            } else {
                // モジュールごとのオプション
                resId = 0;
                String _name = name;
                if (name.indexOf("fontSizeAuto") >= 0) {
                    resId = 2;
                    _name = "fontSizeAuto";
                } else if(name.indexOf("moduleMultiplier") >= 0) {
                    resId = 3;
                    _name = "moduleMultiplier";
                }
                values = optionProvider.getAttribute(_name);
                // The first entry of the first value list is replaced with the localized AutoFit
                // text, so a stored "0" can be shown as AutoFit.
                if(_name.indexOf("fontSizeAuto") >= 0) {
                    ((List) values.get(0)).set(0, getString(R.string.AutoFit));
                }
                SettingItem item = new ListPickerItem(name, settings.get(name), changed, values);
                settingItems.add(item);
                // The positions are 4*(i-1)+7+resId with a 1-based i, matching the order of items
                // added in onCreate.
                View view = moduleAdapter.getView(4 * (i - 1) + 7 + resId, null, null);
                view.setOnClickListener(new ActionClickListener(activity, 4, item));
                // Pickers start hidden and appear only when their module's title row is expanded.
                view.setVisibility(View.GONE);
                moduleListLayout.addView(view);
                moduleViews.set(4 * (i - 1) + resId, view);
            }
        }
    }

    /**
     * A String comes from the loaded plist and an Integer from updateModuleVisibility or
     * onValueSelected. Anything else is reported and falls back to 1 module.
     */
    public final int getModuleNumber() {
        Object value = settings.get("moduleNumber");
        int moduleNumber;
        if(value instanceof String) {
            // A non-numeric String here throws NumberFormatException, so only the non-String
            // fallback below applies.
            moduleNumber = Integer.parseInt((String) value);
        } else if(value instanceof Integer) {
            moduleNumber = (int) value;
        } else {
            AlertHelper.log("予期しないエラー:" + value);
            moduleNumber = 1;
        }
        return moduleNumber;
    }

    // 入力された文字列がモジュール領域からはみ出すかどうかを判定する
    public final boolean checkTextFits(String text, int i) {
        // Requires autoFitOption, which onCreate creates after setupList. The "moduleWidth" and
        // "moduleMultiplier i" settings must be numeric Strings.
        TextLabel label = autoFitOption;
        LabelCanvas canvas = new LabelCanvas(label);
        String moduleWidthMm = (String) settings.get("moduleWidth");
        Float moduleMaxWidthMm = Float.parseFloat(moduleWidthMm);
        String fontSizeAuto = (String) settings.get("fontSizeAuto "+i);
        // A missing font size or the AutoFit text both map to "0", which is passed on to fitText
        // as the auto size.
        if(fontSizeAuto==null || fontSizeAuto.equals(getString(R.string.AutoFit))) {
            fontSizeAuto = "0";
        }
        float multiplier = Float.parseFloat((String) settings.get("moduleMultiplier "+i));
        float w = moduleMaxWidthMm * multiplier;
        // Converts the module width to printer pixels. For example, 10 mm × 1.5 = 15 mm, and with
        // dpi 360 and mmPerInch 25.4 this gives round(212.6) = 213 px.
        Integer moduleWidthPx = Math.round((w * label.tapeConfig.dpi) / PrinterConstants.mmPerInch);
        final int textMargin = 4;
        // Four pixels are kept as a margin, so the text in the last example may span up to 209 px.
        Integer moduleContentMaxWidth = moduleWidthPx - textMargin;

        Boolean textExceeds = false;
        // Empty or null text never overflows and is not measured.
        if(text!=null && text.length()!=0) {
            // 現在のテープ幅の最大のフォントを求める
            Integer fontSizeMax = (Integer) label.tapeConfig.sizeToHeight.get(label.labelWidth);
            Integer fontSizeAutoInt = Integer.parseInt(fontSizeAuto);
            canvas.fitText(fontSizeMax, text, fontSizeAutoInt, moduleContentMaxWidth);
            if(canvas.overflow) {
                textExceeds = true; // オーバーフロー
            }
        }
        return textExceeds;
    }

    public final void refreshModuleTexts() {

        // モジュールごとの設定値を保存する
        for (SettingItem item : settingItems) {
            // Names are matched by prefix at index 0, so this pass copies every text, font size
            // and multiplier item back into settings before the views are redrawn.
            String name = item.name;
            if(name.indexOf("text")==0) {
                String value = (String) item.value;
                settings.put(name, value);
            }
            if(name.indexOf("fontSizeAuto")==0) {
                String value = (String) item.value;
                settings.put(name, value);
            }
            if(name.indexOf("moduleMultiplier")==0) {
                String value = (String) item.value;
                settings.put(name, value);
            }
        }

        // 設定画面
        for (SettingItem item : settingItems) {
            String name = item.name;
            if(name.indexOf("text")==0) {
                // モジュール個別入力項目
                String[] names = name.split(" ");
                int index = Integer.parseInt(names[1]);
                String text = (String) item.value;
                TextItem textItem = (TextItem) item;
                textItem.checked = checkTextFits(text, index);
                View view = moduleViews.get(4*(index-1)+1);
                SettingRowViews holder = (SettingRowViews)view.getTag();
                holder.valueInput.setText(text);
            } else if(name.indexOf("fontSizeAuto")==0) {
                // モジュール個別入力項目
                String[] names = name.split(" ");
                int index = Integer.parseInt(names[1]);
                View view = moduleViews.get(4*(index-1)+2);
                String value = (String)item.value;
                SettingRowViews holder = (SettingRowViews)view.getTag();
                holder.titleView.setText(value);
            } else if (name.indexOf("moduleMultiplier")==0) {
                // モジュール個別入力項目
                String[] names = name.split(" ");
                int index = Integer.parseInt(names[1]);
                View view = moduleViews.get(4*(index-1)+3);
                Float multiplier = Float.parseFloat((String)item.value);
                // The multiplier is shown with one decimal place, so "1.5" is shown as "1.5" and
                // "2" is shown as "2.0".
                String value = LabelHelper.formatWithPattern(Locale.getDefault(), "%2.1f", multiplier);
                SettingRowViews holder = (SettingRowViews)view.getTag();
                holder.titleView.setText(value);
            } else if (name.indexOf(getString(R.string.Module) + " ") == 0) {
                // モジュール名欄
                String[] names = name.split(" |\n", 3);
                int index = Integer.parseInt(names[1]);
                View view = moduleViews.get(4*(index-1)+0);
                SettingRowViews holder = (SettingRowViews)view.getTag();
                String text = "";
                if(names.length>2) {
                    text = names[2].split("\n")[0];
                }
                holder.summaryView.setText(TextFormatter.concat(new StringBuilder().append(getString(R.string.Module)).append(" ").append(index), "\n", text));
            }
        }
        // A new module can be added only below 40 modules. At the limit the button is disabled and
        // shown half transparent.
        if(getModuleNumber()>=40) {
            addButton.setEnabled(false);
            addButton.setAlpha(0.5f);
        } else {
            addButton.setEnabled(true);
            addButton.setAlpha(1.0f);
        }
        adapter.notifyDataSetChanged();
        moduleListLayout.invalidate();
    }

    // 使用しないモジュールのデータを初期化する
    public final void resetModuleEntries(int number) {
        // Uses exact names, or a prefix ending in a newline or a space, so resetting module 1
        // never touches modules 10 to 19.
        for(SettingItem item : settingItems) {
            String name = item.name;
            if (name.equals("text " + number)) {
                String value = "";
                item.value = value;
                settings.put(name, value);
            } else if(name.equals("fontSizeAuto " + number)) {
                // The default font size is the Module label type's rowCount, the same default that
                // onCreate uses when the plist has none.
                String value = "" + ((LabelSpec) LabelTypes.typesByName.get("Module")).rowCount;
                item.value = value;
                settings.put(name, value);
            } else if(name.equals("moduleMultiplier " + number)) {
                String value = "1.0";
                item.value = value;
                settings.put(name, value);
            } else if (name.indexOf(getString(R.string.Module) + " " + number + "\n")==0 || name.indexOf(getString(R.string.Module) + " " + number + " ")==0) {
                // Both title forms, "Module N\n..." and "Module N ..." (the second set by
                // commitTextEdit), go back to "Module N\n", which removes the text preview.
                item.name = getString(R.string.Module) + " " + number + "\n";
            }
        }
    }

    // モジュール数と幅の設定を反映し、モジュール数に変更があった場合は表示を切り替える
    @Override
    public final void onValueSelected() {
        boolean refresh = false;
        int moduleNumber = 0;
        // Only "moduleNumber" and "moduleWidth" are read. If there is no moduleNumber item,
        // moduleNumber stays 0 and no redraw is triggered.
        for (SettingItem item : commonItems) {
            String name = item.name;
            if (name.equals("moduleNumber")) {
                moduleNumber = Integer.parseInt((String)item.value);
                // The current count is read before the new value is stored, so a change can be
                // detected.
                if(getModuleNumber() != moduleNumber) {
                    refresh = true;
                }
                // Stored as an Integer, unlike the String loaded from the plist.
                settings.put(name, moduleNumber);
            } else if(name.equals("moduleWidth")) {
                settings.put(name, (String)item.value);
            }
        }

        if(refresh) {
            updateModuleVisibility(moduleNumber);
        }

        // Always runs, because a width change alone changes every module's overflow result.
        refreshModuleTexts();
    }

    /**
     * Portrait only. The bottom margin of the add-button row is set to half the display height in
     * pixels, for example 960 on a 1920-pixel-tall screen.
     */
    public final void adjustAddButtonMargin() {


        LinearLayout linearLayout = findViewById(R.id.linearLayout_module_list_add);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        WindowManager mainWindow = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display disp = mainWindow.getDefaultDisplay();
        Point point = new Point();
        disp.getSize(point);
        mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, point.y/2);
    }

    /**
     * DatacomApplication.currentView must be the edited TextView, with its tag set to the 1-based
     * module index as an Integer.
     */
    public final void commitTextEdit() {
        TextView currentView = (TextView) DatacomApplication.currentView;
        if(currentView !=null) {
            currentView.clearFocus();

            // The tag gives the module index, so the new text can be saved under "text i" before
            // it is measured.
            int i = (int) currentView.getTag();
            String changedText = currentView.getText().toString();
            settings.put(TextFormatter.format("text ", i), changedText);

            boolean textExceeds = checkTextFits(changedText, i);

            for(SettingItem item : settingItems) {
                String name = item.name;
                // For the title item, this text check fails and the check below renames it. The
                // scan then reaches "text i" and stops, so modules 10 to 19 are never reached even
                // though their names also start with "Module 1".
                if(name.indexOf("text " + i)==0) {
                    TextItem textItem = (TextItem) item;
                    textItem.checked = textExceeds;
                    View parent = (View) currentView.getParent();
                    int color = textExceeds ?
                            getResources().getColor(R.color.text_size_exceeds,null): Color.WHITE;
                    parent.setBackgroundColor(color);
                    break;
                }
                // The title row becomes "Module i <first line>", the form refreshModuleTexts
                // splits back into index and preview.
                if(name.indexOf(getString(R.string.Module) + " " + i)==0) {
                    String moduleName = getString(R.string.Module) + " " + i + " " + changedText.split("\n", -1)[0];
                    ToggleDisplayItem titleItem = (ToggleDisplayItem) item;
                    titleItem.name = moduleName;
                    refreshModuleTexts();
                }
            }
        }
    }

    /**
     * The soft keyboard is closed when the device rotates. The add row's bottom margin is then
     * reset to 0 in landscape or to half the screen height in portrait.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // キーボード入力表示中の場合は回転とともに入力を終了する
        EditText currentView = (EditText) DatacomApplication.currentView;
        // The cast assumes the focused view is an EditText.
        if(currentView !=null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // 回転に合わせて追加ボタンの位置を変える
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                LinearLayout linearLayout = findViewById(R.id.linearLayout_module_list_add);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
                mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, 0);
                break; }
            case Configuration.ORIENTATION_PORTRAIT: {
                adjustAddButtonMargin();
                break; }
        }
    }

    /**
     * The order matters. Shared options come first, then the per-module rows in adapter order,
     * then setupList and autoFitOption, and only then updateModuleVisibility and the list cache
     * size.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 32 is the value of WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, so the window pans
        // instead of resizing when the keyboard opens.
        final  int ADJUST_PAN = 32;
        getWindow().setSoftInputMode(ADJUST_PAN);

        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                adjustAddButtonMargin();
                break; }
        }

        selectedKey = "Module";
        Resources res = getResources();
        int resId = res.getIdentifier(selectedKey, "string", getPackageName());
        setActionBarTitle(res.getString(resId));
        DatacomApplication.putLabelInfo("Module", "category");
        DatacomApplication.putLabelInfo("Module", "content");
        settings = loadSettingsMap("layouts/Module.plist");

        addPrintOptionsHeader();
        addOption(settings, "moduleWidth", false);
        addOption(settings, "moduleNumber", false);

        addLabelWidthItem();
        // currentIndex points at the last shared item present at this moment, before copies and
        // the extra options are added.
        currentIndex = commonItems.size() - 1;

        addOption(settings, "copies", false);

        addAdditionalOptionsHeader();
        addStringItem(settings, "includeLinesBetweenModules");

        settingScrollView = findViewById(R.id.scrollViewSetting);

        moduleListLayout = findViewById(R.id.moduleListView);

        // Both flags are read from plist strings, where anything other than "true" (ignoring case)
        // gives false.
        boolean sequence = Boolean.valueOf((String)settings.get("sequence"));
        boolean floorAndGridLocation = Boolean.valueOf((String)settings.get("floorAndGridLocation"));

        moduleAdapter = new SettingsAdapter(this,
                settingItems, sequence, floorAndGridLocation);

        // モジュールごとの設定項目を追加する
        for(int i=0;i<40; i++) {

            // Module keys are 1-based, so loop index 0 is "text 1", "fontSizeAuto 1" and so on.
            int index = i+1;

            String key = TextFormatter.format("fontSizeAuto ", index);
            String value = (String)settings.get(key);
            // The font size setting is normalized. A missing value becomes rowCount, "0" becomes
            // the AutoFit text, and non-numeric text (including AutoFit itself) also becomes
            // AutoFit.
            try {
                if(value==null) {
                    value = "" + ((LabelSpec) LabelTypes.typesByName.get("Module")).rowCount;
                } else {
                    int fontSizeAuto = Integer.valueOf(value);
                    if(fontSizeAuto==0) {
                        value = getString(R.string.AutoFit);
                    }
                }
            } catch (NumberFormatException e) {
                value = getString(R.string.AutoFit);
            }
            settings.put(key, value);

            key = "moduleMultiplier " + index;
            value = (String)settings.get(key);
            // A missing or zero multiplier is replaced by "1.0", so the width calculation in
            // checkTextFits never becomes zero.
            if(value==null || Float.valueOf(value)==0.0f) {
                value = "1.0";
            }
            settings.put(key, value);

            key = "text " + index;
            value = (String)settings.get(key);
            if(value==null) {
                value = "";
            }
            settings.put(key, value);

           String moduleName = getApplicationContext().getString(R.string.Module)+" " +index;
            String txt  = (String)settings.get(TextFormatter.format("text ", index));
            if(txt==null) {
                txt  = "";
            }
            // The title item name holds "Module N", a newline and the first line of the module
            // text, the form refreshModuleTexts expects.
            moduleName += "\n" + txt.split("\n", -1)[0];

            ImageView rightArrow = new ImageView(this);
            rightArrow.setImageResource(R.drawable.open_list);

            expandIcons.set(i, rightArrow);

            {
                ToggleDisplayItem item = new ToggleDisplayItem(moduleName, false);
                settingItems.add(item);
                // The four rows are added as title (7+4i), text (8+4i), font size (9+4i) and
                // multiplier (10+4i), each right after its item is appended.
                int position = i * 4 + 7;
                RelativeLayout view = (RelativeLayout) moduleAdapter.getView(position, null, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5,5,35,0);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                view.addView(rightArrow, params);
                // The arrow is added to the title row at the right edge, and its toggle listener
                // gets the 1-based index and this arrow.
                view.setOnClickListener(new ModuleToggleClickListener(activity, item, index, rightArrow));
                moduleListLayout.addView(view);
                moduleViews.set(i*4+0, view);
            }

            {
                String name = "text " + index;
                String title = (String) settings.get(name);
                SettingItem item = new TextItem(name, title, false);
                settingItems.add(item);
                // The text row starts hidden. Its EditText listeners commit edits through this
                // activity.
                int position = i * 4 + 8;
                View view = moduleAdapter.getView(position, null, null);
                view.setOnClickListener(new ModuleButtonClickListener(activity,3));
                EditText editText = view.findViewById(R.id.editText);
                editText.setOnEditorActionListener(new EditActionListener(activity, 1));
                editText.setOnFocusChangeListener(new EditFocusListener(activity, 1));
                view.setVisibility(View.GONE);
                moduleListLayout.addView(view);
                moduleViews.set(i*4+1, view);
            }

            addModuleSetting(settings, "fontSizeAuto " + index, false, index);
            addModuleSetting(settings, TextFormatter.format("moduleMultiplier ", index), false, index);

        }

        // Runs only after every module item exists, so the list covers all 167 items.
        setupList(this, settings);

        // This label is the one measured by checkTextFits and passed to setupNextButton.
        autoFitOption = new ModuleLabel(getString(R.string.AutoFit));
        setupNextButton(autoFitOption);

        // The loaded module count decides which rows are shown and which module data is cleared.
        updateModuleVisibility(getModuleNumber());

        listView2 = findViewById(R.id.listView);
        // 167 is the 7 placeholders plus 40 modules × 4 rows.
        listView2.setViewCacheCount(167);

        // The same view is also assigned to the inherited listView field.
        listView = listView2;

        // A global layout listener on the content root watches keyboard show and hide, and reports
        // through this callback.
        AppCallback keyboardCallback = new AppCallback(26, this);
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, root, keyboardCallback));

        adapter.notifyDataSetChanged();

        // 並び替え機能
        editButton = findViewById(R.id.button_module_list_edit);
        // The reorder area starts closed. The edit, done and add buttons use
        // ModuleButtonClickListener with codes 0, 1 and 2.
        sortableListLayout = findViewById(R.id.sortableListViewLayout);
        editButton.setOnClickListener(new ModuleButtonClickListener(activity,0));
        findViewById(R.id.button_module_list_done).setOnClickListener(new ModuleButtonClickListener(activity,1));
        addButton = findViewById(R.id.button_module_list_add);
        addButton.setOnClickListener(new ModuleButtonClickListener(activity,2));
        // The same limit check is made as in refreshModuleTexts, so the add button is right before
        // any edit.
        if(getModuleNumber()>=40) {
            addButton.setEnabled(false);
            addButton.setAlpha(0.5f);
        } else {
            addButton.setEnabled(true);
            addButton.setAlpha(1.0f);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The static focus reference is cleared so that no later commitTextEdit reads a view from
        // this activity.
        DatacomApplication.currentView = null;
    }

    /**
     * Back is handled here and never passed to super.onKeyDown. Other keys go to the superclass.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // When the reorder area is open, back closes it and restores the edit, next and
                // add controls.
                if(sortableListLayout.getVisibility()==View.VISIBLE) {
                    sortableListLayout.setVisibility(View.INVISIBLE);
                    editButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.button_next).setEnabled(true);
                    addButton.setVisibility(View.VISIBLE);
                } else {
                    // Otherwise a confirmation alert is shown, and what happens next is left to
                    // ConfirmClickListener.
                    AlertHelper.showAlert(activity, 2008, true, new ConfirmClickListener(1, activity), null, null);
                }
                return false;
            } default: {
                return super.onKeyDown(keyCode, event);
            }
        }
    }
}
