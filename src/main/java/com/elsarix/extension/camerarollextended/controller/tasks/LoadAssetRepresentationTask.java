/*
 * Builds an Asset from a url in the background and decodes its image. When the representation
 * populated from the uri differs from the one requested, it scales the image to the requested one.
 * It then caches the asset in the AssetStore before reporting by event. The cache key uses the
 * final representation, so a later lookup by the same url and representation finds it.
 */
package com.elsarix.extension.camerarollextended.controller.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.assets.Asset;
import com.elsarix.extension.camerarollextended.assets.AssetStore;
import com.elsarix.extension.camerarollextended.events.CameraRollExtendedEvent;
import com.elsarix.extension.camerarollextended.utils.Errors;

import java.io.InputStream;

// Loads and stores an asset with its bitmap: "full:resolution" whole, "W:H" fitted within W x H.
public class LoadAssetRepresentationTask extends AsyncTask<Void, Void, Asset>
{
    private final IExtensionContext _extContext;
    private final Context _context;
    private final AssetStore _store;
    private final String _url;
    private final String _representation;

    public LoadAssetRepresentationTask( IExtensionContext extContext, Context context, AssetStore store, String url, String representation )
    {
        _extContext = extContext;
        _context = context;
        _store = store;
        _url = url;
        _representation = representation;
    }

    @Override
    protected Asset doInBackground( Void... voids )
    {
        Asset asset = new Asset();
        asset.uri = Uri.parse( _url );
        try
        {
            // Fills the asset's fields, including its representation, from the uri before
            // decoding.
            Asset.populateAssetFromUri( _context, asset );
            Bitmap bitmap;
            try (InputStream in = _context.getContentResolver().openInputStream( asset.uri ))
            {
                bitmap = BitmapFactory.decodeStream( in );
            }
            if (bitmap == null)
            {
                // An undecodable stream gives null, and so the error event.
                return null;
            }
            if (!asset.representation.equals( _representation ))
            {
                // Both parts must parse as numbers; otherwise parseDouble throws and the catch
                // reports the error.
                String[] size = _representation.split( ":" );
                // The smaller ratio makes the image fit inside the box: 800 by 600 into 200:100
                // gives min(0.25, 0.1667) = 0.1667.
                asset.scale = Math.min( Double.parseDouble( size[0] ) / bitmap.getWidth(),
                                        Double.parseDouble( size[1] ) / bitmap.getHeight() );
                // That example scales to 133 by 100; a side that rounds to 0 is raised to 1, so
                // 5000 by 2 into 100:100 becomes 100 by 1.
                bitmap = Bitmap.createScaledBitmap( bitmap, (int) Math.max( 1, Math.round( bitmap.getWidth() * asset.scale ) ),
                        (int) Math.max( 1, Math.round( bitmap.getHeight() * asset.scale ) ), true );
                // Set so the asset is stored and reported under the representation that was asked
                // for.
                asset.representation = _representation;
            }
            asset.bitmap = bitmap;
            _store.addAsset( asset );
            return asset;
        }
        catch (Exception e)
        {
            Errors.handleException( e );
            return null;
        }
    }

    @Override
    protected void onPostExecute( Asset asset )
    {
        if (asset != null)
        {
            _extContext.dispatchEvent( "camerarollextended:asset:loaded", CameraRollExtendedEvent.formatAssetForEvent( asset ) );
        }
        else
        {
            _extContext.dispatchEvent( "camerarollextended:asset:error",
                    CameraRollExtendedEvent.formatErrorForEvent( 1, "could not load " + _url ) );
        }
    }
}
