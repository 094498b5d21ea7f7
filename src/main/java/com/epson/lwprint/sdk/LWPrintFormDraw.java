/*
 * Prints the pages a data provider supplies. beginPage opens the provider's page and fetches its
 * bitmap, and the page length is that bitmap's width scaled by the print height over its height.
 * drawContent stretches the bitmap into that box, and endPage closes the provider's page and drops
 * the bitmap.
 */
package com.epson.lwprint.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws the bitmap the data provider gives for each page, scaled to the printable height of the
 * tape.
 */
public class LWPrintFormDraw extends LWPrintDraw {

    private boolean mDatacomFlg;
    private int mTapeKind;
    private Bitmap mBitmap;

    public LWPrintFormDraw(LWPrintDataProvider dataProvider) {
        mDataProvider = dataProvider;
    }

    public void setDatacomFlg(boolean datacomFlg) {
        mDatacomFlg = datacomFlg;
    }

    public void setTapeKind(int tapeKind) {
        mTapeKind = tapeKind;
    }

    @Override
    public int getNumberOfPages() {
        return mDataProvider.getNumberOfPages();
    }

    @Override
    public void beginPage(int pageNo) {
        mDataProvider.startPage();
        mBitmap = mDataProvider.getBitmapContentData(null, pageNo);
    }

    @Override
    public void endPage() {
        mDataProvider.endPage();
        mBitmap = null;
    }

    /**
     * With the datacom flag, the die-cut tape kinds 0xD2 to 0xD7 print their fixed die-cut area.
     */
    @Override
    public int getContentHeightForPage(int pageNo) {
        // Without the flag, or outside that range, the height comes from the tape width,
        // resolution and model number.
        return mDatacomFlg && mTapeKind >= 0xD2 && mTapeKind <= 0xD7 ? LWPrintProductInformation.DIE_CUT_AREA : super.getContentHeightForPage(pageNo);
    }

    @Override
    public int getContentWidthForPage(int pageNo) {
        // The aspect ratio is kept: a 200x50 bitmap on a 100-dot height gives 200*100/50 = 400
        // lines. With no bitmap the page is 0 lines long.
        return mBitmap == null ? 0 : Math.round(mBitmap.getWidth() * (float) getContentHeightForPage(pageNo) / mBitmap.getHeight());
    }

    @Override
    public void drawContent(Canvas canvas, int pageNo) {
        if (mBitmap != null) {
            // A null source rectangle scales the whole bitmap into the target.
            canvas.drawBitmap(mBitmap, null, new Rect(0, 0, getContentWidthForPage(pageNo), getContentHeightForPage(pageNo)), null);
        }
    }
}
