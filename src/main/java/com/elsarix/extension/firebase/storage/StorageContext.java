/*
 * AIR context of the storage extension, exposing three functions by name and holding one
 * StorageController that the functions reach through controller(). The controller is made on the
 * first controller() call and dropped by dispose, after which the next call makes a new one.
 */
package com.elsarix.extension.firebase.storage;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.firebase.storage.controller.StorageController;
import com.elsarix.extension.firebase.storage.functions.GetReferenceFunction;
import com.elsarix.extension.firebase.storage.functions.VDKFunction;
import com.elsarix.extension.firebase.storage.functions.VersionFunction;

import java.util.HashMap;
import java.util.Map;

public class StorageContext extends FREContext
{
    // Set by vdk: true only when the developer key was accepted.
    public boolean v = false;

    private StorageController _controller;

    public StorageController controller()
    {
        if (_controller == null)
        {
            _controller = new StorageController();
        }
        return _controller;
    }

    @Override
    public Map<String, FREFunction> getFunctions()
    {
        // A new map and new function objects are built on every call; Host.call looks a name up
        // here, and an unknown name gives null.
        Map<String, FREFunction> functions = new HashMap<>();
        functions.put( "version", new VersionFunction() );
        functions.put( "vdk", new VDKFunction() );
        functions.put( "getReference", new GetReferenceFunction() );
        return functions;
    }

    @Override
    public void dispose()
    {
        _controller = null;
    }
}
