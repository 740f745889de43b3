// Stand-in for the Adobe AIR runtime's activity wrapper: it gives extensions the app's activity and
// hands the activity's results to the listeners that extensions register.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper
{
    public interface ActivityResultCallback
    {
        void onActivityResult( int requestCode, int resultCode, Intent data );
    }

    private static AndroidActivityWrapper sWrapper;

    private final Activity _activity;
    private final List<ActivityResultCallback> _listeners = new ArrayList<>();

    // Each AIR activity starts a new runtime.
    public AndroidActivityWrapper( Activity activity )
    {
        _activity = activity;
        sWrapper = this;
    }

    public static AndroidActivityWrapper GetAndroidActivityWrapper()
    {
        return sWrapper;
    }

    public Activity getActivity()
    {
        return _activity;
    }

    public void addActivityResultListener( ActivityResultCallback listener )
    {
        _listeners.add( listener );
    }

    public void removeActivityResultListener( ActivityResultCallback listener )
    {
        _listeners.remove( listener );
    }

    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        for (ActivityResultCallback listener : _listeners)
        {
            listener.onActivityResult( requestCode, resultCode, data );
        }
    }
}
