package com.meltenex.bcubeappcore.agents;

import com.meltenex.bcubeappcore.beans.BKMAppInfo;
import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.meltenex.bcubeappcore.bootstrap.BKMConfiguration;
import com.meltenex.bcubeappcore.managers.BKMApplicationManager;
import com.meltenex.bcubeappcore.managers.BKMDataManager;

import java.util.Arrays;
import java.util.HashMap;

public class BKMApplicationDataManager {
	private static String APP_DM_PATH_APPJSON="/mdswebservice/app.json";
	public static String APP_DM_PARAM_FROM_SERVER(){return "fromserver";}
	
	private BKMAppInfo mAppInfo = null;
	private BKMDataManagerHelper mDataHelper = null;
	
	public BKMApplicationDataManager(){
		super();
		
		mDataHelper = new BKMDataManagerHelper();
	}
	
	/**
	 * Devuelve el bean con la información de la aplicación.
	 * Este método por defecto no accede al servidor y, en caso de no tener el beans con la información, devuelve null.
	 */
	public BKMAppInfo getApp(){
		return getAppFromServer(null);
	}
	
	/**
	 * Devuelve el bean con la información de la aplicación.
	 * Este método por defecto no accede al servidor y, en caso de no tener el beans con la información, devuelve null.
	 * Podemos pedir obligar a realizar una nueva petición al server, pasando un mapa con la propiedad APP_DM_PARAM_FROM_SERVER();
	 */
	public BKMAppInfo getAppFromServer(HashMap<String,String> xMapParams){
		// Only the key's presence with a non-null value matters; any value, even "", forces a
		// request to the server.
		if(xMapParams!=null && xMapParams.get(APP_DM_PARAM_FROM_SERVER())!=null){
			BKMConfiguration config = BKMApplicationManager.getInstance().getConfiguration();
			String baseUrl  =config.getBaseUrl();
			String appId =config.getAppId();
			String secretkey =config.getSecretKey();
			
			// The signature is the SHA-1 hex of appId followed directly by the secret key, with no
			// separator.
			String sign = mDataHelper.getSign(Arrays.asList(new String[]{appId,secretkey}));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(BKMDataManager.BKM_DM_PARAM_APP_ID, appId);
			params.put(BKMDataManager.BKM_DM_PARAM_SIGNATURE, sign);
			
			String urlApp = mDataHelper.getUrl(baseUrl, APP_DM_PATH_APPJSON, params);
			
			BKMLog.logD("APPINFO - " + urlApp);
			
			// Both cache flags are false, so this request neither reads nor writes the content
			// cache.
			String appInfoJsonString = mDataHelper.launchUrl(urlApp, false,false);
			
			// On a null or empty response, the last stored mAppInfo is returned unchanged, or null
			// if none was ever loaded.
			if(appInfoJsonString!=null && appInfoJsonString.length()>0){
				mAppInfo = (BKMAppInfo) mDataHelper.fromJson(appInfoJsonString, BKMAppInfo.class);
			}
		}
		return mAppInfo;
	}
}
