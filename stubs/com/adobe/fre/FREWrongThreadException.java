// Stand-in for the Adobe AIR runtime (not served by any registry); never thrown here.
package com.adobe.fre;

public class FREWrongThreadException extends Exception
{
}
