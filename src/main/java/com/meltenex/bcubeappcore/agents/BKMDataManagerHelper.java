/*
 * Builds signed request URLs and runs synchronous HTTP GET and POST calls for the data managers,
 * returning the response body as text. getSign hashes joined values with SHA1 and getUrl turns a
 * path and parameters into a full URL. The launch methods then fetch that URL, optionally reading
 * and writing a content cache keyed by the SHA-1 hex of the URL, and fromJson maps the text to a
 * bean with Gson. Failures are printed or ignored and come back as null or empty strings rather
 * than exceptions.
 */
package com.meltenex.bcubeappcore.agents;

import com.meltenex.bcubeappcore.bkmcache.BKMCache;
import com.meltenex.bcubeappcore.bkmcache.BKMCacheFactory;
import com.meltenex.bcubeappcore.bkmhttp.BKMConnection;
import com.meltenex.bcubeappcore.bkmhttp.BKMRequest;
import com.meltenex.bcubeappcore.bkmhttp.BKMRequestBuilder;
import com.meltenex.bcubeappcore.bkmhttp.BKMRequestHandler;
import com.meltenex.bcubeappcore.bkmhttp.BKMResponse;
import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.meltenex.bcubeappcore.bootstrap.BKMConfiguration;
import com.meltenex.bcubeappcore.managers.BKMApplicationManager;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

/**
 * Clase DataHandler para los Data Managers
 */
public class BKMDataManagerHelper {

	/**
	 * Writes each byte as two lowercase hex digits, high nibble first: the loop runs twice per
	 * byte and switches halfbyte to the low nibble after the first pass, so 0x3f becomes "3f".
	 */
	private static String convertToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();
		for (byte b : data) {
			int halfbyte = (b >>> 4) & 0x0F;
			int two_halfs = 0;
			do {
				buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
				halfbyte = b & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}

	/**
	 * Returns the SHA-1 digest of the text as 40 lowercase hex characters.
	 */
	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md;
		md = MessageDigest.getInstance("SHA-1");
		// ISO-8859-1 encodes one byte per character, which is why the character count serves as
		// the byte length.
		md.update(text.getBytes("iso-8859-1"), 0, text.length());
		byte[] sha1hash = md.digest();
		return convertToHex(sha1hash);
	}
	
	// Devuelve el signo que debe llevar una url según los datos recibidos.
	public String getSign(List<String> data){
		
		// An empty or null list yields "", while a hashing failure yields null, so callers can get
		// two different non-hash results.
		String result = "";
			
		if(data!=null && data.size()>0){
			
			StringBuilder sb = new StringBuilder();
			 
	        // Values are joined in list order with no separator, so ["app","key"] hashes "appkey";
	        // reordering the list changes the signature.
	        for (String text : data) {
	        	sb.append(text);
	        }
	        String textToHash = sb.toString();
	        try {
				result = SHA1(textToHash);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				result = null;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = null;
			}
		}

		return result;
	}
	
	public String getUrl(String baseUrl, String relativePath, HashMap<String,String> params){
	
		String result ="";
		
		try {
			BKMConfiguration config = BKMApplicationManager.getInstance().getConfiguration();
			
			// A null map is treated as no parameters, and a given map is copied rather than handed
			// to the builder.
			HashMap<String, String> parameters = null;
			if(params!=null){
				parameters = new HashMap<String,String>(params);
			}
			else{
				parameters = new HashMap<String, String>();
			}	

			BKMRequestBuilder builder = new BKMRequestBuilder();
			// The builder gets the configured base URL, while the path passed below already starts
			// with the caller's baseUrl.
			builder.baseUrl = config.getBaseUrl();
			BKMRequest request = builder.buildGetBaseRequestWithPath(baseUrl + relativePath, new HashMap<String, Object>(parameters));
			
			try {
				// Any failure here or while building the request leaves result as "", not null.
				result = request.getUrlRequest().getURI().toURL().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public String launchUrl(String xUrl,boolean useCache,boolean saveCache){
		return launchUrl(xUrl, null,useCache, saveCache);
	}
	
	/**
	 * The cache is checked only when useCache is set; on a hit no request is made.
	 */
	public String launchUrl(String xUrl, HashMap<String,Object> headers,boolean useCache,boolean saveCache){
		String result = null;
		
		if(useCache){
			result = this.getCacheContent(xUrl);
		}
		
		if(result!=null){
			BKMLog.logD("CachedUrl: Loading from Cache ["+xUrl + "] ");
		}
		else{
			try {
				BKMRequest request = new BKMRequestBuilder().buildGetBaseRequestWithPath(xUrl, null,headers);
	        	// Request-level caching is switched off, so the only cache involved is the one
	        	// this helper keeps by URL hash.
	        	request.saveDataInCache=false;
				request.requestBehavior = BKMRequest.RequestBehavior.DontReadFromCache;
				
				BKMConnection bkmCon = new BKMConnection(BKMApplicationManager.getInstance().getContext());
				BKMResponse response = bkmCon.sendSYNCRequest(request,new BKMRequestHandler(BKMApplicationManager.getInstance().getContext()));
				
				BKMLog.logD("CachedUrl: Loading New Content ["+xUrl + "] ");
				
		 		// Exceptions from the request or the body read are swallowed, so a failed call
		 		// returns null.
		 		result = response.responseDataInputStream().getTextContent();
		 		
		 		if(result!=null){
		 			// Only a non-null body is cached, and only when saveCache is true.
		 			if(saveCache==true){
		 				this.saveContentInCache(result, xUrl);
		 			}
		 		}
			} 
			catch (Exception e) {}
		}
		
		return result;
	}
	
	public String launchPostUrl(String xUrl,boolean useCache,boolean saveCache){
		// Passes an empty parameter map, not null, to the full POST variant.
		return launchPostUrl(xUrl, new HashMap<String,Object>(), useCache, saveCache);
	}
	
	public String launchPostUrl(String xUrl,HashMap<String,Object> params, boolean useCache,boolean saveCache){
		return launchPostUrl(xUrl, params, null, useCache, saveCache);
	}
	
	
	public String launchPostUrl(String xUrl,HashMap<String,Object> params,HashMap<String,Object> headers,boolean useCache,boolean saveCache){
		String result = null;
		
		if(useCache){
			result = this.getCacheContent(xUrl);
		}
		
		if(result!=null){
			BKMLog.logD("CachedUrl: Loading from Cache ["+xUrl + "] ");
		}
		else{
			try {
				// Same cache and request flow as the GET version, but the parameters go to the
				// POST builder while the cache key is still the URL alone.
				BKMRequest request = new BKMRequestBuilder().buildPostBaseRequestWithPath(xUrl, params,null,headers);
	        	request.saveDataInCache=false;
				request.requestBehavior = BKMRequest.RequestBehavior.DontReadFromCache;
				
				BKMConnection bkmCon = new BKMConnection(BKMApplicationManager.getInstance().getContext());
				BKMResponse response = bkmCon.sendSYNCRequest(request,new BKMRequestHandler(BKMApplicationManager.getInstance().getContext()));
				
		 		result = response.responseDataInputStream().getTextContent();
		 		
		 		if(result!=null){
		 			if(saveCache==true){
		 				this.saveContentInCache(result, xUrl);
		 			}
		 		}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	
	private void saveContentInCache(String xContent,String xUrlId){
		
		if(xContent!=null && xUrlId!=null){
			try {
				BKMCache cacheManager = BKMCacheFactory.getContentCache(BKMApplicationManager.getInstance().getContext());
				
				String urlKey = null;
				try{
					// The cache key is the SHA-1 hex of the URL; if hashing fails the content is
					// not stored.
					urlKey = this.SHA1(xUrlId);
				}catch(Exception e){}
				
				if(cacheManager!=null && urlKey!=null){
					cacheManager.addItemWithString(xContent,urlKey);
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private String getCacheContent(String xUrlId){
		
		if(xUrlId==null){
			return null;
		}
		
		String result = null;

		try {
			BKMCache cacheManager = BKMCacheFactory.getContentCache(BKMApplicationManager.getInstance().getContext());
			
			String urlKey = null;
			try{
				// If hashing fails urlKey stays null; any exception from the lookup is caught and
				// gives null.
				urlKey = this.SHA1(xUrlId);
			}catch(Exception e){}

			result = cacheManager.getItemStringWithId(urlKey);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	// Obtiene el objeto correspondiente a partir de su json
	public Object fromJson(String json,Class<?> xClass){
		
		// Null or empty text returns null without calling Gson; other text is parsed into xClass,
		// so the caller casts the result.
		if(json==null || json.length()==0){
			return null;
		}
		Gson gson = new Gson();
		return gson.fromJson(json, xClass);
	}	
}
