/*
 * Gives the string form of a reference under the default Firebase Storage instance's root, or of
 * the root itself for a null path.
 */
package com.elsarix.extension.firebase.storage.controller;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class StorageController
{
    public String getReference( String path )
    {
        StorageReference ref = FirebaseStorage.getInstance().getReference();
        if (path != null)
        {
            ref = ref.child( path );
        }
        return ref.toString();
    }
}
