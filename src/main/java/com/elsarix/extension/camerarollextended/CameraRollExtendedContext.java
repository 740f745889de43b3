/*
 * Binds the extension's ActionScript calls to native code. The constructor makes one
 * CameraRollExtendedController and registers it for activity results. getFunctions maps each call
 * name to a function object, and that object reaches the controller through this context's public
 * field. dispatchEvent sends results back as status events, and dispose must run last because it
 * unregisters the controller before disposing it.
 */
package com.elsarix.extension.camerarollextended;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.controller.CameraRollExtendedController;
import com.elsarix.extension.camerarollextended.functions.*;

import java.util.HashMap;
import java.util.Map;

public class CameraRollExtendedContext extends FREContext implements IExtensionContext
{
    /**
     * Shared by every function object, which casts the FREContext it is handed back to this class
     * to reach it.
     */
    public final CameraRollExtendedController controller;

    public CameraRollExtendedContext()
    {
        controller = new CameraRollExtendedController( this );
        // Registering here lets the results of activities started by the controller reach its
        // onActivityResult.
        AndroidActivityWrapper.GetAndroidActivityWrapper().addActivityResultListener( controller );
    }

    @Override
    public void dispatchEvent( String code, String data )
    {
        // The code becomes the status event's code, and the data, often a JSON string, becomes its
        // level.
        dispatchStatusEventAsync( code, data );
    }

    @Override
    public Map<String, FREFunction> getFunctions()
    {
        // A new map is built on each call; the keys are the names the ActionScript side calls, so
        // renaming one breaks that call.
        Map<String, FREFunction> functions = new HashMap<>();
        functions.put( "isSupported", new IsSupportedFunction() );
        functions.put( "authorisationStatus", new AuthorisationStatusFunction() );
        functions.put( "hasAuthorisation", new HasAuthorisationFunction() );
        functions.put( "requestAuthorisation", new RequestAuthorisationFunction() );
        functions.put( "canOpenDeviceSettings", new CanOpenDeviceSettingsFunction() );
        functions.put( "openDeviceSettings", new OpenDeviceSettingsFunction() );
        functions.put( "browseForAsset", new BrowseForAssetFunction() );
        functions.put( "addFile", new AddFileFunction() );
        functions.put( "loadAssetByURL", new LoadAssetByURLFunction() );
        functions.put( "loadAsset", new LoadAssetFunction() );
        functions.put( "getAssetBitmapData", new GetAssetBitmapDataFunction() );
        functions.put( "cleanupCache", new CleanupCacheFunction() );
        functions.put( "cleanupCacheForAsset", new CleanupCacheForAssetFunction() );
        functions.put( "getNativePathForAsset", new GetNativePathForAssetFunction() );
        functions.put( "getNativePathForAssetAsync", new GetNativePathForAssetAsyncFunction() );
        return functions;
    }

    @Override
    public void dispose()
    {
        // Unregistered first, so no activity result reaches a controller that is being disposed.
        AndroidActivityWrapper.GetAndroidActivityWrapper().removeActivityResultListener( controller );
        controller.dispose();
    }
}
