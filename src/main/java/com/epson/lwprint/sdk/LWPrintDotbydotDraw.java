/*
 * Thin subclass that takes a list of bitmaps. All paging and drawing come from
 * LWPrintDotbydotImageDraw, which receives splitImages as well.
 */
package com.epson.lwprint.sdk;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Draws the given bitmaps dot by dot, one per page.
 */
public class LWPrintDotbydotDraw extends LWPrintDotbydotImageDraw {

    public LWPrintDotbydotDraw(LWPrintDataProvider dataProvider, ArrayList<Bitmap> images, int splitImages) {
        super(dataProvider, images, splitImages);
    }
}
