/*
 * Describes one media item by its Uri, with name, path, MIME type, kind, size, dimensions, EXIF
 * orientation and optional EXIF metadata, and fills those fields in populateAssetFromUri. For a
 * "content" Uri the MIME type comes from the content resolver, then MediaStore columns, EXIF data
 * or a bounds-only decode fill the rest. For a "file" Uri the type comes from the file extension
 * and the values are read from the file itself. Each step catches its own exceptions, so a failure
 * leaves earlier values or defaults in place and later steps still run. The Uri must be set, with
 * a scheme, before the call.
 */
package com.elsarix.extension.camerarollextended.assets;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.elsarix.extension.camerarollextended.utils.ContentProviderUtils;
import com.elsarix.extension.camerarollextended.utils.Errors;
import com.elsarix.extension.camerarollextended.utils.Logger;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

/**
 * Represents a single asset copied or selected from the camera roll
 * 
 */
public class Asset 
{
	
	public final static String TAG							= Asset.class.getSimpleName();


	public static final String VIDEO = "video";
	public static final String IMAGE = "image";
	public static final String UNKNOWN = "unknown";


	public String filename = "";
	public String nativePath = "";
	public Uri uri;

	public double scale = 1.0;
	/**
	 * EXIF orientation code kept as a string, "0" until some source supplies one.
	 */
	public String orientation = "0";
	public long size = 0L;
	public String mimetype = UNKNOWN;
	public String type = UNKNOWN;
	/**
	 * Same representation string AssetsController uses when it looks up stored full-size assets.
	 */
	public String representation = "full:resolution";

	public long width = 0L;
	public long height = 0L;


	public Bitmap bitmap = null;
	public ExifInterface metadata = null;
	



	public static void populateAssetFromUri(Context context, Asset asset)
	{
		Logger.d( TAG, "populateAssetFromUri()" );
		try
		{
			// Any failure here is swallowed, so the resolver queries below still run with an empty
			// path and filename.
			String path = ContentProviderUtils.getPath(context, asset.uri);
			if (path != null)
			{
				asset.nativePath = path;
				// Takes the text after the last '/', e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg"; with
				// no slash, -1 + 1 = 0 keeps the whole path.
				asset.filename = path.substring( path.lastIndexOf("/") + 1 );
			}
			Logger.d( TAG, "asset.nativePath: %s", asset.nativePath );
			Logger.d( TAG, "asset.filename: %s", asset.filename );
		}
		catch (Exception e)
		{
		}

		if ( asset.uri.getScheme().equals( "content" ) )
		{
			ContentResolver cr = context.getContentResolver();
			
			asset.mimetype = cr.getType( asset.uri );
			if (asset.mimetype == null)
			{
				asset.mimetype = "";
				asset.type = UNKNOWN;
			}
			else 
			{
				// Prefix test on the MIME type: "video/mp4" gives VIDEO, "image/jpeg" gives IMAGE,
				// and any other type leaves type as it was.
				if (asset.mimetype.indexOf("video") == 0)
				{
					asset.type = VIDEO;
				}
				if (asset.mimetype.indexOf("image") == 0)
				{
					asset.type = IMAGE;
				}
			}
				
			
			
			
			try {
				// Anything that is not a video, including UNKNOWN, is queried with the image
				// columns.
				if (!VIDEO.equals( asset.type ))
				{
					try (Cursor cursor = cr.query( asset.uri, IMAGE_COLUMNS, null, null, null )) {
					if ( cursor.moveToFirst() )
					{
						// The store's TITLE is used only when no filename came from the resolved
						// path.
						if (asset.filename.equals(""))
						{
							asset.filename = cursor.getString( cursor.getColumnIndex( MediaStore.MediaColumns.TITLE ) );
						}
						
						asset.width = cursor.getLong( cursor.getColumnIndex( MediaStore.Images.Media.WIDTH ) );
						asset.height = cursor.getLong( cursor.getColumnIndex( MediaStore.Images.Media.HEIGHT ) );
						asset.size = cursor.getLong( cursor.getColumnIndex( MediaStore.Images.Media.SIZE ) );
						// The ORIENTATION column holds degrees, converted to an EXIF code, e.g. 90
						// becomes "6".
						asset.orientation = rotationToEXIFOrientation( cursor.getInt( cursor.getColumnIndex( MediaStore.Images.Media.ORIENTATION ) ) );
					}
					}
				}
				else
				{
					try (Cursor cursor = cr.query( asset.uri, VIDEO_COLUMNS, null, null, null )) {
					if ( cursor.moveToFirst() )
					{
						if (asset.filename.equals(""))
						{
							asset.filename = cursor.getString( cursor.getColumnIndex( MediaStore.Video.Media.TITLE ) );
						}
						
						asset.width = cursor.getLong( cursor.getColumnIndex( MediaStore.Video.Media.WIDTH ) );
						asset.height = cursor.getLong( cursor.getColumnIndex( MediaStore.Video.Media.HEIGHT ) );
						asset.size = cursor.getLong( cursor.getColumnIndex( MediaStore.Video.Media.SIZE ) );
					}
					}
					
					try {
						// Falls back to reading the video file through nativePath when the store
						// reports a zero width or height; the retriever is released in finally
						// even if parsing fails.
						if (asset.width == 0 || asset.height == 0)
						{
							MediaMetadataRetriever retriever = new MediaMetadataRetriever();
							try {
							retriever.setDataSource( asset.nativePath );
							asset.width = Long.parseLong( retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ) );
							asset.height = Long.parseLong( retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT ) );

							int rotation = Integer.parseInt( retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION ) );
							asset.orientation = rotationToEXIFOrientation( rotation );
							} finally { retriever.release(); }
						}
					}
					catch (Exception e)
					{
						Errors.handleException( e );
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			
			try {
				if (IMAGE.equals( asset.type ))
				{
					// The ExifInterface constructor that takes a stream needs API 24; when it
					// runs, the EXIF tag replaces the column orientation, and a missing tag gives
					// "0".
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
					{
						try (InputStream inputStream = cr.openInputStream(asset.uri)) {
							asset.metadata = new ExifInterface(inputStream);
							asset.orientation = Integer.toString( asset.metadata.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// Last resort for dimensions: inJustDecodeBounds makes the decoder read only the image
			// header for outWidth and outHeight, so no pixel data is loaded.
			if (asset.width == 0 || asset.height == 0)
			{
				try
				{
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
						
					try (InputStream imageStream = context.getContentResolver().openInputStream(asset.uri)) {
					BitmapFactory.decodeStream(imageStream, null, options);
					}
					asset.height = options.outHeight;
					asset.width = options.outWidth;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else if ( asset.uri.getScheme().equals( "file" ) )
		{
			String extension = MimeTypeMap.getFileExtensionFromUrl( asset.uri.getPath() );
			if (extension == "")
			{
				// Uses the text after the last dot only when the dot is not the first character,
				// e.g. "/x/clip.MP4" gives "MP4".
				int i = asset.uri.getPath().lastIndexOf( '.' );
		        if ( i > 0 )
				{
		            extension = asset.uri.getPath().substring( i + 1 );
				}
			}

			Logger.d( TAG, "url=%s, extension=%s", asset.uri.getPath(), extension );
			
			if (extension == null)
			{
				asset.mimetype = "";
				asset.type = UNKNOWN;
			}
			else
			{
				// Lower-casing with a fixed locale lets "JPG" map like "jpg" whatever the device
				// language.
				asset.mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension( extension.toLowerCase( Locale.UK ) );
				
				Logger.d( TAG, "extension: %s", extension );
				Logger.d( TAG, "mimetype: %s", asset.mimetype );
				
				if (asset.mimetype == null)
				{
					// An empty string instead of null keeps the indexOf checks below from
					// throwing.
					asset.mimetype = "";
					asset.type = UNKNOWN;
				}
				
				if (asset.mimetype.indexOf("video") == 0)
				{
					asset.type = VIDEO;
				}
				if (asset.mimetype.indexOf("image") == 0)
				{
					asset.type = IMAGE;
				}
			}
			
			
			
			try {
				if (IMAGE.equals( asset.type ))
				{
					Logger.d( TAG, "filename: %s", asset.uri.getPath() );
					
					File file = new File(asset.uri.getPath());
					// Size comes straight from the file length, not from a media store.
					asset.size = file.length();
					
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
						
					BitmapFactory.decodeFile(asset.uri.getPath(), options);
					asset.width = options.outWidth;
					asset.height = options.outHeight;
					// Replaces the extension-based type with the type the decoder detected in the
					// file contents.
					asset.mimetype = options.outMimeType;
				}
				else if (VIDEO.equals( asset.type ))
				{
					try {
						if (asset.width == 0 || asset.height == 0)
						{
							MediaMetadataRetriever retriever = new MediaMetadataRetriever();
							try {
							retriever.setDataSource( asset.uri.getPath() );
							asset.width = Long.parseLong( retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ) );
							asset.height = Long.parseLong( retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT ) );

							int rotation = Integer.parseInt( retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION ) );
							asset.orientation = rotationToEXIFOrientation( rotation );
							} finally { retriever.release(); }
						}
					}
					catch (Exception e)
					{
						Errors.handleException( e );
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			
			try {
				if (IMAGE.equals( asset.type ))
				{
					// The path-based ExifInterface constructor has no API check, unlike the stream
					// version used for content Uris.
					asset.metadata = new ExifInterface(asset.uri.getPath());
					asset.orientation = Integer.toString( asset.metadata.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	



	public String toString()
	{
		return String.format( Locale.UK, "%s::%s[%d]", this.nativePath, this.uri.toString(), this.size );
	}

	/**
	 * Maps rotation in degrees to an EXIF orientation code: 0 gives "1", 90 gives "6", 180 gives
	 * "3" and 270 gives "8". Any other angle gives "0", the same as the default orientation.
	 */
	public static String rotationToEXIFOrientation(int rotation) 
	{
        switch (rotation) {
            case 90:
                return "6";
            case 180:
                return "3";
            case 270:
                return "8";
            case 0:
                return "1";
            default:
        }
        return "0";
    }



	
	
	
	/////////////////////////////////////////////////////////////////////
	//
	//	RETRIEVE ASSET INFO
	//
	

	private static final String[]	VIDEO_COLUMNS = 
	{
		MediaStore.Video.Media.HEIGHT,
		MediaStore.Video.Media.WIDTH,
		MediaStore.Video.Media.SIZE,
		MediaStore.MediaColumns.TITLE
	};
	
	
	/**
	 * Only the image projection asks for ORIENTATION; video orientation comes from
	 * MediaMetadataRetriever instead.
	 */
	private static final String[]	IMAGE_COLUMNS = 
	{
		MediaStore.Images.Media.HEIGHT,
		MediaStore.Images.Media.WIDTH,
		MediaStore.Images.Media.SIZE,
		MediaStore.MediaColumns.TITLE,
		MediaStore.Images.Media.ORIENTATION
	};
	
	


    
	
}
