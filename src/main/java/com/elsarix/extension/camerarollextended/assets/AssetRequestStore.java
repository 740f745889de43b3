/*
 * Keeps loaded request results in a list guarded by the object's lock, so background tasks can add
 * results while other threads look up or remove them.
 */
package com.elsarix.extension.camerarollextended.assets;

import android.content.Context;

import java.util.ArrayList;

public class AssetRequestStore
{
    private final ArrayList<AssetRequestResult> _results = new ArrayList<>();

    public AssetRequestStore( Context context )
    {
    }

    public synchronized void addResult( AssetRequestResult result )
    {
        _results.add( result );
    }

    public synchronized AssetRequestResult getAssetRequestResult( Asset asset, AssetRequest request )
    {
        for (AssetRequestResult result : _results)
        {
            // An entry matches on the asset's uri and the exact width and height; the first match
            // is returned, so a later duplicate is never reached.
            if (result.asset.uri.equals( asset.uri ) && result.request.width == request.width && result.request.height == request.height)
            {
                return result;
            }
        }
        return null;
    }

    public synchronized void removeResult( AssetRequestResult result )
    {
        _results.remove( result );
        // Recycling frees the pixels, so a result must not be drawn after it is removed.
        result.image.recycle();
    }

    public synchronized void dispose()
    {
        while (!_results.isEmpty())
        {
            // Removing index 0 each time empties the list through removeResult, so every bitmap is
            // recycled.
            removeResult( _results.get( 0 ) );
        }
    }
}
