/*
 * Runs the calls in the calls system property against a camera roll context and a storage context,
 * printing each result. Calls are separated by semicolons; each is a context key and a function
 * name joined by a dot, then space-separated arguments. After each call the queued work is run,
 * and the centre pixel of any bitmap data argument is printed.
 */
package com.obrovo.horsesforsale;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.elsarix.extension.camerarollextended.CameraRollExtendedExtension;
import com.elsarix.extension.firebase.storage.StorageExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

/**
 * The start, as the README says: the app, each extension's context, and the calls of -Dcalls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartExample
{
    @Test
    public void start() throws Exception
    {
        Host.start();

        Map<String, FREContext> contexts = new HashMap<>();
        contexts.put( "camerarollextended", new CameraRollExtendedExtension().createContext( "" ) );
        contexts.put( "firebasestorage", new StorageExtension().createContext( "" ) );

        // With no property, the split gives one empty call, which the empty-word check skips.
        for (String call : System.getProperty( "calls", "" ).split( ";" ))
        {
            String[] words = call.trim().split( "\\s+" );
            if (words[0].isEmpty())
            {
                continue;
            }
            Object[] args = new Object[words.length - 1];
            for (int i = 0; i < args.length; i++)
            {
                args[i] = argument( words[i + 1] );
            }
            // A limit of 2 splits only at the first dot, so firebasestorage.getReference gives the
            // key and the function name.
            String[] name = words[0].split( "\\.", 2 );
            System.out.println( call.trim() + " -> " + Host.call( contexts.get( name[0] ), name[1], args ) );
            Host.finishWork();

            for (Object arg : args)
            {
                if (arg instanceof FREBitmapData)
                {
                    FREBitmapData bitmapData = (FREBitmapData) arg;
                    // Row height/2, column width/2: for 4 × 2 that is 1 * 4 + 2 = 6, read at byte
                    // offset 24.
                    int centre = bitmapData.getHeight() / 2 * bitmapData.getWidth() + bitmapData.getWidth() / 2;
                    System.out.printf( "bitmapdata centre pixel %08x%n", bitmapData.getBits().getInt( centre * 4 ) );
                }
            }
        }
    }

    /**
     * Booleans first, then integers, then bitmapdata:W:H as a new bitmap of that size; anything
     * else, such as full:resolution, stays a string.
     */
    private static Object argument( String word )
    {
        if (word.equals( "true" ) || word.equals( "false" ))
        {
            return Boolean.parseBoolean( word );
        }
        if (word.matches( "-?\\d+" ))
        {
            return Integer.parseInt( word );
        }
        if (word.startsWith( "bitmapdata:" ))
        {
            String[] size = word.split( ":" );
            return new FREBitmapData( Integer.parseInt( size[1] ), Integer.parseInt( size[2] ) );
        }
        return word;
    }
}
