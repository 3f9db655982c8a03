/*
 * Builds a vertical stack of news cells on the tablet home from a list of content items.
 * showContent stores the list and layout id, then rebuilds: every existing child is removed and
 * the view is hidden. If the list is non-empty and the id non-zero, one cell per item is inflated,
 * given weight and margins, filled by displayContent and added. A click on a cell passes the item
 * stored in its tag to the delegate, which is read at click time, so it may be set before or after
 * showContent.
 */
package com.cyneza.home.tablet;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyneza.beans.Home;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.utils.FontStyles;
import com.cyneza.utils.image.BKMImageView;

import es.veldevik.gh14.R;

import java.util.ArrayList;

/** \brief This class extends of LinearLayout. Displays the big news in HOME (Tablet)
 *  
 */
public class HomeContentNews extends LinearLayout {
	/** \brief HomeContentNewsDelegate interface definition */
	public static interface HomeContentNewsDelegate {
		/**
		 * Called with the item read from the tapped cell's tag.
		 */
		public void clickOnNews(Home.HomeContentItem homeContentData);
	}

	private ArrayList<Home.HomeContentItem> mHomeContentItems = null;
	private int mResourceId = 0;
	private HomeContentNewsDelegate mDelegate = null;

	public HomeContentNews(Context context) {
		super(context);
		mountViews();

	}

	public HomeContentNews(Context context, AttributeSet attrs) {
		super(context, attrs);
		mountViews();

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public HomeContentNews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mountViews();

	}

	private void mountViews() {
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Leaves the view hidden with no children, and it stays that way when displayContentNews
	 * returns early.
	 */
	private void resetCell() {
		removeAllViews();
		setVisibility(View.GONE);
	}

	/** \brief Displays the content of each element 
	 * 
	 * @param homeContentData
	 */
	private void displayContent(Home.HomeContentItem homeContentData, View view) {
		if (homeContentData == null || view == null) {
			return;
		}
		// Image
		BKMImageView cellImage = (BKMImageView) view.findViewById(R.id.tablet_home_content_cell_image);
		// Title
		TextView cellTitle = (TextView) view.findViewById(R.id.tablet_home_content_cell_title);
		// Summary
		TextView cellSummary = (TextView) view.findViewById(R.id.tablet_home_content_cell_summary);
		FontStyles.title2(getContext(), cellTitle, FontStyles.FontType.REGULAR);
		FontStyles.caption2(getContext(), cellSummary, FontStyles.FontType.REGULAR);

		// Loading Image
		if (cellImage != null) {
			// The default picture is set first, so the cell shows it while the URL loads and when
			// no URL is available. homeImage.url takes precedence over homeImageUrl.
			cellImage.setImageResource(R.drawable.tablet_content_list_default_image);
			if (homeContentData.homeImage != null && homeContentData.homeImage.url != null) {
				cellImage.setImageUrl(homeContentData.homeImage.url);
			} else {
		    	 cellImage.setImageUrl(homeContentData.homeImageUrl);
			}
		}

		// Loading Title
		if (cellTitle != null) {
			cellTitle.setText(homeContentData.homeTitle);
			// Title and summary collapse with GONE when null or empty, so empty text takes no
			// space in the cell.
			if (homeContentData.homeTitle != null && homeContentData.homeTitle.length() != 0) {
				cellTitle.setVisibility(View.VISIBLE);
			} else {
				cellTitle.setVisibility(View.GONE);
			}
		}

		// Loading Summary
		if (cellSummary != null) {
			cellSummary.setText(homeContentData.homeBody);
			if (homeContentData.homeBody != null && homeContentData.homeBody.length() != 0) {
				cellSummary.setVisibility(View.VISIBLE);
			} else {
				cellSummary.setVisibility(View.GONE);
			}
		}

		// The tag lets the click listener recover the item from the clicked view rather than from
		// the loop variable.
		view.setTag(homeContentData);

		view.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if (mDelegate != null) {
					mDelegate.clickOnNews((Home.HomeContentItem) v.getTag());
				}
			}
			
		});

	}

	/** \brief Displays the big news in HOME (Tablet)
	 * 
	 * @param mHomeContentItems
	 * @param _id_layout_resource
	 */
	private void displayContentNews(ArrayList<Home.HomeContentItem> mHomeContentItems, int _id_layout_resource) {
		// Clean the views
		resetCell();
		// Error or not Content
		if (mHomeContentItems == null || mHomeContentItems.size() == 0) {
			return;
		}

		// Wrong id
		if (_id_layout_resource == 0) {
			return;
		}
		setVisibility(View.VISIBLE);
		LayoutInflater inflate = ApplicationManager.getInstance().getLayoutInflater();

		for (Home.HomeContentItem mHomeContentData : mHomeContentItems) {
			// Inflating against this parent without attaching yields LinearLayout params, which
			// the cast on the next line relies on.
			View view = inflate.inflate(_id_layout_resource, this, false);
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			// With two items, weight 0.5 splits the height equally. The first cell gets a 5 pixel
			// bottom margin and each later cell a 5 pixel top margin, leaving a 10 pixel gap.
			// indexOf matches by equals, so an item equal to the first one also counts as first.
			params.weight = 0.5f;
			if (mHomeContentItems.indexOf(mHomeContentData) == 0)
			{
				params.bottomMargin = 5;
			}
			else
			{
				params.topMargin = 5;
			}
			
			view.setLayoutParams(params);
			
			displayContent(mHomeContentData, view);
			addView(view);
		}
	}

	/** \brief Delegate methods assignator
	 * 
	 * @param delegate
	 */
	public void setHomeContentNewsDelegate(HomeContentNewsDelegate delegate) {
		mDelegate = delegate;
	}

	/** \brief setup method to show the big news in HOME (Tablet)
	 * 
	 * @param mHomeContentItems
	 * @param _id_layout_resource
	 */
	public void showContent(ArrayList<Home.HomeContentItem> mHomeContentItems, int _id_layout_resource) {
		this.mHomeContentItems = mHomeContentItems;
		mResourceId = _id_layout_resource;
		displayContentNews(this.mHomeContentItems, this.mResourceId);
	}
}
