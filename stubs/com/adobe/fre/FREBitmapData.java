// Stand-in for the Adobe AIR runtime: bitmap data, 32-bit ARGB pixels in native byte order.
package com.adobe.fre;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FREBitmapData extends FREObject
{
    private final int _width;
    private final int _height;
    private final ByteBuffer _bits;

    public FREBitmapData( int width, int height )
    {
        super( null );
        _width = width;
        _height = height;
        _bits = ByteBuffer.allocate( width * height * 4 ).order( ByteOrder.nativeOrder() );
    }

    /**
     * Does nothing in this stub; in AIR, acquire locks the bitmap so its pixels can be read.
     */
    public void acquire() throws FREWrongThreadException
    {
    }

    public void release() throws FREWrongThreadException
    {
    }

    public int getWidth()
    {
        return _width;
    }

    public int getHeight()
    {
        return _height;
    }

    public ByteBuffer getBits()
    {
        return _bits;
    }

    public void invalidateRect( int x, int y, int width, int height )
    {
    }
}
