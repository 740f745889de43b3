/*
 * Reports an exception only by printing its stack trace.
 */
package com.elsarix.extension.firebase.storage.utils;

import com.adobe.fre.FREContext;

public class Errors
{
    public static void handleException( FREContext context, Exception e )
    {
        e.printStackTrace();
    }
}
