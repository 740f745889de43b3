/*
 * Loads one asset's image at a given size off the main thread and reports the outcome by event.
 * doInBackground decodes the whole image from the asset's uri, scales it to the request's width
 * and height, and adds the result to the AssetRequestStore. onPostExecute runs on the main thread
 * and dispatches either complete or error. The stored result can later be found by uri, width and
 * height.
 */
package com.elsarix.extension.camerarollextended.assets.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.assets.Asset;
import com.elsarix.extension.camerarollextended.assets.AssetRequest;
import com.elsarix.extension.camerarollextended.assets.AssetRequestResult;
import com.elsarix.extension.camerarollextended.assets.AssetRequestStore;
import com.elsarix.extension.camerarollextended.events.CameraRollExtendedEvent;
import com.elsarix.extension.camerarollextended.utils.Errors;

import java.io.InputStream;

public class LoadAssetRequestTask extends AsyncTask<Void, Void, Boolean>
{
    private final IExtensionContext _extContext;
    private final AssetRequestStore _store;
    private final Asset _asset;
    private final AssetRequest _request;

    public LoadAssetRequestTask( IExtensionContext extContext, AssetRequestStore store, Asset asset, AssetRequest request )
    {
        _extContext = extContext;
        _store = store;
        _asset = asset;
        _request = request;
    }

    @Override
    protected Boolean doInBackground( Void... voids )
    {
        try (InputStream in = _extContext.getActivity().getContentResolver().openInputStream( _asset.uri ))
        {
            Bitmap bitmap = BitmapFactory.decodeStream( in );
            if (bitmap == null)
            {
                // A stream that does not decode to an image ends in the error event.
                return false;
            }
            // Width and height are used as given, so the aspect ratio is not kept: a 400 by 300
            // image requested at 100 by 100 becomes 100 by 100.
            _store.addResult( new AssetRequestResult( _asset, _request, Bitmap.createScaledBitmap( bitmap, _request.width, _request.height, true ) ) );
            return true;
        }
        catch (Exception e)
        {
            Errors.handleException( e );
            return false;
        }
    }

    @Override
    protected void onPostExecute( Boolean loaded )
    {
        if (loaded)
        {
            _extContext.dispatchEvent( "camerarollextended:request:complete", CameraRollExtendedEvent.formatAssetForEvent( _asset ) );
        }
        else
        {
            // Error code 1, with the uri in the message.
            _extContext.dispatchEvent( "camerarollextended:request:error",
                    CameraRollExtendedEvent.formatErrorForEvent( 1, "could not load " + _asset.uri ) );
        }
    }
}
