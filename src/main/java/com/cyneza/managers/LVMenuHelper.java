/*
 * Reads platform and device tags embedded in menu titles as '#'-separated segments, and uses them
 * to pick the menu item that matches a layout id and parameter string. Titles with no platform tag
 * count as Android, and titles with no device tag count as both mobile and tablet. Each successful
 * lookup is stored in a static field that the fallback lookup returns when a later search finds
 * nothing, so results depend on the order of earlier calls.
 */
package com.cyneza.managers;

import android.annotation.SuppressLint;

import com.cyneza.beans.MenuItem;

@SuppressLint("DefaultLocale")
public class LVMenuHelper {

	/**
	 * Tag values are compared against segments that have been lowercased and trimmed, so " Android
	 * " and "ANDROID" both match.
	 */
	private static String MDS_MENU_TAG_ANDROID = "android";
	private static String MDS_MENU_TAG_IOS     = "ios";
	private static String MDS_MENU_TAG_MOBILE  = "mobile";
	private static String MDS_MENU_TAG_TABLET  = "tablet";
	
	/**
	 * Static state shared by every caller. Only a successful match in the four-argument lookup
	 * sets it, and nothing in this class clears it.
	 */
	private static MenuItem lastSection = null;
	
	
	
	/**
	 * A title with no '#' is a single segment. "Portada#ios" gives false, "Portada" gives true (no
	 * platform tag), and "x#ios#android" gives true because any android tag wins. A null title
	 * throws at split.
	 */
	public static boolean isAndroidTitle(String title){
		String[] titleSplit = title.split("#");
		boolean isAndroid = false;
		int tagAndroidCount = 0;
		int tagIOSCount = 0;
		
		for(int i = 0; i < titleSplit.length; i++){
			if (titleSplit[i].toLowerCase().trim().equals(MDS_MENU_TAG_ANDROID)) {					
				tagAndroidCount++;
			}
			if (titleSplit[i].toLowerCase().trim().equals(MDS_MENU_TAG_IOS)) {					
				tagIOSCount++;
			}
		}
		isAndroid = (tagAndroidCount>0) || (tagAndroidCount==0 && tagIOSCount==0);
		return isAndroid;
	}
	
	/**
	 * Same counting as the platform check. "Videos#tablet" gives false, while "Videos" gives true
	 * because it has neither tag.
	 */
	public static Boolean isMobileTitle(String title){
		String[] titleSplit = title.split("#");
		boolean isMobile = false;
		int tagMobileCount = 0;
		int tagTabletCount= 0;
		
		for(String titleItem : titleSplit){
			if (titleItem.toLowerCase().trim().equals(MDS_MENU_TAG_MOBILE)) {					
				tagMobileCount++;
			}
			if (titleItem.toLowerCase().trim().equals(MDS_MENU_TAG_TABLET)) {					
				tagTabletCount++;
			}
		}
		isMobile = (tagMobileCount>0) || (tagMobileCount==0 && tagTabletCount==0);
		return isMobile;
	}
	
	/**
	 * Mirror of the mobile check, so an untagged title is both mobile and tablet. "Videos#mobile"
	 * gives false here and true there.
	 */
	public static Boolean isTabletTitle(String title){
		String[] titleSplit = title.split("#");
		boolean isTablet = false;
		int tagMobileCount = 0;
		int tagTabletCount= 0;
		
		for(String titleItem : titleSplit){
			if (titleItem.toLowerCase().trim().equals(MDS_MENU_TAG_MOBILE)) {					
				tagMobileCount++;
			}
			if (titleItem.toLowerCase().trim().equals(MDS_MENU_TAG_TABLET)) {					
				tagTabletCount++;
			}
		}
		isTablet = (tagTabletCount>0) || (tagTabletCount==0 && tagMobileCount==0);
		return isTablet;
	}
	
	/**
	 * Drops every tag segment and rejoins the rest. "Fotos#mobile#Extra" becomes "Fotos#Extra".
	 * The separator depends on the original index, so "ios#Fotos" becomes "#Fotos".
	 */
	public static String getAppMenuTitle(String title){

		String[] splitTitle = title.split("#");
		
		StringBuilder buff = new StringBuilder();
		
		for(int d=0; d<splitTitle.length; d++){

			if(!splitTitle[d].toLowerCase().trim().equals(MDS_MENU_TAG_MOBILE) &&
				!splitTitle[d].toLowerCase().trim().equals(MDS_MENU_TAG_TABLET) &&
				!splitTitle[d].toLowerCase().trim().equals(MDS_MENU_TAG_IOS) &&
				!splitTitle[d].toLowerCase().trim().equals(MDS_MENU_TAG_ANDROID)){
				
				if(d != 0){
					buff.append("#");
				}
				buff.append(splitTitle[d]);

			}

		}
		
		return buff.substring(0);
		
	}
	

	/**
	 * Derives the device type from ApplicationManager's tablet flag and delegates to the explicit
	 * overload.
	 */
	public static MenuItem getMenuItemForLayoutContentsFromMenu(String layoutId, String additionalDatas, MenuItem microSiteMenu){
		
		boolean isMobileDevice = !ApplicationManager.getInstance().isTablet();
		return LVMenuHelper.getMenuItemForLayoutContentsFromMenu(layoutId, additionalDatas, isMobileDevice, microSiteMenu);
	}
	
	
	/**
	 * Scans the menu's direct children in order and returns the first match, or null when the id,
	 * menu or child list is null or nothing matches.
	 */
	public static MenuItem getMenuItemForLayoutContentsFromMenu(String layoutId, String additionalDatas, boolean isMobileDevice, MenuItem microSiteMenu){
		
		if(layoutId != null && microSiteMenu != null && microSiteMenu.navigationChilds != null){
			for(MenuItem item : microSiteMenu.navigationChilds){
				
				boolean isMobileItem = LVMenuHelper.isMobileTitle(item.name);
				boolean isTabletItem = LVMenuHelper.isTabletTitle(item.name);
				boolean isItemForDevice = true;
				
				// Si es mobile, tengo que bloquear los tablets
				// Si es tablet, tengo que bloquear los mobiles
				isItemForDevice = 	(  isMobileItem &&  isTabletItem ) || 
									(  isMobileDevice && isMobileItem ) || 
									( !isMobileDevice && isTabletItem );
				
			
				
				
				// For parameters, a null request matches items whose data is null or empty. An
				// empty request matches items whose data is null, and through the equality case
				// also items whose data is empty. Any other request needs case-insensitive
				// equality, and equalsIgnoreCase returns false against a null item value.
				if( isAndroidTitle(item.name) &&						// Menu Item para android
					isItemForDevice &&									// Es para movil o es para tablet
					layoutId.equalsIgnoreCase(item.layoutId) && 		// Mismo layout id
							
						(
							(						
								( additionalDatas == null && item.additionalDatas == null ) ||			// No tiene params
								(  additionalDatas == null && 					//No tengo parametro (item Si) - Para menus con parameros q deberia devolver el layout sin parametros
								item.additionalDatas.length() == 0 ) ||
								(  additionalDatas != null && additionalDatas.length() == 0 && 					// No tengo parametros (item No) - Parametros internos del layout sin navegacion directa via menu
								item.additionalDatas == null ) ||
							(  additionalDatas != null && 				
								additionalDatas.equalsIgnoreCase(item.additionalDatas) )	// Tienen parametros iguales
							)
						)
					){

					// Recorded before returning so the fallback lookup can reuse it.
					lastSection = item;
					return item;
				}
			
			}
		}
		
		return null;
	}
	
	
	/**
	 * When nothing matches, returns the item matched by any earlier lookup, which may belong to
	 * another layout or menu. It returns null only if no lookup has ever matched.
	 */
	public static MenuItem getMenuItemForLayoutContentsFromMenuOrLastSection(String layoutId, String additionalDatas, MenuItem microSiteMenu){
		
		MenuItem lvLastSiteItem = LVMenuHelper.getMenuItemForLayoutContentsFromMenu(layoutId, additionalDatas, microSiteMenu);
		
		if(lvLastSiteItem == null && lastSection != null)
		{
			lvLastSiteItem = lastSection;
		}
		
		return lvLastSiteItem;
	} 
	
	
	
	
	
}
