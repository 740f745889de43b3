/*
 * Resolves a uri to a file-system path: file uris give their path directly, and content uris are
 * looked up through the context's content resolver, reading the media DATA column of the first
 * row.
 */
package com.elsarix.extension.camerarollextended.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ContentProviderUtils
{
    // A file uri's path, or a content uri's media DATA column; null where there is none.
    public static String getPath( Context context, Uri uri )
    {
        if ("file".equals( uri.getScheme() ))
        {
            return uri.getPath();
        }
        if ("content".equals( uri.getScheme() ))
        {
            String[] projection = { MediaStore.MediaColumns.DATA };
            try (Cursor cursor = context.getContentResolver().query( uri, projection, null, null, null ))
            {
                // A null cursor, an empty cursor or a missing DATA column all end at the final
                // null.
                if (cursor != null && cursor.moveToFirst())
                {
                    int column = cursor.getColumnIndex( MediaStore.MediaColumns.DATA );
                    if (column >= 0)
                    {
                        return cursor.getString( column );
                    }
                }
            }
        }
        return null;
    }
}
