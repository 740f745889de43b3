/*
 * Subclasses AppEntry with no added behavior, under this package's name.
 */
package com.obrovo.horsesforsale;

import air.com.adobe.appentry.AppEntry;

public class AIRAppEntry extends AppEntry
{
}
