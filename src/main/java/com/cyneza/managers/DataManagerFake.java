/*
 * Returns fixed JSON text in place of ad configuration responses, so callers can be exercised
 * without a server. Both methods ignore their parameter map and return the same literal on every
 * call. Each response holds one object per section key ("default" plus named keys), each with an
 * "ads" array, alongside top-level "error" set to 0 and an empty "message".
 */
package com.cyneza.managers;

import java.util.HashMap;

public class DataManagerFake {

	/**
	 * The paramsHashMap argument is never read, so any map, including null, yields the same
	 * string.
	 */
	public String getAdsSectionInformation(HashMap<String, String> paramsHashMap)
	{
		// Sections are keyed "default" and "nav_<number>", each carrying a display "name" and an
		// "ads" list. Several sections have empty lists, so consumers must handle zero ads. Here
		// "propagation" is a JSON boolean, and entries vary in fields (video entries carry
		// "insertionPoint", banner entries carry "position" and "type").
		String responseStr = "{\"default\":{\"ads\":[{\"SO\":\"all\",\"adsType\":\"videoplaza\",\"category\":\"appLavoz\",\"device\":\"all\",\"domain\":\"http://es-tvnetwork.videoplaza.example\",\"insertionPoint\":\"preroll\",\"metadataTags\":\"standard\",\"propagation\":true},{\"SO\":\"all\",\"adsType\":\"videoplaza\",\"category\":\"appLavoz\",\"device\":\"all\",\"domain\":\"http://es-tvnetwork.videoplaza.example\",\"insertionPoint\":\"postroll\",\"metadataTags\":\"standard\",\"propagation\":true},{\"SO\":\"all\",\"adsType\":\"realmedia\",\"device\":\"all\",\"domain\":\"ads.tvnetwork.example\",\"pageName\":\"androidmobile.applavoz\",\"position\":\"Bottom\",\"propagation\":true,\"type\":\"banner\"}],\"name\":\"La Voz\"},\"error\":0,\"message\":\"\",\"nav_1007289\":{\"ads\":[{\"SO\":\"ios\",\"adsType\":\"realmedia\",\"device\":\"tablet\",\"domain\":\"ads.tvnetwork.example\",\"pageName\":\"ipad.applavoz\",\"position\":\"x02\",\"propagation\":false,\"type\":\"interstitial\"},{\"SO\":\"ios\",\"adsType\":\"realmedia\",\"device\":\"mobile\",\"domain\":\"ads.tvnetwork.example\",\"pageName\":\"phone.applavoz\",\"position\":\"x02\",\"propagation\":false,\"type\":\"interstitial\"},{\"SO\":\"android\",\"adsType\":\"realmedia\",\"device\":\"mobile\",\"domain\":\"ads.tvnetwork.example\",\"pageName\":\"androidmobile.applavoz\",\"position\":\"x02\",\"propagation\":false,\"type\":\"interstitial\"},{\"SO\":\"android\",\"adsType\":\"realmedia\",\"device\":\"tablet\",\"domain\":\"ads.tvnetwork.example\",\"pageName\":\"androidtablet.applavoz\",\"position\":\"x02\",\"propagation\":false,\"type\":\"interstitial\"}],\"name\":\"Portada\"},\"nav_1007294\":{\"ads\":[{\"SO\":\"all\",\"adsType\":\"realmedia\",\"device\":\"all\",\"domain\":\"ads.tvnetwork.example\",\"pageName\":\"androidmobile.applavoz\",\"position\":\"x02\",\"propagation\":false,\"type\":\"interstitial\"},{\"SO\":\"all\",\"adsType\":\"realmedia\",\"device\":\"all\",\"domain\":\"delivery.uat.247realmedia.com\",\"pageName\":\"MSDK-Joule-banner-TF1_Eurosport_iPad_RM_ban-249063\",\"position\":\"Left\",\"propagation\":false,\"type\":\"interstitial\"}],\"name\":\"Noticias\"},\"nav_1001573\":{\"ads\":[],\"name\":\"Tienda\"},\"nav_1001575\":{\"ads\":[],\"name\":\"Fotos\"},\"nav_1001576\":{\"ads\":[],\"name\":\"Videos\"},\"nav_1001577\":{\"ads\":[],\"name\":\"Programas\"},\"nav_1001578\":{\"ads\":[],\"name\":\"Coaches\"},\"nav_1001579\":{\"ads\":[],\"name\":\"Talents\"},\"nav_1001580\":{\"ads\":[],\"name\":\"Encuestas\"},\"nav_1001647\":{\"ads\":[],\"name\":\"Directo\"}}";
		
		return responseStr;
	}

	
	/**
	 * Ignores its argument just like the section method and returns a differently shaped payload.
	 */
	public String getAdsLiveInformation(HashMap<String, String> paramsHashMap)
	{
		// Unlike the section response, "propagation" is the string "si" rather than a boolean, and
		// sections carry no "name". A parser shared by both responses must accept either form.
		String responseStr = "{\"default\":{\"ads\":[{\"adsType\":\"videoplaza\",\"domain\":\"http://vp-validation.videoplaza.tv\",\"category\":\"validation\",\"metadataTags\":\"standard\",\"insertionPoint\":\"preroll\",\"device\":\"all\",\"SO\":\"all\",\"propagation\":\"si\"},{\"adsType\":\"videoplaza\",\"domain\":\"http://vp-validation.videoplaza.tv\",\"category\":\"validation\",\"metadataTags\":\"standard\",\"insertionPoint\":\"postroll\",\"device\":\"all\",\"SO\":\"all\",\"propagation\":\"si\"}]},\"123cambiado\":{\"ads\":[{\"adsType\":\"videoplaza\",\"domain\":\"123\",\"category\":\"1\",\"metadataTags\":\"23\",\"insertionPoint\":\"preroll\",\"device\":\"all\",\"SO\":\"all\",\"propagation\":\"si\"}]},\"asdasd\":{\"ads\":[]},\"error\":0,\"message\":\"\"}";
		return responseStr;
	}
}
