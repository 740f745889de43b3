// Stand-in for the elsarix core library: what an extension's classes need of its context.
package com.elsarix.core.utils;

import android.app.Activity;

public interface IExtensionContext
{
    Activity getActivity();

    void dispatchEvent( String code, String data );
}
