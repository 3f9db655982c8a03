/*
 * Full-screen gallery viewer: asyncLoad returns the gallery content for the id parsed from the
 * launch data, and drawLayout receives that result. drawLayout builds a PhotoPageAdapter, wires
 * its data and tap callbacks and the page listener onto the ViewPager that init creates, and fills
 * the header and footer texts. The adapter's data callback and each page change both call
 * drawCurrentPhotoIndex, which shows a one-based "n / total" counter and the current photo's
 * title. Tapping a photo toggles the header, footer and subtitle bars with a fade, and
 * metaInfoDisplayed records which state is shown.
 */
package com.cyneza.photogallery;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyneza.managers.ApplicationManager;
import com.cyneza.utils.FontStyles;
import com.cyneza.utils.LVUrlParser;
import com.cyneza.utils.LayoutActivity;
import com.cyneza.utils.share.BKMShareObject;

import es.veldevik.gh14.R;

public class ContentPGLDetailActivity extends LayoutActivity {

	public String contentId = null;
	
	// VIEWS
	private ViewPager viewPager = null;
	private RelativeLayout rlHeader = null;
	private RelativeLayout rlFooter = null;
	private RelativeLayout rlContent = null;
	private RelativeLayout rlSubtitle = null;
	private TextView currentPhotoTextView = null;
	private TextView photoNameTextView = null;
	private ProgressBar progressBar = null;
	
	
	// ADAPTER
	private PhotoPageAdapter adapter = null;
	private ContentPGL pgd = null;
	private int totalPhotos = 0;
	
	/**
	 * One-based number of the shown photo; it starts at 1 so that the first counter, drawn when
	 * the adapter reports its data, reads "1 / total".
	 */
	private int currentIndex = 1;
	
	/**
	 * Whether the bars are shown; showMetadata changes it, and drawCurrentPhotoIndex reads it so
	 * that a page change does not show the photo name while the bars are hidden.
	 */
	boolean metaInfoDisplayed = true;
		
	@Override
	protected Object asyncLoad() {
		// Without launch data there is no id to parse; the null result makes drawLayout return
		// early.
		if (datas==null) {
			return null;
		}
		contentId = new LVUrlParser().extractContentIdComponents(datas).getString("contentId");
		// GET Content
		return (ContentPGL) ApplicationManager.getInstance().getDataManager().getContent(contentId);
	}

	@Override
	protected void drawLayout(View v, Object results) {
		if (results==null) {
			return;
		}
		
		pgd = (ContentPGL) results;
		
		adapter = new PhotoPageAdapter(this, pgd);
		adapter.setOnUpdateAdapterData(new PhotoPageAdapter.OnUpdateAdapterData() {
			
			@Override
			public void currentData(PhotoPage pgp, String totalItems, String totalPages, String items) {
				// totalItems comes as a string from the loaded page; a value of "12", with
				// currentIndex 1, shows "1 / 12". parseInt throws if the value is null or not
				// numeric.
				totalPhotos = Integer.parseInt(totalItems);
				drawCurrentPhotoIndex(currentIndex, totalPhotos);
			}
		});
		adapter.setOnGHAdapterNotifications(new PhotoPageAdapter.OnGHAdapterNotifications() {
			
			@Override
			public void clickOnCell() {
				// Each tap asks for the opposite of the current bar state.
				showMetadata(!metaInfoDisplayed,true);
			}
		});
		
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Pager positions are zero-based, while the counter and getPhotoForIndex are
				// one-based, so position 0 becomes photo 1.
				currentIndex = position+1;
				drawCurrentPhotoIndex(currentIndex, totalPhotos);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// Set Header
		TextView photoGalleryTitle = (TextView) findViewById(R.id.photo_header_gallery_title);
		FontStyles.caption1(this, photoGalleryTitle, FontStyles.FontType.REGULAR);
		currentPhotoTextView = (TextView) findViewById(R.id.photo_header_gallery_count);
		FontStyles.caption1(this, currentPhotoTextView, FontStyles.FontType.REGULAR);
		
		photoNameTextView = (TextView) findViewById(R.id.photo_name);
		// The name starts empty and hidden; drawCurrentPhotoIndex fills it once a titled photo is
		// current.
		photoNameTextView.setText("");
		photoNameTextView.setVisibility(View.GONE);
		FontStyles.body1(this, photoNameTextView, FontStyles.FontType.REGULAR);
		
		
		// Set Footer
		TextView photoGalleryAuthorAndDate = (TextView) findViewById(R.id.photo_footer_signature_author);
		FontStyles.caption1(this, photoGalleryAuthorAndDate, FontStyles.FontType.REGULAR);
		
		// The counter stays blank until the adapter reports totalItems.
		currentPhotoTextView.setText("");
		photoGalleryTitle.setText(pgd.contentTitle);
		photoGalleryAuthorAndDate.setText(pgd.formatedAuthorAndDate());
	}

	@Override
	protected void init() {
		// CREATE Layout Structure		
		rlContent = (RelativeLayout) findViewById(R.id.photo_view_pager);
		rlHeader = (RelativeLayout) findViewById(R.id.photo_header_area);
		rlFooter = (RelativeLayout) findViewById(R.id.photo_footer_area);
		rlSubtitle = (RelativeLayout) findViewById(R.id.photo_subtitle_footer_area);
		progressBar = (ProgressBar) findViewById(R.id.loading_photo_layer);
		
		progressBar.setVisibility(View.GONE);
		
		// The pager is built in code and added to the content area; drawLayout later attaches the
		// adapter to it.
		viewPager = new ViewPager(this);		
		ViewPager.LayoutParams params = new ViewPager.LayoutParams();
		params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		viewPager.setLayoutParams(params);
		rlContent.addView(viewPager);
		
		ImageButton btn = (ImageButton)findViewById(R.id.photo_header_return_button);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageButton btnShare = (ImageButton)findViewById(R.id.btn_share);
		btnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// pgd is set only in drawLayout, so a tap before the content loads does
					// nothing. Any share failure is printed and swallowed.
					if (pgd!=null) {
						String subject = pgd.contentTitle;
						String url = pgd.contentUrl;
						BKMShareObject so = new BKMShareObject(subject, url);
						ApplicationManager.getInstance().share(so);
					}
				} catch (Exception e) {					
					e.printStackTrace();
				}
			}
		});
		
		
	}
	
    /**
     * Both views stay null until drawLayout finds them, so an earlier call does nothing. A missing
     * photo or title gives an empty name, which hides the view. A non-empty name is made visible
     * only while the bars are shown; otherwise its visibility is left as it was.
     */
    private void drawCurrentPhotoIndex(int currentIndex, int totalPhotos) { 
    	
    	if (currentPhotoTextView!=null) {
    		currentPhotoTextView.setText(currentIndex+" / "+totalPhotos);
    		currentPhotoTextView.setVisibility(View.VISIBLE);    		
    	}
    	    	
		if (photoNameTextView!=null && adapter!=null) {
			Photo p = adapter.getPhotoForIndex(currentIndex);
			String photoName = "";
			if (p!=null) {
				if (p.photoTitle!=null) {
					photoName = p.photoTitle;
				}
			}
			
			if (photoName.length()==0) {    				
				photoNameTextView.setVisibility(View.GONE);
   			} else {
   				if(metaInfoDisplayed) {
   					photoNameTextView.setVisibility(View.VISIBLE);
   				}
   			}
			photoNameTextView.setText(photoName);			
		}
    }
    
    /**
     * Does nothing when the requested state already holds. Showing makes the bars visible first
     * and fades alpha from 0 to 1. Hiding fades from 1 to 0 and sets the bars GONE only when the
     * fade ends, so they stay on screen while it runs. A false inAnimation gives a zero-length
     * fade.
     */
    private void showMetadata(boolean shouldVisible, boolean inAnimation) {
    	
    	if (shouldVisible == metaInfoDisplayed) {
    		return;
    	}
    	
    	float fromX;
    	float toX;
    	if (shouldVisible) {
    		fromX=0.0f;
    		toX=1.0f;
    	} else {
    		fromX=1.0f;
    		toX=0.0f;
    	}
    	AlphaAnimation alphaAnimation = new AlphaAnimation(fromX,toX);
    	if(shouldVisible){
    		alphaAnimation.setRepeatCount(0);
    	} else {
    		alphaAnimation.setRepeatCount(0);
    		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

				
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {			
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					rlHeader.setVisibility(View.GONE);
		        	rlFooter.setVisibility(View.GONE);
		        	rlSubtitle.setVisibility(View.GONE);
				}
			});
    		
    	}
    	if (inAnimation) {
    		alphaAnimation.setDuration(250);
    	} else {
    		alphaAnimation.setDuration(0);
    	}
    	if (shouldVisible) {
    		rlHeader.setVisibility(View.VISIBLE);
    		rlFooter.setVisibility(View.VISIBLE);
      		if (photoNameTextView!=null) {
 	  			// The subtitle bar comes back only when there is a photo name to show.
 	  			if (photoNameTextView.getText()!=null && photoNameTextView.getText().length()>0) {
 	  				rlSubtitle.setVisibility(View.VISIBLE);
 	  			}
 	  		}
  		}
		// One animation object runs on all three bars, so on a hide its end listener hides them
		// together.
		rlHeader.startAnimation(alphaAnimation);
		rlFooter.startAnimation(alphaAnimation);
		rlSubtitle.startAnimation(alphaAnimation);
    	
		// Set at once, before the fade ends, so the next tap asks for the opposite state.
		metaInfoDisplayed = shouldVisible;
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStop() {
		// Cancels any load still pending when the screen stops.
		if (getTask()!=null) {
			getTask().cancel(true);
		}
		super.onStop();
	}

	/**
	 * All three device layouts use the same gallery layout.
	 */
	public int getResourceLayoutMobile() {
		return R.layout.mobile_photo_gallery;
	}

	public int getResourceLayoutTabletLandscape() {
		return R.layout.mobile_photo_gallery;
	}

	public int getResourceLayoutTabletPortrait() {
		return R.layout.mobile_photo_gallery;
	};

}
