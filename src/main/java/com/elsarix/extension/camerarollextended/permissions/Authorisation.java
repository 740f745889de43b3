/*
 * Checks, explains and requests Android runtime permissions for the extension's activity. Each
 * check stops at the first permission that decides the answer. requestPermissions only starts the
 * system request under REQUEST_CODE, and the answer arrives later through the activity's
 * permission result. filterOptionalPermissionsFromManifest picks which permissions to ask for at
 * all.
 */
package com.elsarix.extension.camerarollextended.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.utils.Errors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Authorisation
{
    /**
     * Tags the permission request so its result can be told apart from other requests.
     */
    public static final int REQUEST_CODE = 500346;

    private final IExtensionContext _extContext;

    public Authorisation( IExtensionContext extContext )
    {
        _extContext = extContext;
    }

    public boolean hasPermissions( String[] permissions )
    {
        for (String permission : permissions)
        {
            if (_extContext.getActivity().checkSelfPermission( permission ) != PackageManager.PERMISSION_GRANTED)
            {
                // The first denied permission decides; an empty array counts as granted.
                return false;
            }
        }
        return true;
    }

    public boolean shouldExplainPermissions( String[] permissions )
    {
        for (String permission : permissions)
        {
            if (_extContext.getActivity().shouldShowRequestPermissionRationale( permission ))
            {
                // True as soon as any one permission should be explained; an empty array gives
                // false.
                return true;
            }
        }
        return false;
    }

    public boolean requestPermissions( String[] permissions )
    {
        _extContext.getActivity().requestPermissions( permissions, REQUEST_CODE );
        // True only means the request was started, not that anything was granted.
        return true;
    }

    // The required permissions, and the optional ones that the app's manifest declares.
    public static String[] filterOptionalPermissionsFromManifest( Context context, List<String> required, List<String> optional )
    {
        List<String> permissions = new ArrayList<>( required );
        try
        {
            String[] declared = context.getPackageManager()
                    .getPackageInfo( context.getPackageName(), PackageManager.GET_PERMISSIONS ).requestedPermissions;
            for (String permission : optional)
            {
                // With required [A], optional [B, C] and only B declared, the result is [A, B]; if
                // the package lookup throws, only the required ones remain.
                if (declared != null && Arrays.asList( declared ).contains( permission ))
                {
                    permissions.add( permission );
                }
            }
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return permissions.toArray( new String[0] );
    }
}
