/*
 * Builds BrowseOptions from four arguments, starts the controller's browse and returns its result;
 * any exception is printed and gives null.
 */
package com.elsarix.extension.camerarollextended.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.controller.BrowseOptions;

public class BrowseForAssetFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            // The arguments come in this order: native picker flag, type, maximum count, title; an
            // argument of the wrong type makes its getter throw.
            BrowseOptions options = new BrowseOptions();
            options.useNativePicker = args[0].getAsBool();
            options.type = args[1].getAsString();
            options.maximumCount = args[2].getAsInt();
            options.title = args[3].getAsString();
            return FREObject.newObject( ((CameraRollExtendedContext) context).controller.browseForAsset( options ) );
        }
        catch (Exception e) { e.printStackTrace(); }
        return null;
    }
}
