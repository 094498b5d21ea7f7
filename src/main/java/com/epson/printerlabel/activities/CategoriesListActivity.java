/*
 * Lists label categories in a ListView. It shows the top-level list from
 * DatacomApplication.categories when the intent carries no category_id, or otherwise the
 * subCategories of the Category passed in, with the title from the category_title extra. Item
 * clicks go to an ItemClickListener. Each time the screen resumes, it clears the globally stored
 * title and layout selection so a previous choice does not carry over.
 */
package com.epson.printerlabel.activities;

import app.label.Category;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;

import app.animation.PrinterAppHelper;

import app.printer.ResourceTranslator;

import app.ui.ItemClickListener;

import java.util.ArrayList;

import app.ui.listeners.ActivityStateHolder;

import app.ui.LabelListAdapter;

public class CategoriesListActivity extends ActivityStateHolder {
    public LabelListAdapter categoryAdapter = null;
    public ArrayList categoryItems =null;
    public PrinterAppHelper appHelper =null;
    public ResourceTranslator translator =null;
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int marginRes;
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.categories_list_relative_layout);
        // Padding is re-read from the dimension resources on each configuration change, so values
        // defined per orientation or screen size are applied without recreating the activity. The
        // horizontal margin goes left and right, the vertical margin top and bottom.
        marginRes = getResources().getDimensionPixelSize(
                R.dimen.activity_horizontal_margin);
        int marginTop = getResources().getDimensionPixelSize(
                R.dimen.activity_vertical_margin);
        layout.setPadding(marginRes, marginTop, marginRes, marginTop);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_categories_list);
        appHelper =new PrinterAppHelper(this);
        translator =new ResourceTranslator(this, 0);
        String title=(String) this.getIntent().getSerializableExtra("category_title");
        setActionBarTitle(title);
        Category cat=(Category) this.getIntent().getSerializableExtra("category_id");
        // Assigned by reference, so the activity works on the same list object as the application
        // or the parent Category.
        if (cat  == null)  categoryItems =DatacomApplication.categories;
        else
            categoryItems =cat.subCategories;

        ListView listView = (ListView) findViewById(R.id.listView);
        // Together with the zero divider height, this removes the lines between rows.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        categoryAdapter = new LabelListAdapter( this,categoryItems);
        listView.setAdapter(categoryAdapter);
        listView.setOnItemClickListener(new ItemClickListener( this, 1));
    }
    @Override
    public final void onResume() {
        super.onResume();
        // navigating is cleared on every resume before the selection is erased.
        navigating=false;
        /* Erase previously selected info */
        DatacomApplication.selectedTitle =null;
        DatacomApplication.selectedLayout =null;

    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
