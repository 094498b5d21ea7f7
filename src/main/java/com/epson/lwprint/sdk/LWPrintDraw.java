/*
 * Base for page drawers used by the print engine. The engine learns the page count, brackets each
 * page with beginPage and endPage, and asks for content size, margin and drawing. Tape width,
 * resolution and model number must be set before the content height is asked for, since the
 * printable size is looked up from all three.
 */
package com.epson.lwprint.sdk;

import android.graphics.Canvas;

/**
 * Draws the pages of a job for PrintController. Content x runs along the tape (one raster line
 * per dot), content y across it; pages are 1-based.
 */
public abstract class LWPrintDraw {

    protected LWPrintDataProvider mDataProvider;

    private int mTapeWidth;
    private int mResolution;
    private int mModelNumber;

    public int getTapeWidth() {
        return mTapeWidth;
    }

    public void setTapeWidth(int tapeWidth) {
        mTapeWidth = tapeWidth;
    }

    public int getResolution() {
        return mResolution;
    }

    public void setResolution(int resolution) {
        mResolution = resolution;
    }

    public void setModelNumber(int modelNumber) {
        mModelNumber = modelNumber;
    }

    public void beginJob() {
    }

    public void endJob() {
    }

    public abstract int getNumberOfPages();

    public abstract void beginPage(int pageNo);

    public abstract void endPage();

    public abstract void drawContent(Canvas canvas, int pageNo);

    public void drawContentForPreview(Canvas canvas, int pageNo) {
        // A preview draws exactly what prints unless a subclass overrides this.
        drawContent(canvas, pageNo);
    }

    /**
     * Number of raster lines of the page.
     */
    public abstract int getContentWidthForPage(int pageNo);

    /**
     * Dots per raster line: the printable size of the tape width.
     */
    public int getContentHeightForPage(int pageNo) {
        return (int) LWPrintProductInformation.getPrintableSize(mTapeWidth, mResolution, mModelNumber);
    }

    public int getContentMarginForPage(int pageNo) {
        return 0;
    }

    public int getPreviewHeightForPage(int pageNo) {
        // Follows getContentHeightForPage, including any subclass override.
        return getContentHeightForPage(pageNo);
    }
}
