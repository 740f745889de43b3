/*
 * A content provider for tests, registered under the media store authority with
 * Robolectric.setupContentProvider. add gives each item an id equal to its list index and a uri
 * under the image or video collection; query, getType and openFile all find items by that uri or
 * id. insert, delete and update change nothing.
 */
package com.elsarix.extension.camerarollextended;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Stands in, for the tests, for the device's media store: items that a test adds, each an image or
 * a video with its file, and with a DATA path only where asked.
 */
public class MediaStoreStandIn extends ContentProvider
{
    /**
     * The column order matches the rows that add builds: index 8 is the uri and 9 the mime type.
     */
    private static final String[] COLUMNS = { "_id", "_display_name", "title", "_data", "width", "height", "_size", "orientation", "uri", "mime_type" };

    private final ArrayList<Object[]> _items = new ArrayList<>();
    private final ArrayList<File> _files = new ArrayList<>();

    public Uri add( String mimetype, File file, boolean withPath )
    {
        Uri collection = mimetype.startsWith( "video" ) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Images and videos share one counter, so a video added after one image gets id 1 under
        // the video collection.
        Uri uri = ContentUris.withAppendedId( collection, _items.size() );
        _items.add( new Object[]{ _items.size(), file.getName(), file.getName(), withPath ? file.getPath() : null, 0, 0, file.length(), 0, uri, mimetype } );
        _files.add( file );
        return uri;
    }

    // The item of an item's uri, or the items of a collection's.
    @Override
    public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder )
    {
        MatrixCursor cursor = new MatrixCursor( COLUMNS );
        for (Object[] item : _items)
        {
            // The slash keeps a query for .../media/1 from matching .../media/10, while a
            // collection uri matches all of its items.
            if (item[8].equals( uri ) || item[8].toString().startsWith( uri + "/" ))
            {
                cursor.addRow( item );
            }
        }
        return cursor;
    }

    @Override
    public String getType( Uri uri )
    {
        // getType and openFile index _items and _files by the id, which works because ids are list
        // positions.
        return (String) _items.get( (int) ContentUris.parseId( uri ) )[9];
    }

    @Override
    public ParcelFileDescriptor openFile( Uri uri, String mode ) throws FileNotFoundException
    {
        return ParcelFileDescriptor.open( _files.get( (int) ContentUris.parseId( uri ) ), ParcelFileDescriptor.MODE_READ_ONLY );
    }

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Uri insert( Uri uri, ContentValues values )
    {
        return null;
    }

    @Override
    public int delete( Uri uri, String selection, String[] selectionArgs )
    {
        return 0;
    }

    @Override
    public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs )
    {
        return 0;
    }
}
