/*
 * Serves the extension's camera-roll requests: permission status and requests, opening the app's
 * settings page, launching a picker, and loading or exporting assets through a lazily created
 * AssetsController. browseForAsset either starts the system document chooser or hands control to
 * MultiImagePickerActivity. The chooser's result comes back to onActivityResult under
 * BROWSE_REQUEST_CODE and becomes stored assets plus a select or cancel event. Bitmap loads run
 * one at a time: loadAssetByURL queues a LoadAssetRepresentationTask, checkLoadQueue starts one
 * only while _loadInProgress is false, and cleanupCacheForAsset clears the flag and starts the
 * next.
 */
package com.elsarix.extension.camerarollextended.controller;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.adobe.fre.FREBitmapData;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.activities.MultiImagePickerActivity;
import com.elsarix.extension.camerarollextended.assets.Asset;
import com.elsarix.extension.camerarollextended.assets.AssetStore;
import com.elsarix.extension.camerarollextended.assets.AssetsController;
import com.elsarix.extension.camerarollextended.controller.tasks.GetFileForAssetAsyncTask;
import com.elsarix.extension.camerarollextended.controller.tasks.LoadAssetRepresentationTask;
import com.elsarix.extension.camerarollextended.events.CameraRollExtendedEvent;
import com.elsarix.extension.camerarollextended.permissions.Authorisation;
import com.elsarix.extension.camerarollextended.utils.Errors;
import com.elsarix.extension.camerarollextended.utils.FREImageUtils;
import com.elsarix.extension.camerarollextended.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public class CameraRollExtendedController
        extends ActivityStateListener
{

    public static final String TAG = "CameraRollExtendedController";
    /**
     * Set when a queued load task starts. Within this class only cleanupCacheForAsset resets it,
     * so later loads wait until that call is made.
     */
    private boolean _loadInProgress = false;

    public CameraRollExtendedController(final IExtensionContext eContext)
    {
        this.extContext = eContext;

        _loadQueue = new ArrayList<>();

        //
        //  Authorisation
        //
        _auth = new Authorisation(this.extContext);

        // _permissions is built from a required list holding read storage and an optional list
        // holding write storage. The resulting array is the one that authorisationStatus,
        // hasAuthorisation and requestAuthorisation check or request.
        _permissions = Authorisation.filterOptionalPermissionsFromManifest(
                eContext.getActivity(),
                Arrays.asList(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}),
                Arrays.asList(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
        );

    }

    public void dispose()
    {
        // Only loads that have not started are dropped; a task already executing is not cancelled
        // here.
        _loadQueue.clear();

        if (_assetsController != null)
        {
            _assetsController.dispose();
            _assetsController = null;
        }
    }

    public Activity getActivity()
    {
        if (extContext != null)
        {
            return extContext.getActivity();
        }
        return null;
    }

    //
    //  FUNCTIONALITY
    //

    public String authorisationStatus()
    {
        Logger.d(TAG, "authorisationStatus()");
        // The checks run in order: a full grant wins, then whether a rationale should be shown,
        // and anything else is not_determined.
        if (_auth.hasPermissions(_permissions))
        {
            return "authorised";
        }
        if (_auth.shouldExplainPermissions(_permissions))
        {
            return "should_explain";
        }
        return "not_determined";
    }

    public boolean hasAuthorisation()
    {
        Logger.d(TAG, "hasAuthorisation()");
        return _auth.hasPermissions(_permissions);
    }

    public boolean requestAuthorisation()
    {
        Logger.d(TAG, "requestAuthorisation()");
        return _auth.requestPermissions(_permissions);
    }


    public boolean canOpenDeviceSettings()
    {
        return true;
    }

    public boolean openDeviceSettings()
    {
        Logger.d(TAG, "openDeviceSettings()");
        try
        {

            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI points the settings screen at this app's own details page.
            intent.setData(Uri.fromParts("package", extContext.getActivity().getPackageName(), null));
            extContext.getActivity().startActivity(intent);

        }
        catch (Exception e)
        {
            // Any failure to build or start the intent is reported and turned into false rather
            // than thrown to the caller.
            Errors.handleException(e);
            return false;
        }

        return true;
    }


    public boolean browseForAsset(final BrowseOptions options)
    {
        Logger.d(TAG, "browseForAsset()");

        if (options.useNativePicker)
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);

            intent.addCategory(Intent.CATEGORY_OPENABLE);

            if ("video".equals(options.type))
            {
                intent.setType("video/*");
            }
            else if ("image".equals(options.type))
            {
                intent.setType("image/*");

            }
            else
            {
                // Any type other than video or image asks for both families; EXTRA_MIME_TYPES
                // carries the two types as a list.
                intent.setType("image/*|video/*");
                String[] mimeTypes = {"image/*", "video/*"};
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }

            // Multiple selection is enabled only when maximumCount is above 1; the count itself is
            // not passed to the chooser.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, options.maximumCount > 1);

            extContext.getActivity().startActivityForResult(
                    Intent.createChooser(intent, options.title),
                    BROWSE_REQUEST_CODE);

        }
        else
        {

            // The context is handed over through a static field set before the activity starts,
            // while the options travel in the intent as an extra.
            MultiImagePickerActivity.extContext = extContext;
            Intent intent = new Intent(extContext.getActivity().getApplicationContext(), MultiImagePickerActivity.class);
            intent.putExtra("options", options);
            extContext.getActivity().startActivity(intent);

        }

        return true;
    }

    //
    //  ASSETS
    //

    public boolean loadAssetByURL(final String assetUrl, final String conSize)
    {
        Logger.d(TAG, "loadAssetByURL( %s, %s )", assetUrl, conSize);

        Asset asset = assets().assetStore.getAssetByUrl(assetUrl, conSize);
        // A cached asset without a bitmap counts as not loaded, so it is queued and fetched again.
        if (asset == null || asset.bitmap == null)
        {
            _loadQueue.add(new LoadAssetRepresentationTask(this.extContext, this.extContext.getActivity(), assets().assetStore, assetUrl, conSize));
            checkLoadQueue();
        }
        else
        {
            //  Already have an asset for URL - return it
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    CameraRollExtendedController.this.extContext.dispatchEvent(
                            "camerarollextended:asset:loaded",
                            CameraRollExtendedEvent.formatAssetForEvent(asset)
                    );

                }
            }, 200);
        }
        return true;
    }

    public boolean getAssetBitmapData(final String assetUrl, FREBitmapData bitmapData, final String conSize)
    {
        Logger.d(TAG, "getAssetBitmapData( %s, bd, %s )", assetUrl, conSize);
        boolean success = false;

        //  Get the asset
        Asset asset = assets().assetStore.getAssetByUrl(assetUrl, conSize);
        if (asset != null)
        {
            try
            {
                success = FREImageUtils.drawBitmapToBitmapData(asset.bitmap, bitmapData);
            }
            catch (Exception e)
            {
                Errors.handleException(e);
            }
        }
        else
        {
            Logger.d(TAG, "getAssetBitmapData: ERROR: NO ASSET LOADED");
        }

        // The store entry is cleaned up whether drawing succeeded, failed or found no asset, so
        // each load supports a single fetch through this method.
        assets().assetStore.cleanupAssetByUrl(assetUrl, conSize);

        return success;
    }


    public void cleanupCache()
    {
        Logger.d(TAG, "cleanupCache()");
        assets().assetStore.cleanupCache();
        // System.gc is only a request to the runtime to reclaim the released bitmaps.
        System.gc();
    }

    public void cleanupCacheForAsset(String url)
    {
        // The whole cache is cleared, not just one entry. The load flag is then released and the
        // next queued load starts, which is what moves the queue forward.
        assets().assetStore.cleanupCache();
        System.gc();
        _loadInProgress = false;
        checkLoadQueue();
    }

    public String getNativePathForAsset(String assetUrl, String conSize)
    {
        return assets().getNativePathForAsset(assetUrl, conSize);
    }

    public boolean getNativePathForAssetAsync(String assetUrl, String conSize)
    {
        try
        {
            // The lookup may return null and is passed on as is. True here means only that the
            // task was started, not that a path was found.
            Asset asset = assets().assetStore.getAssetByUrl(assetUrl, conSize);
            new GetFileForAssetAsyncTask(this.extContext, assets().assetStore, asset).execute();

        }
        catch (Exception e)
        {
            Errors.handleException(e);
            return false;
        }
        return true;
    }

    public AssetsController assets()
    {
        // Created on first use; dispose sets it back to null, so a later call builds a fresh
        // controller.
        if (_assetsController == null)
        {
            _assetsController = new AssetsController(this.extContext);
        }
        return _assetsController;
    }

    //
    //  ACTIVITY RESULT
    //

    public static final int BROWSE_REQUEST_CODE = 500345;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        if (requestCode == BROWSE_REQUEST_CODE)
        {
            // Any result code other than RESULT_OK, such as the user backing out, dispatches
            // cancel with an empty payload.
            if (resultCode == Activity.RESULT_OK)
            {
                //  A list with the selected assets
                ArrayList<Asset> assets = new ArrayList<Asset>();

                if (data != null)
                {
                    ClipData clipData = data.getClipData();

                    // Multi-selection results arrive in ClipData, while a single pick is read from
                    // getData instead.
                    if (clipData != null)
                    {
                        for (int i = 0; i < clipData.getItemCount(); i++)
                        {
                            Uri imageUri = clipData.getItemAt(i).getUri();
                            Asset asset = new Asset();
                            asset.uri = imageUri;
                            assets.add(asset);

                            // Persisting read access keeps the document URI openable beyond this
                            // result; a failure to take it is only printed and the asset is still
                            // kept.
                            getRequiredPermissions(imageUri);

                        }
                    }
                    else
                    {
                        Uri imageUri = data.getData();
                        Asset asset = new Asset();
                        asset.uri = imageUri;
                        assets.add(asset);

                        getRequiredPermissions(imageUri);
                    }
                }

                //  Populate each asset, copying it into the application where required

                for (Asset asset : assets)
                {
                    // Each asset has its own try, so one failing URI does not stop the rest. A
                    // failed asset also stays in the list and is still included in the select
                    // event.
                    try
                    {
                        Asset.populateAssetFromUri(extContext.getActivity().getApplicationContext(), asset);
                        // Only assets the store says need it are copied into the application
                        // before being added to the store.
                        if (AssetStore.shouldCopyAssetToApplication(asset))
                        {
                            assets().assetStore.copyAssetToApplication(asset);
                        }

                        assets().assetStore.addAsset(asset);
                    }
                    catch (Exception e)
                    {
                        Errors.handleException(e);
                    }
                }

                if (extContext != null)
                {
                    extContext.dispatchEvent(
                            "camerarollextended:select",
                            CameraRollExtendedEvent.formatAssetsForEvent(assets)
                    );
                }
            }
            else
            {
                if (extContext != null)
                {
                    extContext.dispatchEvent(
                            "camerarollextended:cancel",
                            ""
                    );
                }
            }
        }
    }

    private void getRequiredPermissions(Uri imageUri)
    {
        try
        {
            getActivity().getContentResolver().takePersistableUriPermission(
                    imageUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void checkLoadQueue()
    {
        // At most one task is started per call, taken from the front of the queue so loads run in
        // the order they were requested.
        if (!_loadInProgress && !_loadQueue.isEmpty())
        {
            try
            {
                // The task is removed and the flag set before execute. If execute throws, the task
                // is not requeued and _loadInProgress stays true.
                LoadAssetRepresentationTask loadTask = _loadQueue.remove(0);
                _loadInProgress = true;
                loadTask.execute();
            }
            catch (Exception e)
            {
                Errors.handleException(e);
            }
        }
    }


    /**
     * Public, and read from the delayed runnable in loadAssetByURL as well as from getActivity.
     */
    public IExtensionContext extContext;


    private AssetsController _assetsController;

    private Authorisation _auth;
    /**
     * Filled once in the constructor and never changed afterwards.
     */
    private String _permissions[];

    /**
     * Pending load tasks in request order, drained one at a time by checkLoadQueue.
     */
    private ArrayList<LoadAssetRepresentationTask> _loadQueue;
}
