/*
 * Returns the controller's native path for the url and representation given, in that order, or
 * null after printing any exception.
 */
package com.elsarix.extension.camerarollextended.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;

public class GetNativePathForAssetFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            return FREObject.newObject( ((CameraRollExtendedContext) context).controller.getNativePathForAsset( args[0].getAsString(), args[1].getAsString() ) );
        }
        catch (Exception e) { e.printStackTrace(); }
        return null;
    }
}
