/*
 * Reports an exception only by printing its stack trace; nothing is rethrown.
 */
package com.elsarix.extension.camerarollextended.utils;

public class Errors
{
    public static void handleException( Exception e )
    {
        e.printStackTrace();
    }
}
