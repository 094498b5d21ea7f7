/*
 * Handles a row tap in the category list (kind 1) or the printer list (kind 2), casting activity
 * to that screen; other kinds do nothing.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.epson.printerlabel.activities.CategoriesListActivity;
import com.epson.printerlabel.activities.SelectPrinterActivity;

import app.label.Category;
import app.label.PrinterRegistry;
import app.label.PrinterInfo;

/**
 * Row taps of the app's lists; kind selects the list and what activity must be cast to.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final Object activity;
    public final int kind;

    public ItemClickListener(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 1:
                // A category opens its sub-categories or, when it has none, its label's editor.
                CategoriesListActivity list = (CategoriesListActivity) activity;
                // navigating stops a second tap from opening another screen; after the first tap
                // it stays true until something clears it.
                if (list.navigating) {
                    break;
                }
                list.navigating = true;
                Category category = (Category) list.categoryItems.get(position);
                if (category.subCategories != null) {
                    // The sub-list's title is the category identifier run through the screen's
                    // translator.
                    list.appHelper.openCategoryList(list.translator.translate(category.identifier), category);
                } else {
                    list.appHelper.openLabelEditor(category.identifier);
                }
                break;
            case 2:
                // The picked printer becomes the selected one; onPause saves it.
                SelectPrinterActivity select = (SelectPrinterActivity) activity;
                // The tapped printer is stored on the screen and registered under its serial
                // before the screen closes.
                select.selectedPrinter = (PrinterInfo) select.printerAdapter.getItem(position);
                PrinterRegistry.INSTANCE.register(select.selectedPrinter);
                select.finish();
                break;
            default:
                break;
        }
    }
}
