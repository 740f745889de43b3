/*
 * Extension entry point: createContext returns a new StorageContext for any type string, and
 * initialize and dispose do nothing.
 */
package com.elsarix.extension.firebase.storage;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class StorageExtension implements FREExtension
{
    @Override
    public void initialize()
    {
    }

    @Override
    public FREContext createContext( String type )
    {
        return new StorageContext();
    }

    @Override
    public void dispose()
    {
    }
}
