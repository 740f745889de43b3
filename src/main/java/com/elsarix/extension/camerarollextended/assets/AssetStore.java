/*
 * Caches loaded assets by representation and url, and copies content uris into the app's files
 * directory when a file path is needed. Every method that touches the map holds the object's lock,
 * as loading tasks add to it from background threads. Cleanup recycles bitmaps and sets them to
 * null, so a cached asset can be left without a bitmap.
 */
package com.elsarix.extension.camerarollextended.assets;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

public class AssetStore
{
    private final Context _context;
    private final HashMap<String, Asset> _assets = new HashMap<>();

    public AssetStore( Context context )
    {
        _context = context;
    }

    private static String key( String url, String representation )
    {
        // A url u in representation 200:100 gives the key 200:100|u, so one url can be cached once
        // per representation.
        return representation + "|" + url;
    }

    public synchronized void addAsset( Asset asset )
    {
        // A second asset with the same url and representation replaces the first in the map, and
        // the first one's bitmap is left as it is.
        _assets.put( key( asset.uri.toString(), asset.representation ), asset );
    }

    public synchronized Asset getAssetByUrl( String url, String representation )
    {
        return _assets.get( key( url, representation ) );
    }

    public synchronized void cleanupAssetByUrl( String url, String representation )
    {
        Asset asset = _assets.remove( key( url, representation ) );
        if (asset != null)
        {
            recycleBitmap( asset );
        }
    }

    // Drops every bitmap and keeps the assets.
    public synchronized void cleanupCache()
    {
        for (Asset asset : _assets.values())
        {
            recycleBitmap( asset );
        }
    }

    public synchronized void dispose()
    {
        cleanupCache();
        _assets.clear();
    }

    private static void recycleBitmap( Asset asset )
    {
        if (asset.bitmap != null)
        {
            asset.bitmap.recycle();
            // Cleared so a second cleanup does not recycle the same bitmap again.
            asset.bitmap = null;
        }
    }

    public static boolean shouldCopyAssetToApplication( Asset asset )
    {
        // Only content uris with no native path are copied; an asset that already has a path is
        // used where it is.
        return "content".equals( asset.uri.getScheme() ) && (asset.nativePath == null || asset.nativePath.isEmpty());
    }

    // A name unique to the asset's uri, with the extension of its filename.
    public static String filenameForAsset( Asset asset )
    {
        // For "a.b.jpg" the extension is ".jpg", and with no dot it is empty; filename must not be
        // null.
        int dot = asset.filename.lastIndexOf( '.' );
        String extension = dot < 0 ? "" : asset.filename.substring( dot );
        // The name-based UUID is the same for the same uri, so copying an asset again overwrites
        // its earlier copy.
        return UUID.nameUUIDFromBytes( asset.uri.toString().getBytes( StandardCharsets.UTF_8 ) ) + extension;
    }

    public String copyAssetToApplication( Asset asset ) throws IOException
    {
        File copy = new File( _context.getFilesDir(), filenameForAsset( asset ) );
        try (InputStream in = _context.getContentResolver().openInputStream( asset.uri );
             OutputStream out = new FileOutputStream( copy ))
        {
            copy( in, out );
        }
        return copy.getAbsolutePath();
    }

    public static void copy( InputStream in, OutputStream out ) throws IOException
    {
        byte[] buffer = new byte[8192];
        // Copies 8 KiB at a time until read reports no more bytes.
        for (int count; (count = in.read( buffer )) > 0; )
        {
            out.write( buffer, 0, count );
        }
    }
}
