/*
 * Formats the strings sent as event data. One asset becomes a JSON object of its fields, a list of
 * assets is wrapped under "assets", and an error becomes an object with a code and a message.
 */
package com.elsarix.extension.camerarollextended.events;

import com.elsarix.extension.camerarollextended.assets.Asset;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraRollExtendedEvent
{
    public static String formatAssetForEvent( Asset asset )
    {
        return assetToJSON( asset ).toString();
    }

    public static String formatAssetsForEvent( List<Asset> assets )
    {
        ArrayList<JSONObject> array = new ArrayList<>();
        for (Asset asset : assets)
        {
            array.add( assetToJSON( asset ) );
        }
        // Two assets give text of the form {"assets":[{...},{...}]}; an empty list gives an empty
        // array.
        return new JSONObject( Collections.singletonMap( "assets", new JSONArray( array ) ) ).toString();
    }

    public static String formatErrorForEvent( int code, String message )
    {
        Map<String, Object> error = new HashMap<>();
        error.put( "code", code );
        error.put( "message", message );
        return new JSONObject( error ).toString();
    }

    /**
     * These keys are what the receiving side reads, so renaming one changes the event format.
     */
    private static JSONObject assetToJSON( Asset asset )
    {
        Map<String, Object> json = new HashMap<>();
        // String.valueOf turns a null uri into "null" instead of throwing.
        json.put( "url", String.valueOf( asset.uri ) );
        json.put( "filename", asset.filename );
        json.put( "nativePath", asset.nativePath );
        json.put( "scale", asset.scale );
        json.put( "orientation", asset.orientation );
        json.put( "size", asset.size );
        json.put( "mimetype", asset.mimetype );
        json.put( "type", asset.type );
        json.put( "representation", asset.representation );
        json.put( "width", asset.width );
        json.put( "height", asset.height );
        return new JSONObject( json );
    }
}
