/*
 * Copies the file at a given path into the public DCIM directory on a background thread, asks the
 * media scanner to index the copy, and reports the outcome as an extension event. doInBackground
 * returns the string "complete" on success or the caught exception's localized message otherwise.
 * onPostExecute runs after it on the main thread and chooses the complete or error event by
 * comparing against that same string.
 */
package com.elsarix.extension.camerarollextended.assets.tasks;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.assets.Asset;
import com.elsarix.extension.camerarollextended.assets.AssetStore;
import com.elsarix.extension.camerarollextended.events.CameraRollExtendedEvent;
import com.elsarix.extension.camerarollextended.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AddFileTask extends AsyncTask<Void, Void, String> {
    public static final String TAG = "AddFileTask";

    private String _path;
    private String _filename;
    private IExtensionContext _extensionContext;
    private Context _context;

    public AddFileTask(IExtensionContext extensionContext, String path, String filename) {
        _extensionContext = extensionContext;
        _path = path;
        _filename = filename;
        _context = extensionContext.getActivity();

    }

    @Override
    protected String doInBackground(Void... voids) {
        // The sentinel "complete" is exactly what onPostExecute compares against; a caught
        // exception replaces it with its message, and a null message also falls into the error
        // branch.
        String result = "complete";
        try {

            File currentFile = new File(_path);
            Asset asset = new Asset();
            asset.uri = Uri.fromFile(currentFile);
            Asset.populateAssetFromUri(_context, asset);

            File externalPublicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // The copy keeps the source file's name, so FileOutputStream truncates and overwrites
            // any DCIM file already using that name.
            File copyFile = new File(externalPublicDir, currentFile.getName());

            try (InputStream in = new FileInputStream(currentFile);
                 OutputStream out = new FileOutputStream(copyFile)) {
                AssetStore.copy(in, out);
            }

            // scanFile returns at once and its callback only logs, so the complete event can be
            // dispatched before scanning has finished.
            MediaScannerConnection.scanFile(_context, new String[]{copyFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Logger.d(TAG, "onScanCompleted: %s", path);
                    Logger.d(TAG, "-> uri=%s", uri);
                }
            });

        } catch (Exception e) {
            result = e.getLocalizedMessage();
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            if ("complete".equals(result)) {
                Logger.d(TAG, "COMPLETE::%s", result);
                _extensionContext.dispatchEvent("camerarollextended:addfile:complete", "{}");
            } else {
                Logger.d(TAG, "ERROR::%s", result);
                _extensionContext.dispatchEvent("camerarollextended:addfile:error",
                        CameraRollExtendedEvent.formatErrorForEvent(2, result));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
