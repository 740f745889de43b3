/*
 * Robolectric tests of the camera roll extension's permission status, its settings shortcut and
 * both of its asset pickers. The system picker's result is fed back through the shadow activity,
 * while MultiImagePickerActivity is built from its starting intent and clicked through its list.
 */
package com.elsarix.extension.camerarollextended;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.obrovo.horsesforsale.Host.call;
import static com.obrovo.horsesforsale.Host.lastEvent;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;

import com.adobe.fre.FREContext;
import com.elsarix.extension.camerarollextended.activities.MultiImagePickerActivity;
import com.obrovo.horsesforsale.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraRollBrowseTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private FREContext context;
    private MediaStoreStandIn media;

    @Before
    public void setUp()
    {
        activity = Host.start();
        media = Robolectric.setupContentProvider( MediaStoreStandIn.class, MediaStore.AUTHORITY );
        context = new CameraRollExtendedExtension().createContext( "" );
    }

    @Test
    public void authorisationFollowsTheStoragePermissions() throws Exception
    {
        // With no permission granted and no rationale flag set, the status is not_determined.
        assertEquals( "not_determined", call( context, "authorisationStatus" ).getAsString() );
        assertFalse( call( context, "hasAuthorisation" ).getAsBool() );

        // Once the platform says a rationale should be shown for read access, the status becomes
        // should_explain.
        shadowOf( activity.getPackageManager() ).setShouldShowRequestPermissionRationale( READ_EXTERNAL_STORAGE, true );
        assertEquals( "should_explain", call( context, "authorisationStatus" ).getAsString() );

        assertTrue( call( context, "requestAuthorisation" ).getAsBool() );
        // Both read and write storage are asked for, in that order.
        assertArrayEquals( new String[]{ READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE },
                shadowOf( activity ).getLastRequestedPermission().requestedPermissions );

        shadowOf( activity.getApplication() ).grantPermissions( READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE );
        // Granting both gives authorised, even with the rationale flag still set.
        assertEquals( "authorised", call( context, "authorisationStatus" ).getAsString() );
        assertTrue( call( context, "hasAuthorisation" ).getAsBool() );
    }

    @Test
    public void openDeviceSettingsOpensTheAppsDetails() throws Exception
    {
        assertTrue( call( context, "canOpenDeviceSettings" ).getAsBool() );
        assertTrue( call( context, "openDeviceSettings" ).getAsBool() );
        Intent settings = shadowOf( activity ).getNextStartedActivity();
        assertEquals( Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction() );
        // The settings intent opens this app's own details page, named by its package uri.
        assertEquals( "package:com.obrovo.horsesforsale", settings.getDataString() );
    }

    @Test
    public void theSystemPickersResultIsSelectedAndStored() throws Exception
    {
        Uri image = media.add( "image/png", folder.newFile( "a.png" ), true );
        Uri video = media.add( "video/mp4", folder.newFile( "b.mp4" ), false );

        ShadowActivity.IntentForResult picker = browse( true, "image", 2, "image/*", true );
        Intent result = new Intent();
        // Both uris come back in the result's clip data, and the selection keeps them in that
        // order.
        result.setClipData( ClipData.newRawUri( "", image ) );
        result.getClipData().addItem( new ClipData.Item( video ) );
        shadowOf( activity ).receiveResult( picker.intent, Activity.RESULT_OK, result );
        assertSelected( image, video );

        // A maximum of one turns multiple selection off, and the single uri comes back as the
        // intent's data.
        picker = browse( true, "video", 1, "video/*", false );
        shadowOf( activity ).receiveResult( picker.intent, Activity.RESULT_OK, new Intent().setData( video ) );
        assertSelected( video );

        // Type all joins both filters with a bar; with maximum 0, multiple selection stays off.
        picker = browse( true, "all", 0, "image/*|video/*", false );
        shadowOf( activity ).receiveResult( picker.intent, Activity.RESULT_CANCELED, null );
        // A cancelled result, with no data, gives the cancel event.
        assertEquals( "camerarollextended:cancel", lastEvent( context )[0] );
    }

    @Test
    public void theExtensionsPickerSelectsUpToMaximumCount() throws Exception
    {
        Uri first = media.add( "image/png", folder.newFile( "a.png" ), true );
        Uri second = media.add( "image/png", folder.newFile( "b.png" ), false );
        media.add( "image/png", folder.newFile( "c.png" ), true );
        // Three images and one video; the image list must leave the video out.
        media.add( "video/mp4", folder.newFile( "d.mp4" ), true );

        ListView list = openPicker( "image", 2 );
        assertEquals( 3, list.getCount() );
        for (int i = 0; i < 3; i++)
        {
            list.performItemClick( null, i, i );
        }
        // The third click is refused once two items are checked.
        assertEquals( 2, list.getCheckedItemCount() );
        ((ViewGroup) list.getParent()).getChildAt( 1 ).performClick();
        // The click on the second child of the list's parent confirms the checked items, in list
        // order.
        assertSelected( first, second );

        list = openPicker( "all", 0 );
        assertEquals( 4, list.getCount() );
        list.performItemClick( null, 0, 0 );
        list.performItemClick( null, 3, 3 );
        // With type all and maximum 0, checking the fourth item after the first still leaves only
        // one checked.
        assertEquals( 1, list.getCheckedItemCount() );
        ((Activity) list.getContext()).onBackPressed();
        // Going back out of the picker without confirming gives the cancel event.
        assertEquals( "camerarollextended:cancel", lastEvent( context )[0] );
    }

    /**
     * Asks for the system picker and returns the intent started for a result; the document intent
     * travels inside it as EXTRA_INTENT.
     */
    private ShadowActivity.IntentForResult browse( boolean useNativePicker, String type, int maximumCount, String mimetype, boolean multiple ) throws Exception
    {
        assertTrue( call( context, "browseForAsset", useNativePicker, type, maximumCount, "Pick" ).getAsBool() );
        ShadowActivity.IntentForResult picker = shadowOf( activity ).getNextStartedActivityForResult();
        Intent documents = picker.intent.getParcelableExtra( Intent.EXTRA_INTENT );
        assertEquals( Intent.ACTION_OPEN_DOCUMENT, documents.getAction() );
        assertEquals( mimetype, documents.getType() );
        // The default is the opposite of the expected value, so the check fails if the extra is
        // absent.
        assertEquals( multiple, documents.getBooleanExtra( Intent.EXTRA_ALLOW_MULTIPLE, !multiple ) );
        return picker;
    }

    /**
     * Builds the extension's own picker from the started intent and checks its title; the list is
     * the first child of the first child of the content view.
     */
    private ListView openPicker( String type, int maximumCount ) throws Exception
    {
        assertTrue( call( context, "browseForAsset", false, type, maximumCount, "Horses" ).getAsBool() );
        Activity picker = Robolectric.buildActivity( MultiImagePickerActivity.class, shadowOf( activity ).getNextStartedActivity() ).setup().get();
        assertEquals( "Horses", picker.getTitle().toString() );
        return (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById( android.R.id.content )).getChildAt( 0 )).getChildAt( 0 );
    }

    // The last event selects these assets, each stored at full resolution with a file.
    private void assertSelected( Uri... uris ) throws Exception
    {
        String[] event = lastEvent( context );
        assertEquals( "camerarollextended:select", event[0] );
        JSONArray assets = new JSONObject( event[1] ).getJSONArray( "assets" );
        assertEquals( uris.length, assets.length() );
        for (int i = 0; i < uris.length; i++)
        {
            assertEquals( uris[i].toString(), assets.getJSONObject( i ).getString( "url" ) );
            // Assets with no DATA path, such as the video and b.png, must still yield an existing
            // file here.
            String path = call( context, "getNativePathForAsset", uris[i].toString(), "full:resolution" ).getAsString();
            assertTrue( new File( path ).exists() );
        }
    }
}
