/*
 * Wraps Android storage access. It reports the external storage mount state and the free space on
 * the external and data partitions, formats byte counts as grouped KB/MB text, and opens file
 * streams. Streams go either to the app's private files area through the Context, or to an
 * external path built from a base path, an optional folder and a file name. The temp-file helpers
 * build paths in the private files directory from a fixed hash-based prefix plus one random number
 * drawn once per class load. Every call in a process therefore returns the same path for a given
 * kind.
 */
package com.meltenex.bcubeappcore.bkmfilemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class BKMFileManager {
	
	public static enum ExternalStorageState { NOT_PRESENT, READ_ONLY, READ_WRITE };
	public static enum StorageLocation { INTERNAL_STORAGE, EXTERNAL_STORAGE };
	
	/**
	 * String.hashCode is fixed by the Java spec, so this prefix is the same on every run.
	 */
	private static String _prefix = String.valueOf("BikoCore.BKMFileManager".hashCode());
	private static String _filePrefix = _prefix + ".file";
	private static String _imagePrefix = _prefix + ".image";
	
	/**
	 * Drawn once when the class loads, in the range 0 to 999999.
	 */
	private static int _randomNumber = (new Random()).nextInt(1000000);

	private Context _context = null;
	private String _basePath = null; 
	
	public BKMFileManager(Context context, String basePath) {
		_context = context;
		_basePath = basePath;
	} 
	
	/**
	 * Truncating division, with MB as the largest unit. Example: 5,000,000 bytes becomes 4882 KB
	 * and then "4MB". Example: 2,500,000,000 bytes becomes 2441406 KB, then 2384 MB, then
	 * "2,384MB". Values under 1024 get no suffix.
	 */
	private String formatSize(long size) {  
	    String suffix = null;  
	    
	    // 1024 Bytes or more
	    if (size >= 1024) {  
	        suffix = "KB";  
	        size /= 1024;  
	  
	        // Greater than 1023 KB
	        if (size >= 1024) {  
	            suffix = "MB";  
	            size /= 1024;  
	        }  
	    }  
	    
	    StringBuilder resultBuffer = new StringBuilder(Long.toString(size));  
	  
	    // Grouping
	    int commaOffset = resultBuffer.length() - 3;  
	    while (commaOffset > 0) {  
            resultBuffer.insert(commaOffset, ',');  
            commaOffset -= 3;  
	    }  
	  
	    // Append size suffix
	    if (suffix != null) resultBuffer.append(suffix);  
	    
	    return resultBuffer.toString();  
	}   
	
	private String getTemporalFileName(String prefix) {
		return prefix + String.valueOf(_randomNumber);
	}

	public ExternalStorageState externalStorageState() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return ExternalStorageState.READ_WRITE;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return ExternalStorageState.READ_ONLY;
		} else {
			return ExternalStorageState.NOT_PRESENT;
		}
	}

	public long externalStorageAvilableSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		// The cast to long comes before the multiply, so the int block count times the block size
		// cannot overflow int.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}
	
	public String externalStorageAvailableSpaceFormatted() {
		return formatSize(externalStorageAvilableSpace());
	}
	
	
	public long internalStorageAvailableSpace() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}
	
	public String internalStorageAvailableSpaceFormatted() {
		return formatSize(internalStorageAvailableSpace());
	}
	
	/*
	  Only for INTERNAL STORAGE
	*/
	public void writeContent(String content, String fileName, int mode) throws IOException {
		try {
			// mode goes straight to openFileOutput, for example MODE_PRIVATE or MODE_APPEND.
			// getBytes uses the default charset.
			FileOutputStream os = _context.openFileOutput(fileName, mode);
			os.write(content.getBytes());	
			os.close();
		} catch (IOException e) {
			BKMLog.logE(e.toString());
			throw e;
		}
	}

	/*
	 For INTERNAL or EXTERNAL STORAGE
	 */
	public FileOutputStream getFileToWrite(StorageLocation atStorage, String path,	String folderName, String fileName, int mode) throws FileNotFoundException {
		boolean append = false;
		File sdCard = Environment.getExternalStorageDirectory();
		try {
			if (path == null)
				path = sdCard.getAbsolutePath() + "/" + _basePath;
			if (folderName != null)
				path += "/" + folderName;
			FileOutputStream os;
			if (atStorage.equals(StorageLocation.INTERNAL_STORAGE)) { // If goes to internal storage uses openFileOutput
				os = _context.openFileOutput(fileName, mode);
			} else { // If goes to external storage creates the folders and appends only with MODE_APPEND
				if (mode == Context.MODE_APPEND) 
					append = true;
				File mkdir = new File(path);
				// Missing parent folders are created before the file is opened.
				if (!mkdir.exists())
					mkdir.mkdirs();
				if (fileName != null)
					path += "/" + fileName;
				os = new FileOutputStream(new File(path), append);
			}
			return os;
		} catch (FileNotFoundException e) {
			BKMLog.logE(e.toString());
			throw e;
		}
	}
	
	/*
	 For INTERNAL or EXTERNAL STORAGE
	 */
	public FileInputStream getFileToRead(StorageLocation atStorage, String path, String folderName, String fileName) throws FileNotFoundException {
		File sdCard = Environment.getExternalStorageDirectory();
		try {
			if (path == null)
				path = sdCard.getAbsolutePath() + "/" + _basePath;
			if (folderName != null)
				path += "/" + folderName;
			FileInputStream is;
			if (atStorage.equals(StorageLocation.INTERNAL_STORAGE))
				is = _context.openFileInput(fileName);
			else {
				if (fileName != null)
					path += "/" + fileName;
				is = new FileInputStream(new File(path));
			}
			return is;
		} catch (FileNotFoundException e) {
			BKMLog.logE(e.toString());
			throw e;
		}
	}	
	
	public String getTextFromSize(int size) {
		return formatSize(size);
	}
	
	public String getTextFromFileInputStream(FileInputStream fis) throws IOException {
		String result = "";
		try {
			int data = 0;
			// Reads one byte at a time and maps each byte to the char of the same value, so
			// multibyte characters are not decoded. The stream is not closed.
			while ((data = fis.read()) != -1) {
				result = result + (char) data;
			}
		} catch (IOException e) {
			BKMLog.logE(e.toString());
			throw e;
		}
		return result;
	}
	
	public Bitmap getImageFromFileInputStream(FileInputStream fis) {
		return BitmapFactory.decodeStream(fis);
	}
	
	
	public FileOutputStream getTempFile(String file) throws FileNotFoundException { // file == full path + file name
		try {
			// Splits at the last "/". For example, "/x/tmp.txt" gives the name "tmp.txt"; since
			// the internal branch ignores the folder, the file is opened by that name in the
			// private files area. Input without a "/" makes substring(0, -1) throw.
			String fileName = file.substring(file.lastIndexOf("/") + 1);
			String fileDir = file.substring(0, file.lastIndexOf("/"));
			return getFileToWrite(StorageLocation.INTERNAL_STORAGE, fileDir, null, fileName,Context.MODE_PRIVATE);
		} catch (FileNotFoundException err) {
			BKMLog.logE(err.toString());
			throw err;
		}
	}	
	
	/**
	 * Works like getTempFile(String): only the part after the last "/" selects the private file
	 * that is opened.
	 */
	public FileOutputStream getImageTempFileAtPath(String absolutePathImage) throws FileNotFoundException { // file == full path + file name
		try {
			String fileName = absolutePathImage.substring(absolutePathImage.lastIndexOf("/") + 1);
			String fileDir = absolutePathImage.substring(0, absolutePathImage.lastIndexOf("/"));
			return getFileToWrite(StorageLocation.INTERNAL_STORAGE, fileDir, null, fileName,Context.MODE_PRIVATE);
		} catch (FileNotFoundException err) {
			BKMLog.logE(err.toString());
			throw err;
		}
	}
	
	/**
	 * Returns a path string without creating anything. The same path comes back on every call in
	 * the process.
	 */
	public String getTempFile() {
		return _context.getFilesDir() + "/" + getTemporalFileName(_filePrefix);
	}
	
	public String getImageTempFile () {
		return _context.getFilesDir() + "/" + getTemporalFileName(_imagePrefix); 
	}
	
	public String getTmpFilePreffix() {
		return _filePrefix;
	}
	
	public String getTmpImagePreffix() {
		return _imagePrefix;
	}
	
}
