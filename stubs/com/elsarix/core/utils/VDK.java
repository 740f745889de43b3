// Stand-in for the elsarix core library's developer-key (licence) check: it always refuses.
package com.elsarix.core.utils;

import android.content.Context;

public class VDK
{
    public static boolean v( Context context, String key, int productId )
    {
        return false;
    }
}
