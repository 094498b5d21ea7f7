/*
 * Prints page n as the n-th image at its own pixel size. beginPage picks the image and records its
 * bounds, whose width gives the page length in raster lines, and endPage drops it. The page margin
 * reported is the margin in dots.
 */
package com.epson.lwprint.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Draws one image per page dot by dot: one image pixel is one printer dot.
 */
public class LWPrintDotbydotImageDraw extends LWPrintDraw {

    protected RectF _imageRect = new RectF();
    /**
     * Margin in millimetres; _marginValue is the same in dots.
     */
    protected float _margin;
    protected float _marginValue;

    private final ArrayList<?> mImages;
    private Bitmap mBitmap;

    public LWPrintDotbydotImageDraw(LWPrintDataProvider dataProvider, ArrayList<?> images, int splitImages) {
        mDataProvider = dataProvider;
        mImages = images;
    }

    @Override
    public int getNumberOfPages() {
        return mImages.size();
    }

    @Override
    public void beginPage(int pageNo) {
        // pageNo is 1-based, so page 1 is index 0; an element that is not a Bitmap fails the cast.
        mBitmap = (Bitmap) mImages.get(pageNo - 1);
        _imageRect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    public void endPage() {
        // Once cleared, drawContent draws nothing until the next beginPage.
        mBitmap = null;
    }

    @Override
    public void drawContent(Canvas canvas, int pageNo) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    @Override
    public int getContentWidthForPage(int pageNo) {
        return (int) _imageRect.width();
    }

    @Override
    public int getContentMarginForPage(int pageNo) {
        // Truncated to whole dots; nothing here assigns it, so it stays 0 unless set elsewhere.
        return (int) _marginValue;
    }
}
