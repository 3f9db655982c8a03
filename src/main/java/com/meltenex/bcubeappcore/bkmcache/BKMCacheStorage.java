/*
 * Keeps cache items as files in the app's private internal storage, one file per item, named from
 * a category prefix plus the hash code of the item ID. Strings and byte arrays are turned into
 * input streams and passed to storeItem, which also records the byte count on the item. Bitmaps
 * are written separately as PNG under the same name plus ".png". Reads reopen the file by the same
 * derived name, and clean deletes every file whose name starts with the category prefix. I/O
 * failures are logged and reported as false or null rather than thrown.
 */
package com.meltenex.bcubeappcore.bkmcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Scanner;

public class BKMCacheStorage {
	
	private String categoryName = null;
	private Context ctx = null;
	
	public BKMCacheStorage(String category, Context ctx) {
		categoryName = category;
		this.ctx = ctx;
	}
	
	/**
	 * Drains the whole stream into memory and leaves it open, so closing it is up to the caller.
	 */
	private byte[] readBytes(InputStream inputStream) throws IOException {
		// this dynamically extends to take the bytes you read
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		// this is storage overwritten on each iteration with bytes
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		// we need to know how may bytes were read to write them to the byteBuffer
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}

		// and then we can return your byte array.
		return byteBuffer.toByteArray();
	}
	
	/**
	 * Example: category "img" and an ID whose hashCode is -42 give "img.-42"; a null category
	 * gives "default.-42". IDs with equal hash codes map to the same file name.
	 */
	private String getCacheFileName(String itemID) {
		String fileName = null;
		if (categoryName!=null)
			fileName = categoryName + ".";
		else 
			fileName = "default.";
		return fileName + itemID.hashCode();
	}
	
	/**
	 * The file is opened with MODE_PRIVATE, which replaces any earlier file for this ID, before
	 * the input is read.
	 */
	public boolean storeItem(com.meltenex.bcubeappcore.bkmcache.BKMCacheItem item, InputStream inputstream) {
		if (item == null || item.itemID == null)  return false;
		String fileName = getCacheFileName(item.itemID);
		FileOutputStream fostream = null;
		try {
			fostream = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			BKMLog.logE("File Not Found Exception");
		}
		if (fostream == null) return false;
		byte[] fileData = null;
		try {
			fileData = readBytes(inputstream);
			// size is set from the bytes read, before the write is attempted.
			item.size = fileData.length;
		} catch (IOException e) {
			BKMLog.logE("IOException while reading bytes from input stream");
			return false;
		}
		try {
			fostream.write(fileData);
			fostream.close();
			return true;
		} catch (IOException e) {
			BKMLog.logE("IOException while writting bytes to output stream");
			return false;
		}
	}

	public boolean storeStringItem(com.meltenex.bcubeappcore.bkmcache.BKMCacheItem cacheItem, String content) {
		try {
			// Encoded as UTF-8 so the bytes stored match what getStringItem reads back on Android,
			// where the default charset is UTF-8.
			byte[] byteContent = content.getBytes("UTF-8");
			ByteArrayInputStream baisContent =  new ByteArrayInputStream(byteContent);
			return storeItem (cacheItem, baisContent);
		} catch (UnsupportedEncodingException e) {
			BKMLog.logE("Encoding not supported");
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean storeBytesItem(com.meltenex.bcubeappcore.bkmcache.BKMCacheItem cacheItem, byte[] data) {
		if (data == null)
			return false;
		ByteArrayInputStream baisContent =  new ByteArrayInputStream(data);
		return storeItem (cacheItem, baisContent);
	}

	
	public boolean storeBitmapItem(BKMCacheItem cacheItem, Bitmap imageBitmap) {
		try {
			String name = getCacheFileName(cacheItem.itemID);
			// The ".png" suffix keeps the image apart from the raw file of the same ID. Because
			// PNG is lossless, the quality argument of 90 has no effect.
			FileOutputStream fostream = ctx.openFileOutput(name + ".png", Context.MODE_PRIVATE);
			imageBitmap.compress(Bitmap.CompressFormat.PNG, 90, fostream);
			fostream.close();
			return true;
		} catch(Exception e) {
			BKMLog.logD("ERROR DURING STORAGE IMAGE");
			return false;
		}
	}
	
	/**
	 * Returns an open stream the caller must close, or null when no file exists for the ID.
	 */
	public InputStream getItem(com.meltenex.bcubeappcore.bkmcache.BKMCacheItem item) {
		if (item == null || item.itemID == null)  return null;
		String fileName = getCacheFileName(item.itemID);
		FileInputStream finstream = null;
		try {
			finstream = ctx.openFileInput(fileName);
		} catch (FileNotFoundException e) {
			BKMLog.logE("File Not Found Exception (getItem)");
			e.printStackTrace();
		}
		return finstream;
	}
	
	public String getStringItem(com.meltenex.bcubeappcore.bkmcache.BKMCacheItem cacheItem) {
		InputStream fis = getItem (cacheItem);
		if (fis == null) return null;
	    // The "\A" delimiter makes the whole input a single token. An empty file therefore yields
	    // null, and closing the scanner also closes the file stream.
	    java.util.Scanner scanner = new java.util.Scanner(fis).useDelimiter("\\A");
	    String content = scanner.hasNext() ? scanner.next() : null;
	    scanner.close();
	    return content;
	}
	
	public byte[] getBytesItem(BKMCacheItem cacheItem) {
		InputStream fis = getItem(cacheItem);
		if (fis == null)
			return null;
		try {
			return readBytes(fis);
		} catch (IOException e) {
			BKMLog.logE("IOException while reading bytes from cache file");
			return null;
		} finally {
			// Closed in finally so the file handle is released whether the read succeeds or fails.
			try { fis.close(); } catch (IOException e) { }
		}
	}

	public Bitmap getBitmapItem(BKMCacheItem cacheItem) {
		String name = getCacheFileName(cacheItem.itemID);
		name+=".png";
		FileInputStream fis;
		Bitmap imageBitmap = null;
		try {
			File fileCache = ctx.getFileStreamPath(name);
			fis = new FileInputStream(fileCache);
			// decodeStream gives null for data it cannot decode; a missing file is caught below
			// and also yields null.
			imageBitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch(Exception e) {
			BKMLog.logE ("Fail to recover image from internal cache");
		}
		return imageBitmap;
	}

	
	/**
	 * Deletes only the raw file; a ".png" image stored for the same ID stays until clean runs.
	 */
	public void removeItem (BKMCacheItem item) {
		if (item == null || item.itemID == null) return;
		String fileName = getCacheFileName (item.itemID);
		ctx.deleteFile(fileName);
	}
	
	public void clean() {
		String [] fileNames = ctx.fileList();
		// The trailing dot keeps category "img" from also matching files of a category named
		// "imgs", while both raw and ".png" files of this category match.
		String prefix = (categoryName != null ? categoryName : "default") + ".";
		for (String fileName : fileNames) {
			if (fileName.startsWith(prefix)) {
				ctx.deleteFile(fileName);
			}
		}
	}
	
	
}
