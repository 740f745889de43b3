// Stand-in for the elsarix core library (not served): gets the AIR activity's results.
package com.elsarix.core;

import com.adobe.air.AndroidActivityWrapper;

public abstract class ActivityStateListener implements AndroidActivityWrapper.ActivityResultCallback
{
}
