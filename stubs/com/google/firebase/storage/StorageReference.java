// Stand-in for the Firebase Storage client: a reference to gs://<bucket>/<path>.
package com.google.firebase.storage;

public class StorageReference
{
    private final String _bucket;
    private final String _path;

    StorageReference( String bucket, String path )
    {
        _bucket = bucket;
        _path = path;
    }

    /**
     * An empty path is accepted here, while Firebase rejects it with IllegalArgumentException.
     */
    public StorageReference child( String path )
    {
        String child = path.replaceAll( "^/+|/+$", "" );
        return new StorageReference( _bucket, _path.isEmpty() ? child : _path + "/" + child );
    }

    @Override
    public String toString()
    {
        return "gs://" + _bucket + "/" + _path;
    }
}
