/*
 * Asks the controller to drop the cache for the url given as the first argument; it always returns
 * null, and exceptions are only printed.
 */
package com.elsarix.extension.camerarollextended.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;

public class CleanupCacheForAssetFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            ((CameraRollExtendedContext) context).controller.cleanupCacheForAsset( args[0].getAsString() );
        }
        catch (Exception e) { e.printStackTrace(); }
        return null;
    }
}
