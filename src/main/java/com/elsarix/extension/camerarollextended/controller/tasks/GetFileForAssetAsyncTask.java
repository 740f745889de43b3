/*
 * Finds a file path for an asset in the background and reports it by event. doInBackground either
 * copies a content asset that has no path into the app or takes the asset's own path, and returns
 * the path only if the file exists. onPostExecute dispatches the path, or an error when it got
 * null.
 */
package com.elsarix.extension.camerarollextended.controller.tasks;

import android.os.AsyncTask;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.assets.Asset;
import com.elsarix.extension.camerarollextended.assets.AssetStore;
import com.elsarix.extension.camerarollextended.events.CameraRollExtendedEvent;
import com.elsarix.extension.camerarollextended.utils.Errors;

import java.io.File;

// Makes sure that a stored asset has a file, copied into the application where the store says so.
public class GetFileForAssetAsyncTask extends AsyncTask<Void, Void, String>
{
    private final IExtensionContext _extContext;
    private final AssetStore _store;
    private final Asset _asset;

    public GetFileForAssetAsyncTask( IExtensionContext extContext, AssetStore store, Asset asset )
    {
        _extContext = extContext;
        _store = store;
        _asset = asset;
    }

    @Override
    protected String doInBackground( Void... voids )
    {
        if (_asset == null)
        {
            // A null asset goes straight to the error event.
            return null;
        }
        try
        {
            String path = AssetStore.shouldCopyAssetToApplication( _asset ) ? _store.copyAssetToApplication( _asset ) : _asset.nativePath;
            // A null nativePath makes new File throw, and the catch turns that into the error
            // event as well.
            return new File( path ).exists() ? path : null;
        }
        catch (Exception e)
        {
            Errors.handleException( e );
            return null;
        }
    }

    @Override
    protected void onPostExecute( String path )
    {
        if (path != null)
        {
            // The event data is the bare path, not JSON.
            _extContext.dispatchEvent( "camerarollextended:nativepath:complete", path );
        }
        else
        {
            _extContext.dispatchEvent( "camerarollextended:nativepath:error",
                    CameraRollExtendedEvent.formatErrorForEvent( 1, "no file for the asset" ) );
        }
    }
}
