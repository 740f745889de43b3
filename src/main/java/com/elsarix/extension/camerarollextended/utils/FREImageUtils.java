/*
 * Copies an Android bitmap into AIR bitmap data, stretched to the target's size, and tells whether
 * it drew.
 */
package com.elsarix.extension.camerarollextended.utils;

import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;

public class FREImageUtils
{
    public static boolean drawBitmapToBitmapData( Bitmap bitmap, FREBitmapData bitmapData ) throws Exception
    {
        // A null bitmap gives false before the bitmap data is acquired.
        if (bitmap == null)
        {
            return false;
        }
        bitmapData.acquire();
        try
        {
            int width = bitmapData.getWidth();
            int height = bitmapData.getHeight();
            // Scaled to the target regardless of aspect ratio: 40 × 20 drawn into 2 × 1 leaves one
            // pixel per half.
            Bitmap scaled = Bitmap.createScaledBitmap( bitmap, width, height, true );
            int[] pixels = new int[width * height];
            scaled.getPixels( pixels, 0, width, 0, 0, width, height );
            // AIR's pixels are 32-bit ARGB in native byte order, as the int view writes them.
            bitmapData.getBits().asIntBuffer().put( pixels );
            bitmapData.invalidateRect( 0, 0, width, height );
        }
        finally
        {
            bitmapData.release();
        }
        return true;
    }
}
