/*
 * Reports the version string 1.0 to the caller. A wrong-thread failure goes to
 * Errors.handleException, and null is returned.
 */
package com.elsarix.extension.firebase.storage.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.firebase.storage.utils.Errors;

public class VersionFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        try
        {
            result = FREObject.newObject( "1.0" );
        }
        catch (FREWrongThreadException e)
        {
            Errors.handleException( context, e );
        }

        return result;
    }

}
