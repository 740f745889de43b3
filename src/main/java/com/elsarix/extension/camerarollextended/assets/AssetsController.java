/*
 * Routes the extension's asset calls. It owns an AssetStore and an AssetRequestStore built on the
 * host activity, starts AddFileTask to add files, and queues LoadAssetRequestTask objects that
 * load assets for a request. A caller first calls loadAsset, and later calls getAssetBitmapData
 * once the task has placed a result in assetRequestStore. That read draws the image into the
 * FREBitmapData and removes the result, so each result can be read only once. dispose drops
 * pending tasks and disposes both stores.
 */
package com.elsarix.extension.camerarollextended.assets;

import com.adobe.fre.FREBitmapData;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.assets.tasks.AddFileTask;
import com.elsarix.extension.camerarollextended.assets.tasks.LoadAssetRequestTask;
import com.elsarix.extension.camerarollextended.utils.Errors;
import com.elsarix.extension.camerarollextended.utils.FREImageUtils;
import com.elsarix.extension.camerarollextended.utils.Logger;

import java.io.File;
import java.util.ArrayList;

public class AssetsController
{
	
	public final static String TAG		= AssetsController.class.getSimpleName();
	
	
	///////////////////////////////////////////////////////////////////////////////////////////
    //  
    //  INITIALISATION
    //
	
	public AssetsController( IExtensionContext context )
	{
		// Kept for the activity and handed to every task this controller creates.
		_extContext = context;
		
		_loadQueue = new ArrayList<LoadAssetRequestTask>();
		
		assetStore = new AssetStore( _extContext.getActivity() );
		assetRequestStore = new AssetRequestStore( _extContext.getActivity() );
	}
	

	
	public void dispose()
	{
		// Pending load tasks are dropped without being run.
		_loadQueue.clear();
		assetStore.dispose();
		assetRequestStore.dispose();
	}
 	
	

	
 	
	///////////////////////////////////////////////////////////////////////////////////////////
    //  
    //  STORE FILE
    //
 
	/**
	 * Add the file stored at <code>filePath</code> to the assets store.
	 */
	public boolean addFile( String filePath, String filename )
	{
		Logger.d( TAG, "addFile( %s, %s )", filePath, filename );
		boolean result = false;
		try
		{
			File file = new File( filePath );
	    	// Only existence is checked here; true means the task was started, not that the file
	    	// has been added.
	    	if (file.exists())
			{
	    		new AddFileTask( _extContext, filePath, filename )
	    			.execute();
	    		result = true;
			}
	    	else
			{
	    		Logger.d( TAG, "addFile(): ERROR: file does not exist" );
			}
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return result;
	}
	
	
	

    ///////////////////////////////////////////////////////////////////////////////////////////
    //  
    //  LOADING ASSETS
    //
	//
	

    public boolean loadAsset( Asset asset, AssetRequest request )
    {
    	Logger.d( TAG, "loadAsset( %s, %s )", asset.toString(), request.toString() );
    	boolean result = false;
    	
    	try
    	{
    		// A stored full-resolution record replaces the caller's asset, so the task works with
    		// its already populated fields.
    		Asset storedAsset = assetStore.getAssetByUrl( asset.uri.toString(), "full:resolution" );
    		if (storedAsset != null)
			{
    			asset = storedAsset;
			}
    		_loadQueue.add( new LoadAssetRequestTask(_extContext, assetRequestStore, asset, request) );
    		// Each add is followed by exactly one removal, so tasks start in arrival order and the
    		// queue is empty again when this call returns.
    		checkLoadQueue();
    		result = true;
    	}
    	catch (Exception e)
		{
			Errors.handleException( e );
		}
    	
    	return result;
    }


    
    
    
    private void checkLoadQueue()
    {
    	if (!_loadQueue.isEmpty())
    	{
    		try
    		{
    			// The task is removed before execute, so one that throws is reported and not
    			// retried.
    			LoadAssetRequestTask req = _loadQueue.remove(0);
    			req.execute();
    		}
    		catch (Exception e)
	    	{
	    		Errors.handleException( e );
	    	}
    	}
    }


   
    public boolean getAssetBitmapData( Asset asset, AssetRequest request, FREBitmapData bitmapData )
	{
    	boolean result = false;
		Logger.d( TAG, "getAssetBitmapData( %s, %s, bd )", asset.toString(), request.toString() );
    	
		try
		{
			AssetRequestResult res = assetRequestStore.getAssetRequestResult( asset, request );
			if (res != null)
			{
				// The result is removed even when drawing fails, so a second call for the same
				// request logs that no result was found.
				result = FREImageUtils.drawBitmapToBitmapData( res.image, bitmapData );
				assetRequestStore.removeResult( res );
			}
			else
			{
				Logger.d( TAG, "ERROR: No result found" );
			}
		}
		catch (Exception e)
    	{
    		Errors.handleException( e );
    	}
		
		return result;
	}


	

	/////////////////////////////////////////////////////////////////////
	//
	//	NATIVE PATHS
	//
    
	public String getNativePathForAsset( String url, String representation )
	{
		// An empty string means no path could be resolved, either because the asset is unknown or
		// because no branch below applies.
		String result = "";
		Asset asset = assetStore.getAssetByUrl( url, representation );
		if (asset != null)
		{
			//	filesystem access on Android may be a little more complicated than iOS when
			//	accessing content
			
			if (asset.nativePath != null && asset.nativePath.length() > 0)
			{
				// An existing native path wins over any copied or Uri-derived location.
				result = asset.nativePath;
			}
			else if (AssetStore.shouldCopyAssetToApplication( asset ))
			{
				// Built from the app's private files directory and AssetStore.filenameForAsset, so
				// the value is only a path; nothing here checks that the file exists.
				result = _extContext.getActivity().getFilesDir().getAbsolutePath() + "/" + AssetStore.filenameForAsset( asset );
			}
			else if (asset.uri.getScheme().equals("file"))
			{
				// For a file Uri without a native path, the Uri's own path is used.
				result = asset.uri.getPath();
			}
		}
		return result;
	}
	
	
	
	
	
	/**
	 * Always returns true, whatever the device supports.
	 */
	public boolean isSupported()
	{
		//	TODO: proper detection of library support
		return true;	
	}
	
	
	
    
	
    ///////////////////////////////////////////////////////////////////////////////////////////
    //  
    //  VARIABLES
    //
	
	private IExtensionContext			_extContext;
	

	/**
	 * Pending load tasks in arrival order, taken from the front.
	 */
	private ArrayList<LoadAssetRequestTask>	_loadQueue;


    /**
     * Public so other extension code can reach the same stores this controller disposes.
     */
    public AssetStore				assetStore;
    public AssetRequestStore		assetRequestStore;

	


}
