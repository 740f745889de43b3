/*
 * Lists the media store's images, videos or both as checkable rows named by display name, and
 * reports the checked ones to the controller. onCreate reads the BrowseOptions from the intent,
 * fills two parallel lists of uris and names, and builds the list with a Done button.
 * finishWithResult turns the checked rows into ClipData and calls the controller's
 * onActivityResult directly, as the system picker's result would.
 */
package com.elsarix.extension.camerarollextended.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.controller.BrowseOptions;
import com.elsarix.extension.camerarollextended.controller.CameraRollExtendedController;

import java.util.ArrayList;

// The extension's own picker: the media store's images and/or videos, picked as the system's are.
public class MultiImagePickerActivity extends Activity
{
    /**
     * Must be set to the CameraRollExtendedContext before this activity starts, because
     * finishWithResult casts it to reach the controller.
     */
    public static IExtensionContext extContext;

    private ListView _list;
    /**
     * Row i of the list is _uris.get(i) and _names.get(i); images are added before videos.
     */
    private final ArrayList<Uri> _uris = new ArrayList<>();
    private final ArrayList<String> _names = new ArrayList<>();

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The intent must carry a BrowseOptions under "options", or the next line throws.
        BrowseOptions options = (BrowseOptions) getIntent().getSerializableExtra( "options" );
        setTitle( options.title );
        if (!"video".equals( options.type ))
        {
            addMedia( MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
        }
        if (!"image".equals( options.type ))
        {
            addMedia( MediaStore.Video.Media.EXTERNAL_CONTENT_URI );
        }

        _list = new ListView( this );
        // A maximumCount of 1 or less gives single choice, where at most one row is checked, so
        // the limit check below never trips.
        _list.setChoiceMode( options.maximumCount > 1 ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE );
        _list.setAdapter( new ArrayAdapter<>( this, android.R.layout.simple_list_item_multiple_choice, _names ) );
        _list.setOnItemClickListener( ( parent, view, position, id ) -> {
            // A pick past maximumCount is not taken.
            if (_list.getCheckedItemCount() > Math.max( 1, options.maximumCount ))
            {
                // With maximumCount 3, checking a fourth row makes the count 4, which is over 3,
                // so that row is unchecked again.
                _list.setItemChecked( position, false );
            }
        } );
        Button done = new Button( this );
        done.setText( "Done" );
        done.setOnClickListener( view -> finishWithResult( true ) );

        LinearLayout layout = new LinearLayout( this );
        layout.setOrientation( LinearLayout.VERTICAL );
        layout.addView( _list, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 0, 1 ) );
        layout.addView( done );
        setContentView( layout );
    }

    private void addMedia( Uri collection )
    {
        String[] projection = { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME };
        // Try-with-resources closes the cursor; a null cursor adds no rows.
        try (Cursor cursor = getContentResolver().query( collection, projection, null, null, null ))
        {
            while (cursor != null && cursor.moveToNext())
            {
                // Each uri is built from the collection and the row's _ID, so it points back to
                // that media row.
                _uris.add( ContentUris.withAppendedId( collection, cursor.getLong( 0 ) ) );
                _names.add( cursor.getString( 1 ) );
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back always reports a cancel, whatever is checked.
        finishWithResult( false );
    }

    // Hands the picked items on; nothing picked is a cancel.
    private void finishWithResult( boolean done )
    {
        Intent data = new Intent();
        // The array can hold positions that were checked and then unchecked, with the value false,
        // hence the valueAt tests.
        SparseBooleanArray checked = _list.getCheckedItemPositions();
        for (int i = 0; done && i < checked.size(); i++)
        {
            ClipData.Item item = new ClipData.Item( _uris.get( checked.keyAt( i ) ) );
            if (checked.valueAt( i ) && data.getClipData() == null)
            {
                // The first checked item creates the ClipData, with no label and no mime types;
                // later ones are added to it.
                data.setClipData( new ClipData( null, new String[0], item ) );
            }
            else if (checked.valueAt( i ))
            {
                data.getClipData().addItem( item );
            }
        }
        ((CameraRollExtendedContext) extContext).controller.onActivityResult( CameraRollExtendedController.BROWSE_REQUEST_CODE,
                data.getClipData() == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data );
        // Closes the picker only after the controller has been handed the result.
        finish();
    }
}
