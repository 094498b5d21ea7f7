/*
 * Supplies label content on demand. startPage and endPage bracket the content requests for each
 * page, as LWPrintFormDraw calls them.
 */
package com.epson.lwprint.sdk;

import android.graphics.Bitmap;

/**
 * Supplies the content of a label job. Pages are 1-based.
 */
public interface LWPrintDataProvider {

    void startPage();

    void endPage();

    int getNumberOfPages();

    String getStringContentData(String contentId, int page);

    Bitmap getBitmapContentData(String contentId, int page);
}
