/*
 * After each edit, parses the field's text as a number in the default locale and stores it as a
 * float string in the target SettingItem's value.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.printer.settings.SettingItem;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

public final class NumericTextWatcher implements TextWatcher {

    public final SettingItem target;

    public NumericTextWatcher(SettingItem settingItem) {
        this.target = settingItem;
    }

    @Override
    final public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    final public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    final public void afterTextChanged(Editable s) {
        Locale locale = Locale.getDefault();

        float value;
        String strVal = s.toString();
        // Empty text stores "0.0".
        if (strVal == null || strVal.length() == 0) {
            value = 0.0f;
        } else {
            ParsePosition pos = new ParsePosition(0);
            pos.setIndex(0);
            // Parsing stops at the first character that cannot belong to a number, so "12abc"
            // gives 12 and stores "12.0"; text with no leading number yields null and stores
            // "0.0".
            Number num = NumberFormat.getNumberInstance(locale).parse(strVal,  pos);
            value = (num != null ? num.floatValue() : 0.0f);
        }

        this.target.value = String.valueOf(value);
    }

}
