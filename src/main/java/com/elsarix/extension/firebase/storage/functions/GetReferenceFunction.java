/*
 * Returns the storage controller's reference string for an optional path passed from the caller.
 * The lookup runs only when the context's v flag, set by VDKFunction, is true. Otherwise an empty
 * string is returned.
 */
package com.elsarix.extension.firebase.storage.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.storage.StorageContext;
import com.elsarix.extension.firebase.storage.utils.Logger;

public class GetReferenceFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        Logger.d( "elsarix", "GetReferenceFunction" );
        FREObject result = null;
        try
        {
            StorageContext ctx = (StorageContext) context;

            String ref = "";

            Logger.d( "elsarix", "ctx.v=%b", ctx.v );

            if (ctx.v)
            {
                String path = null;
                FREObject fPath = args[0];
                // A null first argument leaves path null, and getReference is then called with
                // null.
                if (fPath != null) path = fPath.getAsString();
                ref = ctx.controller().getReference( path );
            }

            result = FREObject.newObject( ref );
        }
        catch (Exception e) { e.printStackTrace(); }
        // Stays null if the lookup or newObject throws; the exception is printed, not rethrown.
        return result;
    }

}
