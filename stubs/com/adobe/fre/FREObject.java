// Stand-in for the Adobe AIR runtime: an ActionScript value, here a plain Java value.
package com.adobe.fre;

public class FREObject
{
    private final Object _value;

    protected FREObject( Object value )
    {
        _value = value;
    }

    public static FREObject newObject( String value ) throws FREWrongThreadException
    {
        return new FREObject( value );
    }

    public static FREObject newObject( int value ) throws FREWrongThreadException
    {
        return new FREObject( value );
    }

    public static FREObject newObject( boolean value ) throws FREWrongThreadException
    {
        return new FREObject( value );
    }

    /**
     * A value of another type throws ClassCastException here, where AIR throws
     * FRETypeMismatchException.
     */
    public String getAsString() throws FREWrongThreadException
    {
        return (String) _value;
    }

    public int getAsInt() throws FREWrongThreadException
    {
        return (Integer) _value;
    }

    public boolean getAsBool() throws FREWrongThreadException
    {
        return (Boolean) _value;
    }

    @Override
    public String toString()
    {
        return String.valueOf( _value );
    }
}
