package com.meltenex.bcubeappcore.beans;

import com.google.gson.annotations.SerializedName;

public class BKMMenuItem {
	
	// Menu item id
	@SerializedName("navigationId")
	public String mMenuItemId = null;
	// Menu name
	@SerializedName("name")
	public String mMenuName = null;
	// Content for the menu options depending on type
	@SerializedName("datas")
	public String mMenuDatas = null;
	
	@SerializedName("active")
	public String mActive = null;
	
	// Si tiene panel asociado a la rederización del menú
	@SerializedName("mdsMicrositeMobilePanelId")
	public String mNavigationPanelId = null;
	
	@SerializedName("mdsMicrositeMobileAdditionalDatas")
	public String mNavigationDatas = null;
	
	/**
	 * This holds a single item, not a list, and Gson matches it by field name.
	 */
	public BKMMenuItem mMenuChilds = null;
	
	/**
	 * Only the exact string "1" counts as active, so null, "true" or " 1" give false.
	 */
	public boolean isActive(){
		
		if(mActive==null){
			return false;
		}
		
		if(mActive.equals("1")){
			return true;
		}
		else{
			return false;
		}
	}
	
}
