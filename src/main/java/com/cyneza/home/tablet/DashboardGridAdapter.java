/*
 * Feeds a grid of home dashboard items. showContent stores the list and refreshes the grid, and
 * getCount reports that list's size, or zero before any list is set. getView inflates a cell or
 * reuses one, caching its title and image views in a holder kept as the view's tag. Each cell
 * shows the item title cut at its first '#' and loads the item's mobile image URL.
 */
package com.cyneza.home.tablet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyneza.beans.Home;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.utils.FontStyles;
import com.cyneza.utils.image.BKMImageView;

import es.veldevik.gh14.R;

import java.util.List;

public class DashboardGridAdapter extends ArrayAdapter<Home.HomeItem> {

	public int resource = 0;
	/**
	 * Kept apart from ArrayAdapter's own storage: getCount and getView read only this list, so it
	 * must be set through showContent.
	 */
	public List<Home.HomeItem> items = null;
	public DashboardGridAdapter(Context context, int resource) {
		super(context,resource);
		this.resource = resource;
	}
	
	public void showContent(List<Home.HomeItem> items) 
	{
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() 
	{
		int count = 0;
		if (this.items==null)
		{
			count = 0 ;
		}
		else
		{
			count = this.items.size();
		}
		
		return count;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
		  // Any exception while binding, such as a position beyond the list, is caught and
		  // printed, and convertView is returned as it stands at that point.
		  Home.HomeItem item = items.get(position);
		  ApplicationManager app = ApplicationManager.getInstance();
		  HomeDashboardItemHolder holder = null;
		  if(convertView == null) {
	        	convertView =  app.getLayoutInflater().inflate(this.resource, parent, false);
	        	holder = new HomeDashboardItemHolder();
	        	
	        	// Title
	        	holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
	        	holder.item_image = (BKMImageView) convertView.findViewById(R.id.item_image);
	        	convertView.setTag(holder);
		  }
		  else {
			  holder = (HomeDashboardItemHolder) convertView.getTag();
		  }
		  holder.homeItemToShow = item;
		  
		  // Title up to the first '#'
		  String itemTitle = item.title;
		  
	      if (itemTitle.length()>0 && itemTitle.contains("#"))
	      {
	    	  // For example "Series#promo" becomes "Series", and a title that starts with '#'
	    	  // becomes empty.
	    	  itemTitle = itemTitle.substring(0, itemTitle.indexOf("#"));
	      }
		  holder.item_title.setText(itemTitle); 
		  holder.item_image.setImageUrl(item.imageUrlMobile);
		  FontStyles.caption2(getContext(), holder.item_title, FontStyles.FontType.REGULAR);
	} catch (Exception e) {
		e.printStackTrace();
	}
	return convertView;
	    
	}
	
	// Holder to render the Dashboard item
	private class HomeDashboardItemHolder{
		private TextView item_title;
		private BKMImageView item_image;
		public Home.HomeItem homeItemToShow;
}
}
