/*
 * Robolectric tests of the camera roll extension's asset functions, driven through Host with
 * MediaStoreStandIn as the media provider and a 40 × 20 PNG, red on the left half and blue on the
 * right. Each test calls functions by name, runs queued work with finishWork and reads the
 * context's last event.
 */
package com.elsarix.extension.camerarollextended;

import static com.obrovo.horsesforsale.Host.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.elsarix.extension.camerarollextended.assets.Asset;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Native graphics mode makes Bitmap creation, PNG encoding and scaling produce real pixels, which
 * the colour checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraRollAssetsTest
{
    private static final int RED = 0xffff0000;
    private static final int BLUE = 0xff0000ff;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FREContext context;
    private MediaStoreStandIn media;
    private File image;
    private String imageUrl;
    private String missingUrl;

    @Before
    public void setUp() throws Exception
    {
        start();
        // Registered under the media store authority, so the content uris that the tests add
        // resolve through it.
        media = Robolectric.setupContentProvider( MediaStoreStandIn.class, MediaStore.AUTHORITY );
        context = new CameraRollExtendedExtension().createContext( "" );

        // 40 x 20, the left half red and the right half blue
        int[] pixels = new int[40 * 20];
        for (int i = 0; i < pixels.length; i++)
        {
            // i % 40 is the column, so columns 0 to 19 are red and 20 to 39 blue, in every row.
            pixels[i] = i % 40 < 20 ? RED : BLUE;
        }
        image = folder.newFile( "red-blue.png" );
        try (FileOutputStream out = new FileOutputStream( image ))
        {
            Bitmap.createBitmap( pixels, 40, 20, Bitmap.Config.ARGB_8888 ).compress( Bitmap.CompressFormat.PNG, 100, out );
        }
        imageUrl = Uri.fromFile( image ).toString();
        // Same folder but a file name that is never created, so every function given this url
        // meets a missing file.
        missingUrl = imageUrl.replace( "red-blue", "missing" );
    }

    @Test
    public void addFileCopiesAnExistingFileIntoDCIM() throws Exception
    {
        assertTrue( call( context, "addFile", image.getPath(), "red-blue.png" ).getAsBool() );
        // addFile returns at once; the completion event comes only after finishWork runs the
        // queued work.
        finishWork();
        assertArrayEquals( new String[]{ "camerarollextended:addfile:complete", "{}" }, lastEvent( context ) );
        File copy = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM ), "red-blue.png" );
        assertArrayEquals( Files.readAllBytes( image.toPath() ), Files.readAllBytes( copy.toPath() ) );

        // A missing source file makes addFile return false straight away.
        assertFalse( call( context, "addFile", Uri.parse( missingUrl ).getPath(), "missing.png" ).getAsBool() );
    }

    @Test
    public void aLoadedAssetIsDrawnIntoBitmapDataOnce() throws Exception
    {
        assertTrue( call( context, "loadAssetByURL", imageUrl, "full:resolution" ).getAsBool() );
        finishWork();
        String[] loaded = lastEvent( context );
        assertEquals( "camerarollextended:asset:loaded", loaded[0] );
        JSONObject asset = new JSONObject( loaded[1] );
        assertEquals( 40, asset.getInt( "width" ) );
        assertEquals( "image", asset.getString( "type" ) );

        // Stored with its bitmap: answered from the store, though the first load still holds the queue.
        call( context, "loadAssetByURL", imageUrl, "full:resolution" );
        finishWork();
        // Two events: the first load and the answer from the store.
        assertEquals( 2, context.events.size() );
        assertArrayEquals( loaded, lastEvent( context ) );

        // A 4 × 2 target: scaling 40 × 20 down by ten leaves two red then two blue pixels in each
        // row.
        FREBitmapData bitmapData = new FREBitmapData( 4, 2 );
        assertTrue( call( context, "getAssetBitmapData", imageUrl, bitmapData, "full:resolution" ).getAsBool() );
        int[] pixels = new int[8];
        bitmapData.getBits().asIntBuffer().get( pixels );
        assertArrayEquals( new int[]{ RED, RED, BLUE, BLUE, RED, RED, BLUE, BLUE }, pixels );
        // A second draw of the same asset is expected to fail, since its bitmap can be drawn only
        // once.
        assertFalse( call( context, "getAssetBitmapData", imageUrl, bitmapData, "full:resolution" ).getAsBool() );
    }

    @Test
    public void loadsWaitForCleanupCacheForAssetAndCleanupCacheDropsBitmaps() throws Exception
    {
        String content = media.add( "image/png", image, false ).toString();
        call( context, "loadAssetByURL", content, "10:10" );
        call( context, "loadAssetByURL", missingUrl, "full:resolution" );
        finishWork();
        // One event only: the load of the missing file waits until cleanupCacheForAsset releases
        // the content asset.
        assertEquals( 1, context.events.size() );
        JSONObject asset = new JSONObject( lastEvent( context )[1] );
        assertEquals( "10:10", asset.getString( "representation" ) );
        // 0.25 is the smaller of 10/40 and 10/20, so 40 × 20 fits inside 10:10 as 10 × 5.
        assertEquals( 0.25, asset.getDouble( "scale" ), 1e-9 );

        call( context, "cleanupCache" );
        // cleanupCache has dropped the stored bitmap, so there is nothing left to draw.
        assertFalse( call( context, "getAssetBitmapData", content, new FREBitmapData( 1, 1 ), "10:10" ).getAsBool() );

        call( context, "cleanupCacheForAsset", content );
        finishWork();
        // With the queue freed, the waiting load of the missing file now ends in an error.
        assertEquals( "camerarollextended:asset:error", lastEvent( context )[0] );
    }

    @Test
    public void nativePathsOfStoredAssets() throws Exception
    {
        String withPath = media.add( "image/png", image, true ).toString();
        String withoutPath = media.add( "image/png", image, false ).toString();
        for (String url : new String[]{ imageUrl, withPath, withoutPath })
        {
            call( context, "loadAssetByURL", url, "full:resolution" );
            finishWork();
            // Freeing each asset lets the next url's load run.
            call( context, "cleanupCacheForAsset", url );
        }
        assertEquals( image.getPath(), call( context, "getNativePathForAsset", imageUrl, "full:resolution" ).toString() );
        // A content uri with a DATA path answers that path.
        assertEquals( image.getPath(), call( context, "getNativePathForAsset", withPath, "full:resolution" ).toString() );

        String copy = call( context, "getNativePathForAsset", withoutPath, "full:resolution" ).toString();
        // Without a DATA path the file is copied into the app's files directory.
        assertEquals( context.getActivity().getFilesDir(), new File( copy ).getParentFile() );
        assertTrue( call( context, "getNativePathForAssetAsync", withoutPath, "full:resolution" ).getAsBool() );
        finishWork();
        assertArrayEquals( new String[]{ "camerarollextended:nativepath:complete", copy }, lastEvent( context ) );
        assertArrayEquals( Files.readAllBytes( image.toPath() ), Files.readAllBytes( Paths.get( copy ) ) );

        // A missing file gives an empty string, not an exception.
        assertEquals( "", call( context, "getNativePathForAsset", missingUrl, "full:resolution" ).toString() );
        call( context, "getNativePathForAssetAsync", missingUrl, "full:resolution" );
        finishWork();
        assertEquals( "camerarollextended:nativepath:error", lastEvent( context )[0] );
    }

    @Test
    public void aRequestIsDrawnOnce() throws Exception
    {
        // loadAsset takes a target width and height instead of a representation, and reports
        // request events.
        assertTrue( call( context, "loadAsset", imageUrl, 8, 8 ).getAsBool() );
        finishWork();
        assertEquals( "camerarollextended:request:complete", lastEvent( context )[0] );

        FREBitmapData bitmapData = new FREBitmapData( 2, 1 );
        assertTrue( call( context, "getAssetBitmapData", imageUrl, 8, 8, bitmapData ).getAsBool() );
        // Byte offsets 0 and 4 are the first and second pixels of the 2 × 1 target: the red half,
        // then the blue half.
        assertEquals( RED, bitmapData.getBits().getInt( 0 ) );
        assertEquals( BLUE, bitmapData.getBits().getInt( 4 ) );
        // As with assets, a request's bitmap can be drawn only once.
        assertFalse( call( context, "getAssetBitmapData", imageUrl, 8, 8, bitmapData ).getAsBool() );

        call( context, "loadAsset", missingUrl, 8, 8 );
        finishWork();
        assertEquals( "camerarollextended:request:error", lastEvent( context )[0] );
    }

    @Test
    public void videoRotationGivesItsEXIFOrientation()
    {
        // EXIF orientation 6 is a 90° clockwise turn and 8 a 270° one.
        assertEquals( "6", Asset.rotationToEXIFOrientation( 90 ) );
        assertEquals( "8", Asset.rotationToEXIFOrientation( 270 ) );
    }
}
