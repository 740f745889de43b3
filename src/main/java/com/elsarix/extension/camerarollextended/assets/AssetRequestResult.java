/*
 * Pairs an asset and its request with the bitmap loaded for them, forming one entry of
 * AssetRequestStore.
 */
package com.elsarix.extension.camerarollextended.assets;

import android.graphics.Bitmap;

public class AssetRequestResult
{
    public final Asset asset;
    public final AssetRequest request;
    public final Bitmap image;

    public AssetRequestResult( Asset asset, AssetRequest request, Bitmap image )
    {
        this.asset = asset;
        this.request = request;
        this.image = image;
    }
}
