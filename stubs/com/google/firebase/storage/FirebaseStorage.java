// Stand-in for the Firebase Storage client (not served); with no project, its bucket is "default".
package com.google.firebase.storage;

public class FirebaseStorage
{
    private final String _bucket;

    private FirebaseStorage( String bucket )
    {
        _bucket = bucket;
    }

    public static FirebaseStorage getInstance()
    {
        return new FirebaseStorage( "default" );
    }

    public StorageReference getReference()
    {
        return new StorageReference( _bucket, "" );
    }
}
