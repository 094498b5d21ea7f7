/*
 * Supplies print pages decoded from in-memory image bytes, one byte array per page, in place of
 * image files. For each page, beginPage decodes that page's bytes into the shared mBitmap and sets
 * the image rectangle and a clamped margin. drawContent then copies the bitmap onto the canvas
 * pixel for pixel, and endPage recycles it, so the three calls are expected in that order for
 * every page.
 */
package com.epson.lwprint.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public class LWPrintDotbydotDrawFromByteArray extends LWPrintDotbydotImageDraw{
	
	/* Variable */
	private ArrayList<byte[]> mByteArrayList;
	private Bitmap mBitmap;

	/* Constructor & Destructor */
	public LWPrintDotbydotDrawFromByteArray(LWPrintDataProvider dataProvider, ArrayList<byte[]> byteArrayList, int scaleType){
		// The superclass gets an empty path list because every page image comes from
		// mByteArrayList.
		super(dataProvider, new ArrayList<String>(), scaleType);
		mByteArrayList = byteArrayList;
	}
	
	/**
	 *  Build content on a page
	 */
	@Override
	public void beginPage(int pageNo){
		if(mDataProvider != null){
			mDataProvider.startPage();
		}

		if(this.mByteArrayList != null){
			// pageNo is 1-based, so page 1 reads index 0; a pageNo past the list size makes
			// ArrayList.get throw IndexOutOfBoundsException. If mByteArrayList is null, _imageRect
			// keeps whatever value it already had.
			byte [] imageArray = this.mByteArrayList.get(pageNo - 1);
			this.mBitmap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
			// A page the decoder cannot read gives no bitmap and an empty page.
			_imageRect = this.mBitmap == null ? new RectF() : new RectF(0, 0, this.mBitmap.getWidth(), this.mBitmap.getHeight());
		}

		float imageWidth = _imageRect.width();

		int resolution = super.getResolution();
		// _margin is in millimetres and is converted to dots, for example 2 mm at 360 dpi gives 2
		// / 25.4 * 360 ≈ 28.3.
		float margin = (_margin / 25.4f) * resolution;

		if(margin < 0 ){
			_marginValue = 0;
		}
		else{
			_marginValue = margin;
		}
		// The margin is clamped to the range 0 to image width, so a 10-dot-wide image with a
		// 28.3-dot margin uses 10.
		if( imageWidth < _marginValue ){
			_marginValue = imageWidth;
		}
	}
	
	/**
	 * drawContent draw background of each page 
	 */
	@Override
	public void drawContent(Canvas canvas, int pageNo){

		canvas.save();

		if( this.mBitmap != null){
			Paint paint = new Paint();
			// Anti-aliasing is off and the destination rectangle matches the source size, so each
			// bitmap pixel lands on exactly one canvas pixel at the origin with no smoothing.
			paint.setAntiAlias(false);
			Rect src = new Rect(0,
					0,
					this.mBitmap.getWidth(),
					this.mBitmap.getHeight());
			RectF dsc = new RectF();

			dsc.left = 0;
			dsc.top = 0;
			dsc.right = dsc.left + this.mBitmap.getWidth();
			dsc.bottom = dsc.top + this.mBitmap.getHeight();
			
			canvas.drawBitmap(this.mBitmap, src, dsc, paint);

		}
		canvas.restore();
	}
	
	/**
	 * Finish the page and release its bitmap
	 */
	@Override
	public void endPage(){
		if(mDataProvider != null){
			mDataProvider.endPage();
		}

		if( this.mBitmap != null){
			// The bitmap is released after each page; a drawContent call after endPage finds
			// mBitmap null and draws nothing.
			this.mBitmap.recycle();
			this.mBitmap = null;
		}
	}

	@Override
	public int getNumberOfPages() {
		if(this.mByteArrayList != null){
			return this.mByteArrayList.size();
		}
		else{
			return 0;
		}
	}

	public ArrayList<byte[]> getPrintDataByteArray(){
		return mByteArrayList;
	}	

}
