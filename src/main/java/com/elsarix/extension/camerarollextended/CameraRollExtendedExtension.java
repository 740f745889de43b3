/*
 * Entry point the runtime asks for contexts: every call to createContext gets a new
 * CameraRollExtendedContext whatever the type, and the other hooks do nothing.
 */
package com.elsarix.extension.camerarollextended;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class CameraRollExtendedExtension implements FREExtension
{
    @Override
    public void initialize()
    {
    }

    @Override
    public FREContext createContext( String type )
    {
        return new CameraRollExtendedContext();
    }

    @Override
    public void dispose()
    {
    }
}
