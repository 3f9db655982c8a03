/*
 * Feeds an Android list view from paged search results loaded through a BKMPageLoader. The caller
 * sets the data source, search params, cell layout and delegate, then calls start(). The loader
 * asks the data source for each page using a copy of the params, with the page number added and,
 * once page one has loaded, a max date. That max date is the published date of the first item on
 * page one, so later page requests are bounded by it. Each finished page refreshes the list, and
 * rows are inflated, tagged with a holder and drawn by the delegate.
 */
package com.cyneza.content.tablet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.meltenex.pages.BKMPage;
import com.meltenex.pages.BKMPageLoader;
import com.cyneza.content.Content;
import com.cyneza.managers.DataManagerContent;

/**
 * Iterator over content. <br>
 * Pages are requested from the data source with the search params; cells are
 * styled and drawn by the delegate.
 */
public class ContentPageAdapter extends BaseAdapter {

	/**
	 * The view type is the current orientation, so setOrientation must receive 0 or 1 to stay
	 * below this count.
	 */
	private static final int PAGE_ADAPTER_TYPE_MAX_COUNT = 2;
	public static final int PAGE_ADAPTER_TYPE_PORTRAIT = 0;
	public static final int PAGE_ADAPTER_TYPE_LANDSCAPE = 1;

	private BKMPageLoader pageLoader = null;
	private String maxDate;
	private Bundle params;

	public interface ContentPageAdapterDataSource {
		public Context getContext();

		public BKMPage getPageForParams(Bundle searchParams);

		public LayoutInflater getLayoutInflater();
	}

	public interface ContentPageAdapterDelegate {
		public void applyCellStyles(View cellView);

		public void startLoadPage(int position);

		public void endLoadPage(int position);

		public void drawCell(View cellView, Content content);

		public void allPagesLoaded();
	}

	public BKMPageLoader getPageLoader() {
		return pageLoader;
	}

	private ContentPageAdapterDataSource datasource = null;
	private ContentPageAdapterDelegate delegate = null;

	/**
	 * Must be set before rows are drawn, since getView inflates this id.
	 */
	private int resourceId = 0; // cell resource layout

	public void setCellLayoutResourceId(int id) {
		resourceId = id;
	}

	public void setSearchParams(Bundle params) {
		this.params = params;
	}

	public void setDataSource(ContentPageAdapterDataSource ds) {
		datasource = ds;
	}

	public void setDelegate(ContentPageAdapterDelegate d) {
		delegate = d;
	}

	private int mCurrentOrientation = 0;

	public void setOrientation(int orientation) {
		mCurrentOrientation = orientation;
	}

	private class ContentHolder {
		private Content content = null;
	}

	public Content getContentForView(View v) {
		if (v == null)
			return null;

		// Only views built by getView carry a ContentHolder tag.
		ContentHolder holder = (ContentHolder) v.getTag();
		return holder.content;
	}

	public void start() {
		// Without a data source no loader is created, so getCount keeps returning 0.
		if (datasource == null) {
			BKMLog.logD("No data source defined");
			return;
		}

		startPageLoader();
	}

	private void startPageLoader() {
		pageLoader = new BKMPageLoader();
		pageLoader.setPageDataSource(new BKMPageLoader.BKMPageLoaderDataSource() {

			@Override
			public BKMPage getPage(BKMPageLoader pageLoader, int page) {
				// Copying the bundle keeps the caller's params unchanged across page requests;
				// page 3, for example, is added as the string "3".
				Bundle pageParams = new Bundle(params);
				pageParams.putString(DataManagerContent.SEARCH_PARAM_PAGE,
						"" + page);

				if (maxDate != null) {
					pageParams.putString(
							DataManagerContent.SEARCH_PARAM_MAXDATE, maxDate);
				}

				return datasource.getPageForParams(pageParams);
			}
		});
		pageLoader.addPageLoaderDelegate(new BKMPageLoader.BKMPageLoaderDelegate() {

			@Override
			public void startLoadPage(BKMPageLoader pageLoader, int page,
					boolean synchronously) {
				if (delegate != null)
					delegate.startLoadPage(page);
			}

			@Override
			public void endLoadPage(BKMPageLoader pageLoader, int page,
					boolean synchronously, BKMPage content) {
				// A null page neither refreshes the list nor notifies the delegate.
				if (content == null)
					return;
				if (page == 1) {
					if (content.getContents() != null
							&& content.getContents().size() > 0) {
						// The cast requires the data source's pages to hold Content items.
						Content c = (Content) content.getContents().get(0);
						maxDate = c.contentPublishedDate;
					}
				}
				// Lets the list pick up the item count the loader now reports through getCount.
				notifyDataSetChanged();
				if (delegate != null)
					delegate.endLoadPage(page);
			}

			@Override
			public void allPagesLoaded(BKMPageLoader pageLoader) {
				if (delegate != null)
					delegate.allPagesLoaded();
			}
		});
		pageLoader.setAutomaticallyLoad(true);
		pageLoader.start();
	}

	@Override
	public int getCount() {
		if (pageLoader == null)
			return 0;
		return this.pageLoader.getNumberOfItems();
	}

	@Override
	public int getViewTypeCount() {
		return PAGE_ADAPTER_TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return this.mCurrentOrientation;
	}

	@Override
	public Object getItem(int position) {
		// When the loader returns no item, an empty Content is substituted, so callers always
		// receive an object.
		Content c = (Content) this.pageLoader.loadItemAtIndex(position);
		if (c == null)
			c = new Content();
		return c;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContentHolder holder;

		if (convertView == null) {
			// The data source must be set by now, as it supplies the inflater.
			convertView = datasource.getLayoutInflater().inflate(resourceId,
					parent, false);
			holder = new ContentHolder();
			convertView.setTag(holder);
			// Styles are applied once per inflated row; recycled rows keep them and are only
			// redrawn.
			if (delegate != null) {
				delegate.applyCellStyles(convertView);
			}
		} else {
			holder = (ContentHolder) convertView.getTag();
		}

		Content c = (Content) getItem(position);
		if (c == null) {
			return convertView;
		}

		// Stores the item on the row so getContentForView can return it later.
		holder.content = c;

		if (delegate != null) {
			delegate.drawCell(convertView, c);
		}

		return convertView;
	}

}
