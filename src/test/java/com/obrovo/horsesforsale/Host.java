/*
 * start builds the app's activity and sends AsyncTask work to a paused executor, call wraps plain
 * Java values as FREObjects and invokes a context function by name, and finishWork runs all
 * pending work. start must come before finishWork, which uses the executor that start sets.
 */
package com.obrovo.horsesforsale;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The AIR runtime's part for the start and the tests.
 */
public class Host
{
    private static PausedExecutorService background;

    public static Activity start()
    {
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor( background );
        return Robolectric.buildActivity( AIRAppEntry.class ).setup().get();
    }

    public static FREObject call( FREContext context, String name, Object... values ) throws Exception
    {
        FREObject[] args = new FREObject[values.length];
        for (int i = 0; i < values.length; i++)
        {
            Object value = values[i];
            // FREObjects pass through, Integer and Boolean values are wrapped, and anything else
            // is cast to String.
            args[i] = value instanceof FREObject ? (FREObject) value
                    : value instanceof Integer ? FREObject.newObject( (int) value )
                    : value instanceof Boolean ? FREObject.newObject( (boolean) value )
                    : FREObject.newObject( (String) value );
        }
        return context.getFunctions().get( name ).call( context, args );
    }

    public static void finishWork()
    {
        // Main-looper tasks and background tasks can post to each other, so both are drained until
        // a background pass runs nothing.
        do
        {
            shadowOf( getMainLooper() ).runToEndOfTasks();
        }
        while (background.runAll() > 0);
    }

    public static String[] lastEvent( FREContext context )
    {
        // An empty event list makes the index -1, which throws.
        return context.events.get( context.events.size() - 1 );
    }
}
