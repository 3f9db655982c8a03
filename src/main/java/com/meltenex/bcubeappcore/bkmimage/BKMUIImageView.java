/*
 * An ImageView that loads a remote image through BKMImageV2, showing a default resource while it
 * waits and toggling an optional progress bar. Loading tags the view with the requested URL, and
 * each callback checks the response URL against that tag. A late response for an earlier URL, as
 * when a view is reused for another row, is therefore ignored. An optional UIImageViewListener
 * hears of start, download and error, and of end after each handled success or error.
 */
package com.meltenex.bcubeappcore.bkmimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.meltenex.bcubeappcore.managers.BKMApplicationManager;

public class BKMUIImageView extends ImageView {

	//--Variables de instancia----------------------------------------------------------------------
	private UIImageViewListener listener									= null;
	/**
	 * A value of 0 means no default image; setResourceImage ignores it, and the current picture
	 * stays in place.
	 */
	private int defaultResImage												= 0;
	/**
	 * Made visible when a load starts and set to GONE when it ends.
	 */
	private ProgressBar progressBarReference								= null;
	//----------------------------------------------------------------------------------------------


	//----------------------------------------------------------------------------------------------
	public interface UIImageViewListener {
		public void onImageDownloaded(String url, Bitmap bm, boolean fromCache);
		public void onImageStartLoad(String url);
		public void onImageEndLoad(String url);
		public void onImageError(String url);
	}
	//----------------------------------------------------------------------------------------------


	//----------------------------------------------------------------------------------------------
	public BKMUIImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BKMUIImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BKMUIImageView(Context context) {
		super(context);
	}
	//----------------------------------------------------------------------------------------------


	//----------------------------------------------------------------------------------------------
	private void notifyStart(String url) {
		if(progressBarReference != null) {
			progressBarReference.setVisibility(View.VISIBLE);
		}
		if(listener 		!= null ) {listener.onImageStartLoad(url);}
	}
	//----------------------------------------------------------------------------------------------

	//----------------------------------------------------------------------------------------------
	private void notifyEnd(String url) {
		if(progressBarReference != null) {
			progressBarReference.setVisibility(View.GONE);
		}
		if(listener 		!= null ) {listener.onImageEndLoad(url);}
	}
	//----------------------------------------------------------------------------------------------

	//----------------------------------------------------------------------------------------------
	private void notifyDownload(String url, Bitmap bm, boolean fromCache) {
		if(listener 		!= null ) {listener.onImageDownloaded(url, bm, fromCache);}
	}
	//----------------------------------------------------------------------------------------------


	//----------------------------------------------------------------------------------------------
	private void notifyError(String url) {
		if(listener 		!= null ) {listener.onImageError(url);}
	}
	//----------------------------------------------------------------------------------------------


	//----------------------------------------------------------------------------------------------
	private void setAsyncImageBKMCacheV2(final Context ctx, final String imageUrl, int compression) {
		notifyStart(imageUrl);
		// Shows the placeholder first so a reused view does not keep its previous picture while
		// loading, unless no default is set.
		setResourceImage(defaultResImage);
		// The tag records the latest requested URL; callbacks read it back to throw away responses
		// for older requests.
		setTag(imageUrl);

		// Invalid input is reported to the listener at once, without calling BKMImageV2.
		if(ctx == null || imageUrl == null || imageUrl.length() == 0) {
			notifyError(imageUrl);
			notifyEnd(imageUrl);
		} else {
			// compression goes straight to BKMImageV2 as the inSampleSize and cache-key suffix;
			// ignoreCache is always false here, so both caches are used.
			BKMImageV2.getImage(imageUrl, compression, false, ctx, new BKMImageV2.OnImageReceived() {
				@Override
				public void bkmImageReceivedWithError(BKMImageResponseV2 response) {
					String originalUrl												= (String) getTag();

					// A failure whose exception left response.url null skips this check, so the
					// error is reported against whatever URL the tag now holds.
					if(response != null && response.url != null) {
						if(!response.url.equalsIgnoreCase(originalUrl)) {
							return;
						}
					}

					notifyError(originalUrl);
					notifyEnd(originalUrl);
				}

				@Override
				public void bkmImageReceived(BKMImageResponseV2 response) {
					String originalUrl												= (String) getTag();

					// Comparison is case-insensitive, the same way BKMImageV2 pairs queued
					// duplicates.
					if(response != null && response.url != null) {
						if(!response.url.equalsIgnoreCase(originalUrl)) {
							return;
						}
					}

					setImageBitmap(response.bm);
					// fromCache is true for either a memory or a disk cache hit.
					notifyDownload(originalUrl, response.bm,  response.fromFastCache || response.fromSlowCache);
					notifyEnd(originalUrl);

					if(response.fromFastCache) {
						BKMLog.logD("Image recovered from FAST cache");
					} else if(response.fromSlowCache) {
						BKMLog.logD("Image recovered from SLOW cache");
					} else {
						BKMLog.logD("New image created");
					}
				}

				@Override
				public void bkmImageInvalidParams(String url, boolean ignoreCache, Context ctx) {
					String originalUrl												= (String) getTag();
					if(!url.equalsIgnoreCase(originalUrl)) {
						return;
					}

					notifyError(originalUrl);
					notifyEnd(originalUrl);
				}
			});
		}
	}
	//----------------------------------------------------------------------------------------------


	//----------------------------------------------------------------------------------------------
	public void setUIImageViewListener(UIImageViewListener listener) {
		this.listener 									= listener;
	}
	
	public void setDefaultResImage(int resource) {
		this.defaultResImage							= resource;
	}
	//----------------------------------------------------------------------------------------------


	//----------------------------------------------------------------------------------------------
	public void setImageUrl(final Context ctx, final String imageUrl) {
		// Uses the app-wide compression from the application configuration; the three-argument
		// overload lets a caller choose it per view.
		setAsyncImageBKMCacheV2(ctx, imageUrl, BKMApplicationManager.getInstance().getConfiguration().getImageCompression());
	}
	//----------------------------------------------------------------------------------------------


	//----------------------------------------------------------------------------------------------
	public void setImageUrl(final Context ctx, final String imageUrl, int compression) {
		setAsyncImageBKMCacheV2(ctx, imageUrl, compression);
	}
	//----------------------------------------------------------------------------------------------


	//----------------------------------------------------------------------------------------------
	public void setProgressBar(ProgressBar pb) {
		progressBarReference 							= pb;
	}
	//----------------------------------------------------------------------------------------------


    //----------------------------------------------------------------------------------------------
	public void setResourceImage(int resId) {
		//Valido que no sea 0
		if(resId == 0) {
			// Zero is not a valid resource id, so nothing is set and the current image stays.
			return;
		}

		//Intento poner la imagen
		try {
			// Any failure to load the resource is printed and swallowed, leaving the previous
			// image on screen.
			setImageResource(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    //----------------------------------------------------------------------------------------------

}
