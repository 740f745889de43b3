/*
 * Holds the pixel width and height that a loaded image is scaled to.
 */
package com.elsarix.extension.camerarollextended.assets;

public class AssetRequest
{
    public final int width;
    public final int height;

    public AssetRequest( int width, int height )
    {
        this.width = width;
        this.height = height;
    }
}
