/*
 * Builds and runs content requests through the DataManager held by ApplicationManager: fetching
 * one content item by id, and searching the latest contents of a section. Search parameters travel
 * in an Android Bundle. getSearchParamsFromAdditionalData turns a delimited string into such a
 * bundle with defaults, and searchLastContents turns the bundle into a signed URL and reads the
 * result through the cache. The microsite stored by DataManager supplies the default section id
 * and the minimum date, and each is left out when it is not loaded.
 */
package com.cyneza.managers;

import android.os.Bundle;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.cyneza.content.Content;
import com.cyneza.content.ContentSearch;
import com.cyneza.settings.Configuration;
import com.cyneza.utils.SignatureManager;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DataManagerContent {

	/**
	 * Bundle keys read by the search helpers; most are also sent unchanged as query parameter
	 * names.
	 */
	public static String SEARCH_PARAM_INCLUDE_DESCENDANT	= "includeDescendantSections";
	public static String SEARCH_PARAM_PAGE_SIZE 			= "pageSize";
	public static String SEARCH_PARAM_CONTENT_TYPES 		= "contentTypes";
	public static String SEARCH_PARAM_MAXDATE 				= "maxDate";
	public static String SEARCH_PARAM_MINDATE 				= "minDate";
	public static String SEARCH_PARAM_TITLE 				= "title";
	public static String SEARCH_PARAM_SECTION_ID 			= "sectionId";
	public static String SEARCH_PARAM_SECTION_IDS 			= "sectionIds";
	public static String SEARCH_PARAM_PAGE 					= "page";
	public static String SEARCH_PARAM_ITEMS 				= "items";
	public static String SEARCH_PARAM_TYPE 					= "type";
	
	public static String CONTENT_DETAIL_CONTENT_ID 			= "contentId";
	
	/**
	 * SEARCH_TYPE_LAST is the first signature parameter of the search requests.
	 */
	public static String SEARCH_TYPE_LAST 					= "last";
	public static String SEARCH_TYPE_VIEWED 				= "viewed";
	

	//---------------------------------------------------
	//
	//	getContent
	//
	//---------------------------------------------------	
	public static Content getContent(String contentId){
		
		// Returns null when the DataManager cannot be obtained.
		DataManager dataManager;
		try {
			dataManager 		= ApplicationManager.getInstance().getDataManager();
		}
		catch (Exception ex){
			ex.printStackTrace();
			return null;
		}
		
		try {
			Configuration configuration 	= Configuration.getInstance();

			// Here the content id comes first among the signature parameters, ahead of the app id
			// and secret key.
			List<String> signatureParams 	= Arrays.asList( contentId, configuration.getAppId(), configuration.getSecretKey() );
			
			String contentType = Content.getContentType(contentId);
			
			
			// Template theme from the content type: NWS and POS map to nws, AUD to aud, and any
			// other type to vid; a null type throws and the method returns null.
			String theme = "vid";
			if (contentType.equalsIgnoreCase(Content.CONTENT_TYPE_NWS)){
				theme = "nws";
			}
			else 
				if (contentType.equalsIgnoreCase(Content.CONTENT_TYPE_AUD)){
					theme = "aud";
				}
				else 
					if (contentType.equalsIgnoreCase(Content.CONTENT_TYPE_POS)){
						theme = "nws";
					}
			
			
			String deviceType = "mobile";				
			if (ApplicationManager.getInstance().isTablet()){
				deviceType = "tablet";
			}
			
			// Example: theme nws on a tablet gives "nws", then the app id, then "tablet" as the
			// template name.
			String templateName = String.format("%s%s%s", theme, configuration.getAppId(), deviceType);
			HashMap<String, Object> urlParams = new HashMap<String, Object>();
			urlParams.put("htmlTemplate", templateName);
			urlParams.put("stripFields", "body,summary");
			urlParams.put("relationContentTypes", "AUD,VID,IMA,PGL");
			
			String url = dataManager.getUrl("/mdswebservice/content/"+contentId+".json", urlParams, signatureParams, true);
			
			BKMLog.logD("Content: " + contentId + " - " + url);
			
			// The bean class is picked by name from the content id and loaded reflectively; an
			// unknown class name throws ClassNotFoundException, which ends in null below.
			return (Content)dataManager.launchUrlWithCache(url, Class.forName(Content.getClassNameByContentId(contentId)));
		}
		catch (Exception ex){
			try {
				BKMLog.logE(ex.getMessage());
			}
			catch (Exception logEx){
				logEx.printStackTrace();
			}
			// Any failure in URL building, the request or parsing returns null.
			return null;
		}

	}
	
	
	
	//---------------------------------------------------
	//
	//	mostVisitedNewsFilter
	//
	//---------------------------------------------------	
	public static ContentSearch searchViewedContents(Bundle params){
		// Runs the same latest-contents search, so only the bundle decides the results.
		return searchLastContents(params);
	}
	
	
	//---------------------------------------------------
	//
	//
	//	SEARCH: CONTENT LAST NEWS
	//
	//
	//---------------------------------------------------


	private static String _getCacheIdFromBundle(Bundle bundle){
		// Concatenates every value in the bundle's key-set order and hashes the result with SHA1,
		// so the same values in another order give another id. A key whose value is not a string
		// adds the text "null", and a hashing error yields an empty id.
		String cacheId = "";
		
		Iterator<String> keyIter = bundle.keySet().iterator();
		while (keyIter.hasNext()) {
			String key = keyIter.next();
			String value = bundle.getString(key);
			cacheId += value;
		}
		
		try {
			cacheId = SignatureManager.SHA1(cacheId);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			cacheId = "";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			cacheId = "";
		}
		
		return cacheId;
	}
	
	
	/**
	 * Returns the raw response body rather than a ContentSearch, and an empty string on any
	 * failure.
	 */
	private static String _searchLastContents(Bundle params){
		try {
			DataManager dataManager 		= ApplicationManager.getInstance().getDataManager();
			Configuration configuration 	= Configuration.getInstance();

			HashMap<String, Object> searchParams 	= new HashMap<String, Object>();

			String currentSectionId		= params.getString(SEARCH_PARAM_SECTION_ID);
			String includeDescendant	= params.getString(SEARCH_PARAM_INCLUDE_DESCENDANT);
			String items 				= params.getString(SEARCH_PARAM_ITEMS);
			String page 				= params.getString(SEARCH_PARAM_PAGE);
			String contentTypes			= params.getString(SEARCH_PARAM_CONTENT_TYPES);
			String maxDate				= params.getString(SEARCH_PARAM_MAXDATE);

			// Only the six keys read above are forwarded, each only when present.
			if (currentSectionId != null){
				searchParams.put(SEARCH_PARAM_SECTION_ID, currentSectionId);
			}
			if (includeDescendant != null){
				searchParams.put(SEARCH_PARAM_INCLUDE_DESCENDANT, includeDescendant);
			}
			if (items != null){
				searchParams.put(SEARCH_PARAM_ITEMS, items);
			}
			if (page != null){
				searchParams.put(SEARCH_PARAM_PAGE, page);
			}
			if (contentTypes != null){
				searchParams.put(SEARCH_PARAM_CONTENT_TYPES, contentTypes);
			}
	        if (maxDate != null){
	        	searchParams.put(SEARCH_PARAM_MAXDATE, maxDate);
	        }
	        try {
	        	// minDate comes from the stored microsite; if it is not loaded the lookup throws
	        	// and the parameter is left out.
	        	searchParams.put(SEARCH_PARAM_MINDATE, ApplicationManager.getInstance().getDataManager().getMicroSite(false).minDate);
	        }
	        catch (Exception ex){
	        	
	        }
	        
			List<String> signatureParams 	= Arrays.asList(SEARCH_TYPE_LAST, configuration.getAppId(), configuration.getSecretKey());

			String url = dataManager.getUrl("/mdswebservice/content/search/last.json", searchParams, signatureParams, true);
			BKMLog.logD("SEARCH URL: " + url);
			
			return dataManager.launchUrl(url);
		}
		catch (Exception ex){
			ex.printStackTrace();
			return "";
		}
	}
	
	private static String _getUrlSearchLastContents(Bundle params){
		try {
			DataManager dataManager 		= ApplicationManager.getInstance().getDataManager();
			Configuration configuration 	= Configuration.getInstance();

			HashMap<String, Object> searchParams 	= new HashMap<String, Object>();

			String currentSectionId		= params.getString(SEARCH_PARAM_SECTION_ID);
			// Falls back to the sectionIds key, but the value is still sent under sectionId.
			if (currentSectionId == null) currentSectionId = params.getString(SEARCH_PARAM_SECTION_IDS);
			
			String includeDescendant	= params.getString(SEARCH_PARAM_INCLUDE_DESCENDANT);
			String items 				= params.getString(SEARCH_PARAM_ITEMS);
			String page 				= params.getString(SEARCH_PARAM_PAGE);
			String contentTypes			= params.getString(SEARCH_PARAM_CONTENT_TYPES);
			String maxDate				= params.getString(SEARCH_PARAM_MAXDATE);

			if (currentSectionId != null){
				searchParams.put(SEARCH_PARAM_SECTION_ID, currentSectionId);
			}
			if (includeDescendant != null){
				searchParams.put(SEARCH_PARAM_INCLUDE_DESCENDANT, includeDescendant);
			}
			if (items != null){
				searchParams.put(SEARCH_PARAM_ITEMS, items);
			}
			if (page != null){
				searchParams.put(SEARCH_PARAM_PAGE, page);
			}
			if (contentTypes != null){
				searchParams.put(SEARCH_PARAM_CONTENT_TYPES, contentTypes);
			}
	        if (maxDate != null){
	        	searchParams.put(SEARCH_PARAM_MAXDATE, maxDate);
	        }
	        try {
	        	searchParams.put(SEARCH_PARAM_MINDATE, ApplicationManager.getInstance().getDataManager().getMicroSite(false).minDate);
	        }
	        catch (Exception ex){
	        	
	        }
	        
			List<String> signatureParams 	= Arrays.asList(SEARCH_TYPE_LAST, configuration.getAppId(), configuration.getSecretKey());

			// Returns the URL only; null when anything above fails.
			return dataManager.getUrl("/mdswebservice/content/search/last.json", searchParams, signatureParams, true);
		}
		catch (Exception ex){
			ex.printStackTrace();
			return null;
		}
	}
	
	
	
	
	/**
	 * Builds the URL from the bundle and reads it through launchUrlWithCache, so a repeated search
	 * can be answered from the cache; failures give null.
	 */
	public static ContentSearch searchLastContents(Bundle params){
		
		ContentSearch result = null;
		
		try {
			DataManager dataManager 		= ApplicationManager.getInstance().getDataManager();

			String url = _getUrlSearchLastContents(params);
			BKMLog.logD("SEARCH URL: " + url);
		        
			result = (ContentSearch)dataManager.launchUrlWithCache(url, ContentSearch.class);
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		
		return result;
	}
	
	
	
	
	
	//---------------------------------------------------
	//---------------------------------------------------
	//
	//
	//	SEARCH VARIES 
	//	PARAMS FROM ADDTIONAL DATA
	//
	//
	//---------------------------------------------------
	//---------------------------------------------------


	/**
	 * Transforma el formato (=items=20&page=2&type=last&sectionId=john.doe) en bundle
	 * y retorna un bundle con los parametros para realizar las peticiones al WS
	 * @param = El string additional data con toda la info
	 * @return = El bundle con los parametos separados
	 */
	public static Bundle getSearchParamsFromAdditionalData(String data){
		Bundle result = new Bundle();
		
		try {
			
			//Seteo los valores por defecto
			result.putString(SEARCH_PARAM_INCLUDE_DESCENDANT, "1");
			result.putString(SEARCH_PARAM_PAGE, 	"1");
			result.putString(SEARCH_PARAM_ITEMS, 	"20");

			//Se agrega el sectionId default
			try {
				// Section id from the stored microsite; when it is not loaded the key is left out.
				String sectionId = ApplicationManager.getInstance().getDataManager().getMicroSite(false).sectionId;
				result.putString(SEARCH_PARAM_SECTION_ID, sectionId);
			}
			catch (Exception ex){
				
			}
			
			// A null string returns only the defaults; an empty string fails at charAt and
			// likewise returns just the defaults.
			if (data == null){
				return result;
			}
			//Obtengo el primer caracter que el separador de los parametros
			String firstChar = String.valueOf(data.charAt(0));
			// The first char is the separator and, through split, is read as a regex. Example:
			// "&items=10&page=3" splits into "", "items=10", "page=3"; the loop skips the empty
			// first part and sets items to 10 and page to 3, overriding the defaults.
			String[] parts = data.split(firstChar);
		
			for (int partIter = 1; partIter < parts.length; partIter++){
				
				String param = parts[partIter];
				if (param.indexOf("=") != -1){
					// Parts without = are skipped. "a=b=c" stores only b, while "key=" has no
					// value element, so it throws and stops parsing, keeping the keys already set.
					String[] keyValue = param.split("=");
					BKMLog.logD(keyValue[0]+ " ===> " +keyValue[1]);
					result.putString(keyValue[0], keyValue[1]);
				}
				
			}

		}
		catch (Exception ex){
			ex.printStackTrace();
		}
				
		return result;
	}
	

}
