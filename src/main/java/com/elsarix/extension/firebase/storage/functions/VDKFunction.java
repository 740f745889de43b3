/*
 * Passes a string, an int and the activity to VDK.v, returns the boolean result, and stores it in
 * StorageContext.v, which GetReferenceFunction checks.
 */
package com.elsarix.extension.firebase.storage.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.VDK;
import com.elsarix.extension.firebase.storage.StorageContext;

public class VDKFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        Boolean v = false;
        try
        {
            try
            {
                String vk = args[0].getAsString();
                int pid   = args[1].getAsInt();
                v = VDK.v( context.getActivity(), vk, pid );
            }
            catch (Exception e) {}

            try { return FREObject.newObject( v ); } catch (Exception e){}
        }
        finally
        {
            // Runs even after the return above, so v is stored as false when arguments are missing
            // or VDK.v throws.
            StorageContext ctx = (StorageContext) context;
            ctx.v = v;
        }
        // Reached only if newObject fails.
        return null;
    }

}
