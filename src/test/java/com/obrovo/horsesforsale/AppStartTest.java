/*
 * Checks that Host starts the app, that the contexts of both extensions share its activity, and
 * two storage functions: the version string, and getReference after vdk refuses a key.
 */
package com.obrovo.horsesforsale;

import static com.obrovo.horsesforsale.Host.call;
import static org.junit.Assert.*;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.elsarix.extension.camerarollextended.CameraRollExtendedExtension;
import com.elsarix.extension.firebase.storage.StorageExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    @Test
    public void theAppStartsAndItsActivityIsTheExtensionsActivity() throws Exception
    {
        Activity activity = Host.start();

        assertEquals( "com.obrovo.horsesforsale", activity.getPackageName() );
        FREContext cameraRoll = new CameraRollExtendedExtension().createContext( "" );
        // The context is created after start, and its getActivity is expected to be the very
        // activity that start returned.
        assertSame( activity, cameraRoll.getActivity() );
        assertTrue( call( cameraRoll, "isSupported" ).getAsBool() );
        assertSame( activity, new StorageExtension().createContext( "" ).getActivity() );
    }

    @Test
    public void firebaseStorageVersionIsOnePointZero() throws Exception
    {
        Host.start();
        assertEquals( "1.0", call( new StorageExtension().createContext( "" ), "version" ).getAsString() );
    }

    @Test
    public void aRefusedKeyLeavesGetReferenceEmpty() throws Exception
    {
        Host.start();
        FREContext context = new StorageExtension().createContext( "" );
        assertFalse( call( context, "vdk", "some-key", 1 ).getAsBool() );
        // The refused key is expected to leave getReference answering an empty string rather than
        // a reference.
        assertEquals( "", call( context, "getReference", "images/a.jpg" ).getAsString() );
    }
}
