/*
 * Loads images asynchronously on AsyncTasks, with at most maxConnections loads in flight, and
 * reports each result through an OnImageReceived callback. Each request is wrapped in a holder.
 * addToQueue either launches the holder or parks it in a shared static queue, and each finished
 * task frees its slot through removeConnection, which launches the oldest waiting holder. Lookups
 * go to an in-memory LRU cache, then to the app's disk image cache, then to the network, all keyed
 * by the URL followed by the compression value. A successful result is also handed to queued
 * holders asking for the same URL and compression.
 */
package com.meltenex.bcubeappcore.bkmimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import androidx.collection.LruCache;

import com.meltenex.bcubeappcore.bkmcache.BKMCache;
import com.meltenex.bcubeappcore.bkmcache.BKMCacheFactory;
import com.meltenex.bcubeappcore.bkmlog.BKMLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class BKMImageV2 {

	//--Variables de clase--------------------------------------------------------------------------
    public static int maxConnections 									= 3;
    /**
     * Counts tasks launched and not yet finished; it changes only inside the synchronized
     * addConnection and removeConnection.
     */
    private static int currentConnections 								= 0;
    /**
     * Holds waiting requests. New holders are inserted at index 0 and the next one to run is taken
     * from the end, so they run in arrival order.
     */
    private static ArrayList<BKMImageHolder> queue 						= new ArrayList<>();
    public static int fastCacheMaxItems									= 100;

    /**
     * Maximum heap in kilobytes, so the budget uses the same unit that sizeOf returns.
     */
    private final static int maxMemory 									= (int) (Runtime.getRuntime().maxMemory() / 1024);
    /**
     * One eighth of the heap in kilobytes; a 256 MB heap gives 262144 KB / 8 = 32768 KB for the
     * memory cache.
     */
    public static int fastCacheMaxBytes 								= maxMemory / 8;
    /**
     * Built once with the budget computed at class load. The least recently used entries are
     * evicted once the summed sizeOf values exceed that budget.
     */
    private static LruCache<String, Bitmap> mMemoryCache 				= new LruCache<String, Bitmap>(fastCacheMaxBytes) {
		@SuppressLint("NewApi")
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// The cache size will be measured in kilobytes rather than
			// number of items.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
	            // A 400x300 ARGB_8888 bitmap is 400*300*4 = 480000 bytes, counted as 468 KB after
	            // integer division.
	            return bitmap.getByteCount() / 1024;
	        } else {
	            // Older platforms lack getByteCount, so the size comes from the row stride times
	            // the height.
	            return bitmap.getHeight() * bitmap.getRowBytes() / 1024;
	        }
		}
	};
	//----------------------------------------------------------------------------------------------


	//----------------------------------------------------------------------------------------------
    public static interface OnImageReceived {
    	
    	/**
    	 * Called on the UI thread with a non-null bitmap, both for the request that ran and for
    	 * any queued duplicates it satisfied.
    	 */
    	public void bkmImageReceived(BKMImageResponseV2 response);
    	/**
    	 * Called when no bitmap came out. errorType is set only when an exception escaped loading,
    	 * and stays null when the bytes just failed to decode.
    	 */
    	public void bkmImageReceivedWithError(BKMImageResponseV2 response);
    	/**
    	 * Called synchronously from getImage, on the caller's thread, when the url is null or
    	 * empty or the context is null.
    	 */
    	public void bkmImageInvalidParams(String url, boolean ignoreCache, Context ctx);
    	
    }
    //----------------------------------------------------------------------------------------------
    
    
  //----------------------------------------------------------------------------------------------
    private static class BKMImageHolder {
    	private String url;
    	private boolean ignoreCache;
    	private Context ctx;
    	private OnImageReceived callback;
    	/**
    	 * Passed to BitmapFactory as inSampleSize and appended to every cache key, so the same URL
    	 * at two compressions is cached twice.
    	 */
    	private int compression;
    	/**
    	 * Set by getBitmap on the worker thread and copied into the response before the task
    	 * returns.
    	 */
    	private boolean loadedFromFastCache 	= false; 
    	private boolean loadedFromSlowCache 	= false; 
    }
    //----------------------------------------------------------------------------------------------
    
    
    //----------------------------------------------------------------------------------------------
    private synchronized static void addFastCacheItem(String key, Bitmap bitmap) {
    	// Null keys and values are dropped here because LruCache.put rejects null arguments.
    	if(key != null && bitmap != null) {
    		mMemoryCache.put(key, bitmap);
    	}
    }
    //----------------------------------------------------------------------------------------------
    
    
    //----------------------------------------------------------------------------------------------
	public static void cleanCache() {
		// Empties only the memory cache; the disk cache from BKMCacheFactory is left as it is.
		mMemoryCache.evictAll();
	}
	//----------------------------------------------------------------------------------------------
	
	
	//----------------------------------------------------------------------------------------------
	private static Bitmap getCompressedBitmap(Bitmap bitmap, int compression) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Re-encodes the bitmap as JPEG at the given quality (0 to 100) and decodes it again, so
		// the returned bitmap carries the JPEG's lossy artefacts.
		bitmap.compress(Bitmap.CompressFormat.JPEG, compression, out);
		byte[] result = out.toByteArray();
		return BitmapFactory.decodeByteArray(result, 0, result.length);
	}
	//----------------------------------------------------------------------------------------------
    
    
    //----------------------------------------------------------------------------------------------
    private static Bitmap getBitmap(BKMImageHolder holder) throws IOException {
    	Bitmap bm				 							= null;
    	boolean ignoreCache									= holder.ignoreCache;
    	String url		 									= holder.url;
    	Context ctx 										= holder.ctx;

    	// Built before any cache lookup, so a malformed url throws MalformedURLException even when
    	// the image is already cached.
    	URL imageUrl 										= new URL(url);
    	BKMCache cache 										= BKMCacheFactory.getImageCache(ctx);
    	
    	if(!ignoreCache) {
    		// Posible la imagen este en el cache rapido
    		bm 												= mMemoryCache.get(url + holder.compression);
    		
    		// En el caso de hacerlo, registro el origen de la imagen
    		holder.loadedFromFastCache 						= bm != null ? true : false;

    		// En el caso de que no este en el cache rapido, verifico en el lento.
    		if(bm == null) {
    			// Example key: url "a.png" with compression 2 gives "a.png2". A disk hit is not
    			// copied into the memory cache.
    			bm 											= cache.getBitmapWithId(url + holder.compression);
    			holder.loadedFromSlowCache 					= bm != null ? true : false;
    		}
    	}
    	
    	
    	// Reached on a cache miss or when ignoreCache is set. The whole response body is buffered
    	// in memory before decoding.
    	if(bm == null) {
    		InputStream inputStream 						= imageUrl.openStream();
    		ByteArrayOutputStream outputStream 				= new ByteArrayOutputStream();

    		int i;
    		byte[] buffer 									= new byte[1024];
    		while((i = inputStream.read(buffer)) != -1) {
    			outputStream.write(buffer, 0, i);
    		}
    		byte[] imageData 								= outputStream.toByteArray();
    		
    		// Cierro inputstream
    		try {inputStream.close();} catch (Exception e) {}
    		
    		// Intento crear el bitmap
    		try {
    			BitmapFactory.Options options 				= new BitmapFactory.Options();
    			// inSampleSize 2 decodes at half the width and half the height, a quarter of the
    			// pixels; values of 1 or less decode at full size.
    			options.inSampleSize 						= holder.compression;
        		bm 											= BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

        		if(!ignoreCache) {
            		if(bm != null) {
            			// The subsampled bitmap goes into both caches under the
            			// compression-specific key, so later hits skip both the download and the
            			// decoding.
            			addFastCacheItem(url + holder.compression, bm);
            			cache.addBitmap(bm, url + holder.compression);
            		}
            	}
    		} catch (Exception e) {
    			// A decode failure ends here with bm still null, and the task reports it through
    			// bkmImageReceivedWithError with no errorType.
    			e.printStackTrace();
    		}
    	}
    	
    	return bm;
    }
    //----------------------------------------------------------------------------------------------
    
    
    //---------------------------------------------------------------------------------------------
    private static Bitmap getImage(BKMImageHolder holder) throws IOException {
		// A missing url or context returns null without any lookup, and the task then reports it
		// as an error.
		if(holder.url != null && holder.ctx != null) {
			return getBitmap(holder);
		} else {
			return null;
		}
	}
    //---------------------------------------------------------------------------------------------
    
    
    //----------------------------------------------------------------------------------------------
    private static class ImageAsyncTask extends AsyncTask<Void, Void, BKMImageResponseV2> {

    	//--Variables-------------------------------------------------------------------------------------
    	private BKMImageHolder holder			= null;
    	//------------------------------------------------------------------------------------------------
    	
    	
    	//------------------------------------------------------------------------------------------------
    	public ImageAsyncTask(BKMImageHolder holder) {
    		this.holder 						= holder;
    	}
    	//------------------------------------------------------------------------------------------------
    	

		@Override
		protected BKMImageResponseV2 doInBackground(Void... params) {
			// Filled field by field, so an exception leaves bm and url null, the cache flags
			// false, and only errorType set.
			BKMImageResponseV2 resp				= new BKMImageResponseV2();
			try {
				Bitmap bmp 						= getImage(holder);
				
				resp.fromFastCache 				= holder.loadedFromFastCache;
				resp.fromSlowCache 				= holder.loadedFromSlowCache;
				resp.url 						= holder.url;
				resp.bm							= bmp;
			} catch (MalformedURLException e) {
				// MalformedURLException must be caught before IOException because it is a
				// subclass; in the other order this catch would not compile.
				resp.errorType 					= BKMImageResponseV2.ErrorType.URL_MALFORMED;
			} catch (IOException e) {
				resp.errorType 					= BKMImageResponseV2.ErrorType.IOEXCEPTION;
			} catch (Exception e) {
				resp.errorType 					= BKMImageResponseV2.ErrorType.OTHER;
			}
			
			return resp;
		}
		
		@Override
		protected void onPostExecute(BKMImageResponseV2 result) {
			if(result.bm != null) {
				holder.callback.bkmImageReceived(result);
				BKMLog.logD("Image received" + holder.url);
				
				ArrayList<BKMImageHolder> toRemove 			= new ArrayList<>();
				// Queued holders for the same URL (case-insensitive) and compression get this
				// result instead of starting their own download, and are taken off the queue.
				for(BKMImageHolder h : queue) {
					if(holder.url.equalsIgnoreCase(h.url)) {
						if(holder.compression == h.compression) {
							h.callback.bkmImageReceived(result);
							toRemove.add(h);
						}
					}
				}
				
				queue.removeAll(toRemove);
				toRemove.clear();
				
			} else {
				holder.callback.bkmImageReceivedWithError(result);
			}
			
			// Runs on both success and failure, so every launched task gives back its slot and may
			// start the next waiting holder.
			removeConnection(holder);			

			super.onPostExecute(result);	
		}
    	
    }
    //----------------------------------------------------------------------------------------------
    
    
    //----------------------------------------------------------------------------------------------
    private synchronized static void addConnection() {
		currentConnections++;
	}
	//----------------------------------------------------------------------------------------------
    
    
    //----------------------------------------------------------------------------------------------
    private synchronized static void removeConnection(BKMImageHolder holder) {
    	
    	// Remuevo el dato del queue
    	queue.remove(holder);
    	
		// Si puedo remover una conexion lo hago
    	if(currentConnections > 0) {
    		// The guard keeps the counter from going below zero.
    		currentConnections--;
    	}
    	
    	// Si hay una conexion disponible tomo el primero en llegar
    	if(currentConnections < maxConnections) {
    		if(queue.size() > 0) {
    			// Requests A, B and C queued in that order leave the list as [C, B, A], so A is
    			// launched first.
    			BKMImageHolder item = queue.get(queue.size() - 1);
    			queue.remove(item);
    			
    			if(item != null) {
            		// Lanzo la conexion
    				launchConnection(item);
    			}
        	}
    	}
    }
    //----------------------------------------------------------------------------------------------
    
    
    //----------------------------------------------------------------------------------------------
    private synchronized static void addToQueue(BKMImageHolder holder) {
    	// Runs at once while fewer than maxConnections tasks are active; with the default of 3, a
    	// fourth concurrent request waits.
    	if(currentConnections < maxConnections) {
			launchConnection(holder);
	    }
		
    	else {
    		queue.add(0, holder);
    	}
	}
	//----------------------------------------------------------------------------------------------
    
    
  //----------------------------------------------------------------------------------------------
    private static void launchConnection(BKMImageHolder holder) {
    	// The slot is counted before the task starts. launchConnection is only called from the
    	// synchronized addToQueue and removeConnection.
    	addConnection();
		new ImageAsyncTask(holder).execute();
		BKMLog.logD("Start Image" + holder.url);
    }
  //----------------------------------------------------------------------------------------------
    
    
    //----------------------------------------------------------------------------------------------
    public static void getImage(String url, int compression, boolean ignoreCache, Context ctx, OnImageReceived callback) {
    	
    	// Without a callback nothing can be reported, so the request is dropped without notice.
    	if(callback == null) {
    		return;
    	}
    	
		if(url == null || url.length() == 0 || ctx == null) {
			callback.bkmImageInvalidParams(url, ignoreCache, ctx);
			BKMLog.logD("Invalid params " + url);
		} else {
			BKMLog.logD("Request Image " + url);
			BKMImageHolder holder 				= new BKMImageHolder();
			holder.url 							= url;
			holder.ignoreCache 					= ignoreCache;
			holder.ctx 							= ctx;
			holder.callback 					= callback;
			holder.compression					= compression;
			// Holders are not deduplicated here. Identical requests that launch at once each
			// download, while queued ones are served when an earlier identical request succeeds.
			addToQueue(holder);
		}
	}
    //----------------------------------------------------------------------------------------------
    
    
    //----------------------------------------------------------------------------------------------
    public synchronized static void cleanAllPendingItems() {
    	// Drops only waiting holders; tasks already launched still finish and call their
    	// callbacks.
    	queue.clear();
    }
    //----------------------------------------------------------------------------------------------
	
}
