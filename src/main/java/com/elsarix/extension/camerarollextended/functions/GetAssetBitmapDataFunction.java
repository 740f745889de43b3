/*
 * Draws a loaded image into a BitmapData passed by the caller, choosing between two controller
 * paths by argument count. It returns their result, or null on an exception.
 */
package com.elsarix.extension.camerarollextended.functions;

import android.net.Uri;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.assets.Asset;
import com.elsarix.extension.camerarollextended.assets.AssetRequest;

public class GetAssetBitmapDataFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            // ( url, width, height, bitmapData ) draws the result of loadAsset's request.
            if (args.length == 4)
            {
                // Only the uri is filled in; the width and height go into the request.
                Asset asset = new Asset();
                asset.uri = Uri.parse( args[0].getAsString() );
                AssetRequest request = new AssetRequest( args[1].getAsInt(), args[2].getAsInt() );
                return FREObject.newObject( ((CameraRollExtendedContext) context).controller.assets().getAssetBitmapData( asset, request, (FREBitmapData) args[3] ) );
            }
            // Any other argument count is read as url, bitmapData and representation, so a call
            // with three arguments takes this path.
            return FREObject.newObject( ((CameraRollExtendedContext) context).controller.getAssetBitmapData( args[0].getAsString(), (FREBitmapData) args[1], args[2].getAsString() ) );
        }
        catch (Exception e) { e.printStackTrace(); }
        return null;
    }
}
