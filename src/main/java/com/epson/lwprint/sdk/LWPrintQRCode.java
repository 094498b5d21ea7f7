/*
 * Turns a byte payload into a square QR Bitmap in three steps: the native LWPrint library encodes
 * it, the packed bit matrix is read back and each set cell is drawn as one black pixel, and the
 * result is scaled to the requested size. The overloads differ only in the extended and quiet-zone
 * flags they forward. All of them are synchronized on the class, so one thread's generate call and
 * the two reads after it cannot interleave with another thread's.
 */
package com.epson.lwprint.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Arrays;

public class LWPrintQRCode
{
    public enum DataCorrectQuality
    {
        Low,      // 7%
        Middle,   // 15%
        Quality,  // 25%
        High,     // 30%
    }

    static {
        System.loadLibrary("LWPrint");
    }
    private static native boolean nativeGenerateQRCode(byte[] data, int dataCorrectQuality, boolean extended);
    private static native int nativeGetCellSize();
    private static native byte[] nativeGetCellData();

    public synchronized static Bitmap makeCode(byte[] data,int size,DataCorrectQuality dataCorrectQuality){
        return makeCodePrivate(data, size, dataCorrectQuality, false, true);
    }

    public synchronized static Bitmap makeCodePrivate(byte[] data,int size,DataCorrectQuality dataCorrectQuality, boolean extended)
    {
        return makeCodePrivate(data, size, dataCorrectQuality, extended, true);
    }

    public synchronized static Bitmap makeCode(byte[] data,int size,DataCorrectQuality dataCorrectQuality, boolean quietZone)
    {
        return makeCodePrivate(data, size, dataCorrectQuality, false, quietZone);
    }

    public synchronized static Bitmap makeCodePrivate(byte[] data,int size,DataCorrectQuality dataCorrectQuality, boolean extended, boolean quietZone){

        // The enum's position (Low 0 to High 3) is the quality code passed to native code, and a
        // null quality gives -1. If generation reports false, null is returned.
        if (false == nativeGenerateQRCode(data, Arrays.asList(DataCorrectQuality.values()).indexOf(dataCorrectQuality), extended)) {
            return null;
        }

        byte[] cellData = nativeGetCellData();
        int cellSize = nativeGetCellSize();

        int quietZoneWidth = quietZone ? 4: 0;
        // Rows are packed eight cells per byte, most significant bit first, and padded to a whole
        // byte. For example, a 21-cell row takes 3 bytes, and cell x=10 of row y is byte y*3+1
        // with mask 0x80>>2.
        int bytesPerCellRow = (cellSize + 8 - 1) / 8;
        // With the quiet zone on, four blank cells border each side, so 21 cells become a 29-pixel
        // bitmap.
        int qrCodeSize = cellSize + quietZoneWidth * 2;
        float cellSizeByImageSize = (float)size / (float)qrCodeSize;
        // Each cell is drawn as one pixel; the image is scaled to the requested size afterwards
        float moduleOffset = quietZoneWidth * 1.0f;
        // A non-positive size is clamped to 1 so that the scaling target is valid.
        int qrImageSize = (size>0) ? size : 1;

        LWPrintLogger.d("LWPrintQRCode", "QRCode module size: " + cellSizeByImageSize);

        Bitmap qrImage = Bitmap.createBitmap(qrCodeSize, qrCodeSize, Bitmap.Config.ARGB_8888);

        LWPrintLogger.d("LWPrintQRCode", "QRCode image size: " + qrCodeSize);

        Canvas canvas = new Canvas(qrImage);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);


        for (int y=0; y < cellSize; y++) {
            for (int x=0; x < cellSize; x++) {
                int index = y * bytesPerCellRow + x / 8;
                int bshift = x%8;
                if ((cellData[index] & (0x80 >> (bshift))) != 0) {
                    // fill rectangle
                    float rectOffsetX = (float)x * 1.0f + moduleOffset;
                    float rectOffsetY = (float)y * 1.0f + moduleOffset;
                    canvas.drawRect(rectOffsetX, rectOffsetY, rectOffsetX + 1.0f, rectOffsetY + 1.0f, paint);
                }
            }
        }

        LWPrintLogger.d("LWPrintQRCode", "QRCode image width: " + qrImage.getWidth() + ", qrImageSize=" + qrImageSize);

        if(qrImage.getWidth() != qrImageSize) {
            // With filtering off, cell edges stay hard. Scaling 29 pixels to 290 makes each cell
            // 10 pixels wide.
            Bitmap scaledImage = Bitmap.createScaledBitmap(qrImage, qrImageSize, qrImageSize, false);
            // createScaledBitmap can return the same object, so the source is recycled only when a
            // new bitmap was made.
            if(qrImage != scaledImage){
                qrImage.recycle();
            }
            qrImage = scaledImage;
        }

        return qrImage;
    }


}
