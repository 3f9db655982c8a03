/*
 * Downloads an image's raw bytes from a URL and decodes them into a Bitmap, reading from and
 * filling the app's image byte cache keyed by the URL's string form. Set the static context before
 * any call, and set url and ignoreCache before calling getImage. With ignoreCache on, the cache is
 * neither read nor written.
 */
package com.meltenex.bcubeappcore.bkmimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meltenex.bcubeappcore.bkmcache.BKMCache;
import com.meltenex.bcubeappcore.bkmcache.BKMCacheFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BKMImage {

	//--Variables de instancia----------------------------------------------------------------------
	public static Context ctx;
	public URL url										= null;
	public boolean ignoreCache				 			= false;
	//----------------------------------------------------------------------------------------------


	//----------------------------------------------------------------------------------------------
	public byte[] getImageBytes(URL url) throws IOException {
		byte[] imageData									= null;

		String name 										= url.toString();
		BKMCache cache 										= BKMCacheFactory.getImageCache(ctx);
		// When ignoreCache is true this lookup is skipped, so imageData stays null and the
		// download below runs on every call.
		if(!ignoreCache) {
			imageData										= cache.getItemBytesWithId(name);
		}


		if(imageData == null) {
			InputStream inputStream 						= url.openStream();
			ByteArrayOutputStream outputStream 				= new ByteArrayOutputStream();

			int i;
			byte[] buffer 									= new byte[1024];
			// Copies the stream in 1 KB chunks until read returns -1 at end of stream; a 2500-byte
			// image takes three reads of 1024, 1024 and 452 bytes.
			while((i = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, i);
			}
			imageData 										= outputStream.toByteArray();

			if(!ignoreCache) {
				if(imageData != null) {
					if(name != null) {
						cache.addItemWithBytes(imageData, name);
					}
				}
			}
			try {inputStream.close();} catch (Exception e) {}
		}

		return imageData;
	}
	//----------------------------------------------------------------------------------------------


	//----------------------------------------------------------------------------------------------
	public Bitmap getImage() throws IOException {
		if(url != null) {
			byte[] img 										= getImageBytes(url);
			// decodeByteArray returns null when the bytes are not a decodable image, so callers
			// can get null here as well as for a missing url.
			return BitmapFactory.decodeByteArray(img, 0, img.length);
		} else {
			return null;
		}
	}
	//----------------------------------------------------------------------------------------------

}
