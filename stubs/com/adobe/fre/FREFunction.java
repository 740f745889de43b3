// Stand-in for the Adobe AIR runtime: a native function that AIR calls by name.
package com.adobe.fre;

public interface FREFunction
{
    FREObject call( FREContext context, FREObject[] args );
}
