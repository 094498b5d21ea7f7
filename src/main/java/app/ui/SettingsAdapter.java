/*
 * Turns a list of setting items into rows sharing one layout, showing each as a name/value pair,
 * switch, checkbox, text field, filler row or cable-length input by item type. getView inflates or
 * reuses a row, resets what earlier items left on it and dispatches by type, passing plain rows to
 * bindItem. bindItem formats values by setting name and hides rows by the rack, increment and
 * label-size flags. diameterEditable links the two: binding the diameter row sets it and binding
 * the cable tape row reads it. Some binds also rewrite stored item values.
 */
package app.ui;

import util.LabelHelper;
import app.label.PrinterRegistry;
import app.label.PrinterInfo;
import app.ui.listeners.SettingsCheckedListener;
import app.printer.PrinterConstants;
import app.printer.TapeConfig;
import app.printer.settings.ActivityItem;
import app.printer.settings.BooleanItem;
import app.printer.settings.CableWrapTapeItem;
import app.printer.settings.LabelWidthItem;
import app.printer.settings.SettingItem;
import app.printer.settings.TextItem;
import app.printer.settings.ToggleDisplayItem;
import app.printer.settings.ToggleItem;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.CHSTUserDefinedActivity;
import com.epson.printerlabel.activities.CWUserDefinedActivity;
import com.epson.printerlabel.activities.LayoutSettingActivity;
import com.epson.printerlabel.activities.UniversalCableHSTActivity;
import com.epson.printerlabel.activities.UniversalCableWrapActivity;
import com.epson.printerlabel.activities.fluke.CableHSTActivity;
import com.epson.printerlabel.activities.fluke.CableWrapActivity;
import util.AppHelper;


import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * An implementation of the ArrayAdapter to provide mapping from a dataset to
 * the list of setting items.
 */
public final class SettingsAdapter extends ArrayAdapter {
    public static final int FIRST_INDEX = 0;
    /** This context */
    public final Context context;
    /** The layout inflater */
    public final LayoutInflater inflater;
    /** The set of settings to display */
    public List items = null;
    /** <code>true</code> to show the grid fields instead of the rack fields */
    public Boolean rackNumbersEnabled;
    /** <code>true</code> to show the increment row */
    public Boolean incrementEnabled;
    /** <code>true</code> if the selected cable diameter has no known size */
    public Boolean diameterEditable = false;

    /**
     * Default constructor
     *
     * @param context the context for looking up resources
     * @param objects the set of items to map
     */
    public SettingsAdapter(final Context context, final ArrayList objects, final Boolean incrementEnabled,
                           final Boolean rackNumbersEnabled) {
        // The resource id 0 is never inflated by the superclass, because getView is overridden and
        // inflates row_view_item itself.
        super(context, 0, objects);
        this.rackNumbersEnabled = rackNumbersEnabled;
        this.incrementEnabled = incrementEnabled;
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // items is the same list the superclass was given; getView scans it by setting name to
        // find the diameter and tape-length entries.
        items = objects;
    }

    /**
     * Utility function to avoid redundant code.
     *
     * @param v        the view item to update
     * @param settingItem the item to bind to the row
     */
    public final void bindItem(final View v, final SettingItem settingItem) {
        // Every view is reset to the plain name/value look first, since a recycled row may still
        // show the switch, text field or cable-length section of the item it last held.
        TextView nameView = v.findViewById(R.id.textView_keyName);
        TextView keyValue = v.findViewById(R.id.textView_keyValue);
        keyValue.setVisibility(View.VISIBLE);
        v.findViewById(R.id.textView_keyName).setVisibility(View.VISIBLE);
        v.findViewById(R.id.switch1).setVisibility(View.GONE);
        v.findViewById(R.id.editText).setVisibility(View.GONE);
        v.findViewById(R.id.editTextLayout).setVisibility(View.GONE);
        v.findViewById(R.id.cable_wrap_cable_length_section).setVisibility(View.GONE);
        nameView.setText(AppHelper
                .translate(context, settingItem.name));
        final TextView vv = (TextView) v
                .findViewById(R.id.textView_keyValue);
        // Only String values are formatted; for any other type the value text is left as it was.
        if (settingItem.value instanceof String) {
            String value = (String) settingItem.value;
            switch (settingItem.name) {
                case "labelWidth": {
                    // Float.valueOf throws NumberFormatException if the stored width is not
                    // numeric, so labelWidth must hold a number string.
                    value = LabelHelper.formatWidth(getContext(), Float.valueOf(value));
                    vv.setText(AppHelper.withMillimetres(getContext(), value));
                    break;
                }
                case "numberOfPorts": {
                    // The numPorts string resource is used as the format pattern, with the raw
                    // value as its argument.
                    value = String.format(getContext()
                            .getString(R.string.numPorts), (String) settingItem.value);
                    vv.setText(value);
                    break;
                }
                case "moduleWidth": {
                    final Float length = Float.parseFloat(value);
                    // The %2.1f pattern keeps one decimal in the default locale, so 12.345 shows
                    // as 12.3, or 12,3 where a comma is the decimal separator, before the
                    // millimetre suffix is added.
                    final String formatted = LabelHelper.formatWithPattern(Locale.getDefault(),
                            "%2.1f", length);
                    vv.setText(AppHelper.withMillimetres(getContext(), formatted));
                    break;
                }
                case "portWidth": {
                    final Float length = Float.parseFloat(value);
                    final String formatted = LabelHelper.formatWithPattern(Locale.getDefault(),
                            "%2.1f", length);
                    vv.setText(AppHelper.withMillimetres(getContext(), formatted));
                    break;
                }
                case "cableWrapCableDiameter": {
                    // A diameter the store has no size for makes the cable tape row editable;
                    // getView reads this field when it later binds the cable tape row.
                    diameterEditable = DatacomApplication.welsaTixStore.getCableDiameter(value) == null;
                    // The custom entry is shown with its translated label while the stored value
                    // stays "custom".
                    if (value.equals("custom")) {
                        value = context.getString(R.string.custom);
                        vv.setText(value);
                        break;
                    }
                    vv.setText((String) settingItem.value);
                    break;
                }
                case "fontSizeAuto": {
                    // A stored size of "0" is shown with the AutoFit text instead of the number.
                    if (value.equals("0")) {
                        vv.setText(context.getString(R.string.AutoFit));
                        break;
                    } else {
                        vv.setText((String) settingItem.value);
                        break;
                    }
                }
                // When a label size is known, its final width replaces the stored value, so the
                // item itself changes as a side effect of drawing it; the row is shown only in
                // that case.
                case "dieCutTapeLength":
                    if (LabelHelper.getLabelSize() != null) {
                        value = String.valueOf(LabelHelper.getLabelSize().widthMmFinal);
                        settingItem.value = value;
                    }
                    vv.setText(AppHelper.withMillimetres(getContext(), LabelHelper.formatNumber(Locale.getDefault(), Float.valueOf(value))));
                    setRowVisible(v, LabelHelper.getLabelSize() != null);
                    break;
                // tapeLength and cableWrapTapeLength are shown only when no label size is known,
                // the opposite condition to dieCutTapeLength.
                case "tapeLength":
                    vv.setText(AppHelper.withMillimetres(getContext(), LabelHelper.formatNumber(Locale.getDefault(), Float.valueOf(value))));
                    setRowVisible(v, LabelHelper.getLabelSize() == null);
                    break;
                case "cableWrapTapeLength":
                    vv.setText(AppHelper.withMillimetres(getContext(), LabelHelper.formatNumber(Locale.getDefault(), Float.valueOf(value))));
                    setRowVisible(v, LabelHelper.getLabelSize() == null);
                    break;
                default:
                    // Multiplier values get one decimal but, unlike the width rows, no millimetre
                    // suffix.
                    if (settingItem.name.startsWith("moduleMultiplier")) {
                        Float length = Float.parseFloat(value);
                        vv.setText(LabelHelper.formatWithPattern(Locale.getDefault(), "%2.1f", length));
                    } else {
                        vv.setText((String) settingItem.value);
                    }
                    break;
            }
        }
        // These checks run for every item passed to bindItem, after any formatting above;
        // rackNumbersEnabled and incrementEnabled are unboxed here, so they must not be null.
        final List<String> rackNumberKeys = Arrays
                .asList("rackNumber", "nearRackNumber",
                        "farRackNumber");
        final List<String> gridNumberKeys = Arrays
                .asList("floorNumber", "spaceNumber",
                        "gridLocation", "nearGridLocation", "farGridLocation");
        // Rack rows show only when rackNumbersEnabled is false and grid rows only when it is true,
        // so the two groups are shown under opposite conditions.
        if (rackNumberKeys.contains(settingItem.name)) {
            setRowVisible(v, !rackNumbersEnabled);
        } else if (gridNumberKeys.contains(settingItem.name)) {
            setRowVisible(v, rackNumbersEnabled);
        } else if ("increment".equals(settingItem.name)) {
            setRowVisible(v, incrementEnabled);
        }
    }

    /**
     * Collapses a row by hiding its inner layout and divider and dropping the minimum height to 0;
     * the row view itself stays visible. Showing restores the standard item height, replacing any
     * header or filler height set earlier, so callers set custom heights after calling this.
     */
    public final void setRowVisible(final View v, final Boolean visible) {
        final View relativeLayout = v
                .findViewById(R.id.settingRelativeLayout);
        final View divider = v.findViewById(R.id.divider);
        if (visible) {
            relativeLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            v.setMinimumHeight(getContext().getResources()
                    .getDimensionPixelSize(R.dimen.setting_item_vertical_height));
        } else {
            relativeLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            v.setMinimumHeight(0);
        }
    }

    /**
     * ToggleDisplayItem rows act as headers and are not clickable; every other item type is.
     */
    @Override
    public final boolean isEnabled(final int position) {
        /*
         * Column headers should not be clickable
         */
        return !(getItem(position) instanceof ToggleDisplayItem);
    }

    @Override
    public final View getView(final int position, View convertView,
                        final ViewGroup parent) {
        // Set to 1 only when this call inflated the row; the TextItem branch uses it to add its
        // watcher once, and the cable tape branch uses it to decide whether to clamp the stored
        // length.
        int createdNewView = 0;
        // Groups positions in fours after 7, since integer division truncates: positions 8 to 10
        // give 1, 11 to 14 give 2 ((11 - 7) / 4 + 1 = 2), and 15 to 18 give 3.
        final Integer fieldNumber = (position - 7)
                / 4 + 1;
        SettingItem item = (SettingItem) getItem(position);
        SettingRowViews holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_view_item,
                    null);
            holder = new SettingRowViews();
            holder.layout = convertView.findViewById(R.id.editTextLayout);
            holder.valueInput = convertView.findViewById(R.id.editText);
            // The tag is set only when the view is inflated, so a reused row keeps the number of
            // the position it was created for.
            if (position > 7) {
                holder.valueInput.setTag(fieldNumber);
            }
            // The holder caches lookups by role: summaryView is the key-name text, titleView the
            // key-value text, topDivider the divider, editInput the cable length field,
            // bottomDivider the cable-length section and errorView the unit_mm text.
            holder.checkBox = convertView.findViewById(R.id.checkBox);
            holder.summaryView = convertView.findViewById(R.id.textView_keyName);
            holder.titleView = convertView.findViewById(R.id.textView_keyValue);
            holder.switchView = convertView.findViewById(R.id.switch1);
            holder.topDivider = convertView.findViewById(R.id.divider);
            holder.editInput = convertView.findViewById(R.id.cable_length_editText);
            holder.bottomDivider = convertView.findViewById(R.id.cable_wrap_cable_length_section);
            holder.errorView = convertView.findViewById(R.id.unit_mm);
            convertView.setTag(holder);
            createdNewView = 1;
        } else {
            holder = (SettingRowViews) convertView.getTag();
        }
        // Everything a previous item may have changed on a recycled row is reset here: gravity,
        // checkbox, padding, error marker, background and visibility.
        holder.summaryView.setGravity(Gravity.NO_GRAVITY);
        holder.checkBox.setVisibility(View.GONE);
        int horizontalPadding = context
                .getResources()
                .getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        final View inputField = (LinearLayout) convertView
                .findViewById(R.id.settingRelativeLayout);
        inputField.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        ((TextView) convertView.findViewById(R.id.textView_keyValue)).setError(null);
        // The default background goes back first; header rows replace it after bindItem, and
        // filler rows replace it with white.
        convertView.setBackgroundResource(R.drawable.list_row_background);
        // Showing the row also sets the standard minimum height, which the type checks below may
        // then replace.
        setRowVisible(convertView, true);
        convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);


        // Headers get their own height, and an unchecked header keeps its divider's space but
        // hides it with INVISIBLE.
        if (!(item instanceof ToggleDisplayItem)) {
            convertView.setMinimumHeight(getContext().getResources()
                    .getDimensionPixelSize(R.dimen.setting_item_vertical_height));
        } else {
            convertView.setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.setting_header_vertical_height));
            if (!((ToggleDisplayItem) item).checked) {
                convertView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
            }
        }

        if (item instanceof BooleanItem) {
            convertView.findViewById(R.id.textView_keyValue).setVisibility(View.GONE);
            convertView.findViewById(R.id.textView_keyName).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.textView_keyName)).setText(AppHelper.translate(context, item.name));
            Switch toggle = convertView.findViewById(R.id.switch1);
            toggle.setVisibility(View.VISIBLE);
            // The new listener is installed before setChecked, so any callback that setChecked
            // triggers goes to this item's listener and not to one left on the recycled switch by
            // another item.
            toggle.setOnCheckedChangeListener(new SettingsCheckedListener(this, 1, item));
            // The value must be a non-null Boolean, since it is unboxed here.
            toggle.setChecked((Boolean) item.value);
        } else if (item instanceof ToggleItem) {
            TextView summary = holder.summaryView;
            View keyValue = holder.titleView;
            View switchToggle = holder.switchView;
            CheckBox checkBox = holder.checkBox;
            View divider = holder.topDivider;
            View editText = holder.valueInput;
            View bottomEditText = holder.editInput;
            View lastDivider = holder.bottomDivider;
            summary.setVisibility(View.VISIBLE);
            keyValue.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
            switchToggle.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
            bottomEditText.setVisibility(View.GONE);
            lastDivider.setVisibility(View.GONE);
            // Unlike the other branches, the name is shown as stored, without translation.
            summary.setText(item.name);
            // Same ordering as the switch above: this item's listener first, then the checked
            // state from the item.
            checkBox.setOnCheckedChangeListener(new SettingsCheckedListener(this, 2, item));
            checkBox.setChecked(((ToggleItem) item).checked);
        } else if (item instanceof ActivityItem) {
            TextView summary = holder.summaryView;
            View keyValue = holder.titleView;
            View switchToggle = holder.switchView;
            View checkBox = holder.checkBox;
            View divider = holder.topDivider;
            summary.setVisibility(View.VISIBLE);
            keyValue.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            switchToggle.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            summary.setText(item.name);
            summary.setGravity(Gravity.CENTER);
            Activity activity = ((ActivityItem) item).activity;
            // The parent must be a ListView. The heights of all attached children except this
            // row's own are summed; position minus the first visible position is this row's child
            // index.
            ListView listView = (ListView) parent;
            int totalHeight = 0;
            for (int i = 0; i < listView.getChildCount(); i++) {
                if (i != position - listView.getFirstVisiblePosition()) {
                    totalHeight += listView.getChildAt(i).getHeight();
                }
            }
            View lastItem = activity.findViewById(R.id.listViewBase);
            // The filler takes the space left in listViewBase, so a 1200 px base with five other
            // rows of 100 px leaves 700 px. Zero or negative space falls back to one standard row
            // height.
            int remainingSpace = lastItem.getHeight() - totalHeight;
            if (remainingSpace <= 0) {
                remainingSpace = activity.getResources().getDimensionPixelSize(R.dimen.setting_item_vertical_height);
            }
            // Each bind of this row calls onContentChanged on the activity and scrolls the
            // listView back to its first item.
            activity.onContentChanged();
            ((ListView) activity.findViewById(R.id.listView)).setSelection(0);
            // The white background and the height are set after setRowVisible and the reset above,
            // so they are not overwritten for this row.
            convertView.setBackgroundResource(R.color.white);
            convertView.setMinimumHeight(remainingSpace);
        } else if (item instanceof TextItem) {
            TextView summary = holder.summaryView;
            View keyValue = holder.titleView;
            View switchToggle = holder.switchView;
            View editLayout = holder.layout;
            EditText editText = holder.valueInput;
            View checkBox = holder.checkBox;
            View divider = holder.topDivider;
            summary.setVisibility(View.VISIBLE);
            keyValue.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            editText.setVisibility(View.VISIBLE);
            editText.setHint(R.string.TapToEdit);
            checkBox.setVisibility(View.GONE);
            switchToggle.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            summary.setText(AppHelper.translate(context, item.name));
            // The value is cast to CharSequence, so a TextItem must hold text or null. On a reused
            // row, the watcher added at inflation is already attached and sees this setText.
            editText.setText((CharSequence) item.value);
            // only add the listener once
            if (createdNewView == 1) {
                // The watcher gets the adapter, not the item, so one watcher per view serves
                // whichever item is later bound to it; adding another on each bind would stack
                // duplicates on recycled rows.
                editText.addTextChangedListener(new TextChangeWatcher(2, this));
            }
            int color;
            // A checked TextItem is flagged with the text_size_exceeds colour behind its field;
            // otherwise the background is white.
            if (((TextItem) item).checked) {
                color = ContextCompat.getColor(context, R.color.text_size_exceeds);
            } else {
                color = Color.WHITE;
            }
            editLayout.setBackgroundColor(color);
        } else if (item instanceof CableWrapTapeItem) {
            // A diameter without a known size lets the user enter the length
            if (diameterEditable) {
                // This layout uses editInput, the cable length field, rather than valueInput, and
                // hides the text-item layout.
                TextView summary = holder.summaryView;
                View keyValue = holder.titleView;
                View switchToggle = holder.switchView;
                View editLayout = holder.layout;
                EditText editText = holder.editInput;
                View checkBox = holder.checkBox;
                View divider = holder.topDivider;
                View bottomEditText = holder.bottomDivider;
                TextView errorView = holder.errorView;
                summary.setVisibility(View.VISIBLE);
                keyValue.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.GONE);
                switchToggle.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
                bottomEditText.setVisibility(View.VISIBLE);
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                errorView.setText(AppHelper
                        .withMillimetres(context, ""));
                summary.setText(AppHelper
                        .translate(context, item.name));
                // Clamping rewrites the item's stored value, so the adjusted length persists after
                // the row is drawn.
                CableWrapTapeItem cableItem = (CableWrapTapeItem) item;
                // Clamping runs when the row reuses an existing view or the stored value is empty.
                // On first inflation any other stored value is shown as is.
                if (createdNewView == 0 || String.valueOf(cableItem.value).length() == 0) {
                    // The lowest allowed length comes from LabelHelper and is also what an empty
                    // value becomes.
                    float minimumPossible = LabelHelper.getMinimumLength();
                    if (String.valueOf(cableItem.value).length() != 0) {
                        // min length restrictions
                        final double cableLength = Double.parseDouble(String
                                .valueOf(cableItem.value));
                        // Values above 500 become "500.0". Values at or above the minimum are
                        // rounded half-up to one decimal, so with a minimum below 12, 12.34
                        // becomes 12.3 and 12.35 becomes 12.4. Values below the minimum are raised
                        // to it. Double.parseDouble throws on a non-numeric value.
                        if (cableLength > 500) {
                            cableItem.value = String.valueOf(500d);
                        } else if (!(cableLength < minimumPossible)) {
                            // clean cable length to 1 decimal place
                            cableItem.value = String
                                    .valueOf(new BigDecimal(String
                                            .valueOf(cableLength))
                                            .setScale(1, RoundingMode.HALF_UP)
                                            .doubleValue());
                        } else {
                            cableItem.value = String.valueOf(minimumPossible);
                        }
                    } else {
                        cableItem.value = String.valueOf(minimumPossible);
                    }
                }
                // The stored value must parse as a float at this point. The watcher an earlier bind
                // left on this row goes first, so the row keeps one, for this item.
                editText.removeTextChangedListener((NumericTextWatcher) editText.getTag());
                // The shown text is formatted for the default locale, while the stored value keeps
                // the plain String.valueOf form.
                editText.setText(LabelHelper.formatNumber(Locale.getDefault(), Float.valueOf((String) item.value)));
                // Move the cursor to the end
                editText.setSelection(editText.getText().length());
                // The watcher is bound to this item and added after setText, so the programmatic
                // text is not reported to it; keeping it in the tag lets the next bind remove it.
                NumericTextWatcher watcher = new NumericTextWatcher(item);
                editText.addTextChangedListener(watcher);
                editText.setTag(watcher);
                // Accepts digits and a decimal separator for the default locale but no sign, so
                // negative lengths cannot be typed.
                editText.setKeyListener(DigitsKeyListener.getInstance(Locale.getDefault(), false, true));
                // Like the plain tapeLength rows, the input shows only when no label size is
                // known.
                setRowVisible(convertView, LabelHelper.getLabelSize() == null);
            } else {
                // or calculate the value dynamically from the diameter and
                // known label size
                String diameter = "";
                // If several items carry this name, the last match wins.
                for (SettingItem setting : (List<SettingItem>) items) {
                    if (setting.name.equals("cableWrapCableDiameter")) {
                        diameter = String.valueOf(setting.value);
                    }
                }
                for (SettingItem setting : (List<SettingItem>) items) {
                    if (setting.name.equals("cableWrapTapeLength")) {
                        // With no known size for the diameter, the stored tape length is left
                        // unchanged.
                        String match = DatacomApplication.welsaTixStore.getCableDiameter(diameter);
                        if (match != null) {
                            // The margin allowance starts at 1 and becomes 10 with standard
                            // margins; it is doubled further down, giving 2, 20 or, with a label
                            // size, 0.
                            int flukeConstant = 1;
                            // The size must be a whole-number string for Integer.valueOf; the
                            // circumference is π times it, so 10 gives about 31.42.
                            double circumference = Math.PI * Integer.valueOf(match);
                            PrinterInfo layout = PrinterRegistry.INSTANCE.getSelected();
                            TapeConfig tape = LabelHelper.getTapeConfig();
                            if (DatacomApplication.marginsStandard) {
                                flukeConstant = 5 * 2;
                            }
                            // This runs after the marginsStandard check, so a current model always
                            // forces 0.
                            if (LabelHelper.getLabelSize() != null) {
                                flukeConstant = 0;
                            }
                            float scale = 24f;
                            // The selected printer's tape width picks the row count, falling back
                            // to 24 when there is no printer, no width or a width of 0.
                            if (layout != null && layout.getTapeWidth() != null && layout.getTapeWidth() != 0) {
                                scale = layout.getTapeWidth();
                            }
                            flukeConstant *= 2;
                            // The lookup is boxed to a Float key; a width missing from sizeToRows
                            // yields null, which throws when unboxed.
                            final float numberRows = (Integer) tape.sizeToRows.get(scale);
                            // The dot rows are converted to millimetres through the tape's dpi and
                            // rounded up to a whole number before the allowance is added, so 16.2
                            // becomes 17 and, plus 20, gives 37.
                            final float totalTerminationLength = (float) Math.ceil(((numberRows * PrinterConstants.mmPerInch) / tape.dpi)) + flukeConstant;
                            // The sum is rounded up to one decimal, never down: 31.4159... + 37 =
                            // 68.4159... becomes 68.5. Going through a String keeps BigDecimal
                            // from taking the binary expansion of the double.
                            final double totalLength = new BigDecimal(String
                                    .valueOf(circumference + totalTerminationLength))
                                    .setScale(1, RoundingMode.UP)
                                    .doubleValue();
                            // The result is then raised to LabelHelper's minimum length if
                            // shorter, the same floor the editable branch uses.
                            final double minimumLength = LabelHelper.getMinimumLength();
                            double finalLength;
                            if (totalLength < minimumLength) {
                                finalLength = minimumLength;
                            } else {
                                finalLength = totalLength;
                            }
                            // The computed length is written into the cableWrapTapeLength entry in
                            // items as a String, replacing whatever was stored there before.
                            setting.value = String.valueOf(finalLength);
                        }
                    }
                }
                // bindItem then shows this row's item, including hiding it when a label size is
                // known.
                bindItem(convertView, item);
            }

        } else {
            // Items of any other type, headers included, take the plain name/value path.
            bindItem(convertView, item);
            // The header colour is set after bindItem and replaces the default row background from
            // the reset.
            if (item instanceof ToggleDisplayItem) {
                // Highlight the toggle rows.
                convertView.setBackgroundResource(R.color.header_view);
            }
        }
        // Runs after the type branch, so it can prefix or replace the value text that bindItem
        // wrote.
        if (item != null && item instanceof LabelWidthItem) {
            // Flag a missing or unsupported tape width
            Resources resources = context.getResources();
            final String packageName = context.getPackageName();
            TextView view = convertView.findViewById(R.id.textView_keyValue);
            if (item.value != null) {
                // A non-String value leaves the row as bound and returns it.
                if (!(item.value instanceof String)) {
                    return convertView;
                }
                final float width = Float.parseFloat((String) item.value);
                // A width of zero or less, like a missing value, is shown as tape not detected;
                // the message is looked up by resource name.
                if (width <= 0) {
                    view.setText(resources.getString(resources.getIdentifier("tapeNotDetected", "string", packageName)));
                } else {
                    // The context must be a LayoutSettingActivity, since the cast throws
                    // otherwise.
                    LayoutSettingActivity activity = (LayoutSettingActivity) getContext();
                    // The width is flagged when it is not supported for the selected key, when a
                    // kind 1 label size exists outside CableWrapActivity,
                    // UniversalCableWrapActivity and CWUserDefinedActivity, or when a kind 2 label
                    // size exists outside CableHSTActivity, UniversalCableHSTActivity and
                    // CHSTUserDefinedActivity.
                    if (!LabelHelper.isSupportedCombination(activity.selectedKey, width) || (LabelHelper.getLabelSizeOfKind(1) != null && !(activity instanceof CableWrapActivity || activity instanceof UniversalCableWrapActivity || activity instanceof CWUserDefinedActivity))
                            || (LabelHelper.getLabelSizeOfKind(2) != null && !(activity instanceof CableHSTActivity || activity instanceof UniversalCableHSTActivity || activity instanceof CHSTUserDefinedActivity))) {
                        // The flag is a leading "!" before whatever bindItem wrote, so a text X
                        // becomes !X.
                        view.setText(String.format("!%s", view.getText()));
                    }
                }
            } else {
                view.setText(resources.getString(resources.getIdentifier("tapeNotDetected", "string", packageName)));
            }
        }

        return convertView;
    }
}
