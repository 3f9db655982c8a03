/*
 * Feeds a gallery's photos to a ViewPager. The constructor picks a clipping id from the content
 * and starts a background fetch of the first page of at most 50 items. When the page arrives, the
 * task stores it, refreshes the pager and reports its counts to the update listener; until then
 * getCount is zero. Each page is an inflated cell showing the photo's first clipping URL, and a
 * tap on it goes to the notifications listener.
 */
package com.cyneza.photogallery;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.DataManager;
import com.cyneza.utils.image.BKMImageView;

import es.veldevik.gh14.R;

import java.util.Hashtable;

public class PhotoPageAdapter extends PagerAdapter {

	private Context ctx = null;
	private String contentId = null;
	private String clippingId = null;
	private ContentPGL pgd = null;
	
	public interface OnUpdateAdapterData {
		public void currentData(PhotoPage pgp, String totalItems, String totalPages, String items);
	}
	
	public interface OnGHAdapterNotifications {
		public void clickOnCell();
	}
	
	private PhotoPage pgp = null;
	
	private OnUpdateAdapterData updateListener = null;
	private OnGHAdapterNotifications notificationsListener = null;
	
	public void setOnUpdateAdapterData(OnUpdateAdapterData l) {
		updateListener = l;
	}
	
	public void setOnGHAdapterNotifications(OnGHAdapterNotifications l) {
		notificationsListener = l;
	}
	
	/**
	 * The load starts here, but the listeners are read only in onPostExecute, which AsyncTask runs
	 * on the main thread after the fetch.
	 */
	public PhotoPageAdapter(Context ctx, ContentPGL pgd) {		
		this.ctx = ctx;
		contentId = pgd.contentId;
		this.pgd = pgd;		
		clippingId = pgd.getClippingId();
		loadPage(pgd.contentId, clippingId);
	}
	
	/**
	 * If either id is null, no fetch runs and the adapter stays empty.
	 */
	private void loadPage(String contentId, String clippingId) {
		if (contentId != null && clippingId != null) {
			new PhotoPageAsyncTask(pgd, "1").execute(contentId, clippingId);
		}		
	}
	
	/**
	 * Zero-based lookup for instantiateItem; any failure, such as no page yet or an index out of
	 * range, yields null, and the cell then shows no image.
	 */
	private Photo getContentForIndex(int index) {
		Photo p = null;
		try {
			p = pgp.pageContents.get(index);
		} catch (Exception e) {}
		return p;
	}
	
	/**
	 * One-based lookup for the activity's counter: index 1 maps to element 0, and anything outside
	 * 1..size returns null.
	 */
	public Photo getPhotoForIndex(int index) {
		int zeroIndex = index-1;
		if (zeroIndex<0 ||zeroIndex>=pgp.pageContents.size() ) {
			return null;
		}
		Photo p = null;
		try {
			p = pgp.pageContents.get(zeroIndex);
		} catch (Exception e) {
			BKMLog.logE("PHOTO GALLERY EXCEPTION - "+ e.getMessage());
			p = null;
		}
		return p;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		try {
			LayoutInflater inflater = (LayoutInflater) ApplicationManager.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The cell is inflated without a parent and then added to the container by hand; the
			// returned view is the key that isViewFromObject compares and destroyItem removes.
			View frameView = inflater.inflate(R.layout.mobile_photo_gallery_cell, null);
			
			Photo p = getContentForIndex(position);
			if (p!=null) {
				if (p.photoClippings!=null && p.photoClippings.size()>0) {
					((BKMImageView) frameView.findViewById(R.id.item_image)).setImageUrl(p.photoClippings.get(0));
				}
			}
			
			container.addView(frameView);
			
			frameView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (notificationsListener!=null) {
						notificationsListener.clickOnCell();
					}
				}
			});
			
			return frameView;
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure, null is handed to the pager as the page key.
			return null;
		}
		
	}
	
	@Override
	public int getCount() {
		if (pgp!=null && pgp.pageContents!=null) {
			return pgp.pageContents.size();
		}
		return 0;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key is the page view itself, so an identity check is enough.
		return view == (RelativeLayout) object;
	}
	
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((RelativeLayout) object);
	}
	
	
	/**
	 * Fetches one photo page for the content and clipping ids passed to execute, in that order.
	 */
	public class PhotoPageAsyncTask extends AsyncTask<String, Void, PhotoPage> {
				
        ContentPGL galleryDetail = null;
        String page = "1";
		public PhotoPageAsyncTask(ContentPGL gd, String page) {
        	galleryDetail = gd;
        	this.page = page;
        }

        @Override
        protected PhotoPage doInBackground(String... args) {
        	try {
	        	DataManager dataManager = ApplicationManager.getInstance().getDataManager();
	        	String contentId = args[0];
	        	String clippingId = args[1];
				
				// The query asks for page 1, at most 50 items, only the title and summary fields,
				// and the chosen clipping.
				Hashtable<String, String> queryParams = new Hashtable<String, String>();       		
				queryParams.put("clippingList", clippingId);			
				queryParams.put("page", "1");	
				queryParams.put("contentFields", "title,summary");
				queryParams.put("items", "50");
	        	return dataManager.getPhotoGalleryPage(contentId, queryParams);
        	} catch (Exception e) {
        		e.printStackTrace();
        		return null;
        	}
        }

        protected void onPostExecute(PhotoPage pgp) {
        	
        	if (pgp!=null) {
        		// The page is stored before notifyDataSetChanged so that getCount returns the new
        		// size; only then is the listener told.
        		PhotoPageAdapter.this.pgp = pgp;
        		PhotoPageAdapter.this.notifyDataSetChanged();
        		if (updateListener!=null) {
        			updateListener.currentData(pgp, pgp.totalItems, pgp.totalPages, pgp.items);
        		}
			}
        	
            super.onPostExecute(pgp);
        }
    }
}
