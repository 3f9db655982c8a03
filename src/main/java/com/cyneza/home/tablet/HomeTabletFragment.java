/*
 * Hosts the tablet home screen. _asyncLoad fetches the Home data, then _drawLayout fills the
 * screen from it, returning early while that data or the fragment view is missing. Drawing wires
 * the live button from the microsite live URL, the big news stack, the event countdown (whose live
 * tap performs a click on the live button) and the dashboard grid. When the microsite has a home
 * query, it also adds a secondary feed whose item clicks are routed by content type. Ads are
 * requested only when a Gigya user is present.
 */
package com.cyneza.home.tablet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyneza.beans.Home;
import com.cyneza.beans.MicroSite;
import com.cyneza.content.Content;
import com.cyneza.contenthtml.SecondaryFeed;
import com.cyneza.contenthtml.SecondaryFeedInterface;
import com.cyneza.gigya.GigyaHelper;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.Constants;
import com.cyneza.managers.DataManagerContent;
import com.cyneza.utils.FontStyles;
import com.cyneza.utils.LayoutFragment;

import es.veldevik.gh14.R;

import java.util.HashMap;
import java.util.List;

/** \brief This class display the Layout "Home" in the tablet app
 * 
 *
 */
public class HomeTabletFragment extends LayoutFragment {

	/**
	 * Set by _asyncLoad. It stays null if loading throws, and then _drawLayout draws nothing.
	 */
	private Home home =null;
	private SecondaryFeed mSecondaryFeed = null;

	@Override
	public int getResourceLayoutTablet() {
		return R.layout.fragment_home_tablet;
	}

	@Override
	public void _init() {
		
	}

	@Override
	public void _drawLayout(View view) {
		if ((home==null)||(this.getView() == null)) {
			return;
		}
		
		final ApplicationManager app = ApplicationManager.getInstance();
		MicroSite microSite = app.getDataManager().getMicroSite(false);
		
		// Disable Live button if there is not live URL
		View liveButton = view.findViewById(R.id.live_button);
		final String liveUrl;
		if (microSite != null && microSite.liveUrl != null && !microSite.liveUrl.isEmpty()) {
			liveUrl = microSite.liveUrl;
			liveButton.setVisibility(View.VISIBLE);
			
			TextView liveButtonText = (TextView) view.findViewById(R.id.live_button_text);
			FontStyles.title2(getContext(), liveButtonText, FontStyles.FontType.REGULAR);
			
			liveButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (liveUrl.startsWith("bkm://")) {
						app.navigate(liveUrl);
					} else {
						HashMap<String, String> datas = new HashMap<String, String>();
						datas.put("DATA", liveUrl);
						datas.put("videoTitle", getActivity().getResources().getString(R.string.telecinco_live_name));
						
						app.navigate(Constants.LAYOUT_ID_LIVE, datas, false);
					}
				}
			});
		} else {
			liveButton.setVisibility(View.GONE);
		}
	
		//Integrating content
		HomeContentNews.HomeContentNewsDelegate homeContentNewsDelegate = new HomeContentNews.HomeContentNewsDelegate() {

			@Override
			public void clickOnNews(Home.HomeContentItem homeContentData) {
				if (homeContentData == null || homeContentData.homeContentId==null) {
					return;
				}
				// The id of content
				String id_content = homeContentData.homeContentId;
				
				// Navigating to Detail layout 
				String contentType = Content.getContentType(id_content);
				// navigating to video player
				if (contentType != null && contentType.equalsIgnoreCase(Content.CONTENT_TYPE_VID)) {
					HashMap<String, String> map = new HashMap<String, String>();
					// The player receives DATA as "type_content#" plus the id, e.g.
					// "type_content#123" for id 123, along with the id and title.
					map.put("DATA", "type_content" + "#" + id_content);
					map.put("videoId", id_content);
					map.put("videoTitle", homeContentData.homeTitle);
					getApp().navigate(Constants.LAYOUT_ID_VIDEO_PLAYER, map);
				} else {
				// Others 
					getApp().navigate(homeContentData.homeContentId, true);
				}
			}
			
		};
		
		HomeContentNews bigNews = (HomeContentNews) this.getView().findViewById(R.id.tablet_home_big_news_container);
		if (bigNews != null) {
			// The delegate is set after showContent, which works because HomeContentNews reads it
			// only when a cell is clicked.
			bigNews.showContent(home.contentItems, R.layout.tablet_home_content_big);
			bigNews.setHomeContentNewsDelegate(homeContentNewsDelegate);
		}

		HomeCountdown countdown = (HomeCountdown) this.getView().findViewById(R.id.tablet_home_countdown_container);
		if (countdown != null) {
			// No sponsor is passed, so the countdown enters off mode whenever the event flag asks
			// for it.
			countdown.showContent(home.nextEvent, null);
			countdown.setHomeCountdownDelegate(liveButton::performClick);
		}
		
		
		//Integrating dashboard
		final GridView  gridView = (GridView)this.getView().findViewById(R.id.tablet_home_navigation_grid);
		DashboardGridAdapter dashboardAdapter = new DashboardGridAdapter(this.getContext(), R.layout.tablet_home_item);
		// The filter receives the negation of isTablet(), so on a tablet it gets false.
		final List<Home.HomeItem> items = home.getItemsFilter(!ApplicationManager.getInstance().isTablet());
		dashboardAdapter.showContent(items);
		gridView.setAdapter(dashboardAdapter);
		
		// Listener element dashboard
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  @Override
			  public void onItemClick(AdapterView<?> parent, final View view,
			      int position, long id) {
			 // Home dashboard item selected
				final Home.HomeItem homeItemClicked = items.get(position);
				//Navigating
				ApplicationManager.getInstance().navigate(homeItemClicked.navigationUrl, true);
			  }
			});
		
		// Feed
		RelativeLayout feed_container = (RelativeLayout) getView().findViewById(R.id.tablet_home_feed_container);
		feed_container.setBackgroundResource(R.color.backgroundDarkCell);
		
		String micrositeHomeQuery = microSite != null ? microSite.micrositeHomeQuery : null;
		if (feed_container != null  && micrositeHomeQuery != null) {
			mSecondaryFeed = new SecondaryFeed(micrositeHomeQuery);
			mSecondaryFeed.delegate = new SecondaryFeedInterface() {

				@Override
				public void onClickItemFeed(HashMap<String, String> dataSelected) {
					String id_content = dataSelected.get("DATA");
					// Navigating to Detail layout 
					String contentType = Content.getContentType(id_content);
					// An id with no recognised type is ignored, as is any type outside the three
					// groups below.
					if (contentType == null) {
						return;
					}
					// Articles
					if (contentType.equalsIgnoreCase(Constants.CONTENT_TYPE_NWS)
							|| contentType.equalsIgnoreCase(Constants.CONTENT_TYPE_ART)
							|| contentType.equalsIgnoreCase(Constants.CONTENT_TYPE_POS)) {
						// For news, articles and posts, the feed's query parameters are appended
						// to the navigated id. Without a query bundle, the plain id is used.
						Bundle bundle = mSecondaryFeed.getQueryBundle();
						
						if (bundle == null) {
							getApp().navigateContent(id_content, false);
							return;
						}
						
						//content_types=nws,art,pk-fde0&section_id=
						// Getting the content Types
						String contentTypes = bundle.getString(DataManagerContent.SEARCH_PARAM_CONTENT_TYPES);
						// Builds "<types key>=<types>&<section key>=<value>", using the single
						// section id when present and otherwise the section ids value. For types
						// "nws,art" and section id "7", the id becomes id + "?" + types key +
						// "=nws,art&" + section key + "=7".
						contentTypes = DataManagerContent.SEARCH_PARAM_CONTENT_TYPES + "=" + contentTypes + "&";
						String section_idOnly = DataManagerContent.SEARCH_PARAM_SECTION_ID + "=" + bundle.getString(DataManagerContent.SEARCH_PARAM_SECTION_ID);
						String section_ids = DataManagerContent.SEARCH_PARAM_SECTION_ID + "=" + bundle.getString(DataManagerContent.SEARCH_PARAM_SECTION_IDS);
						if (bundle.getString(DataManagerContent.SEARCH_PARAM_SECTION_ID) != null) {
							section_ids = section_idOnly;
						}
						id_content = id_content + "?" + contentTypes + section_ids;
						getApp().navigateContent(id_content, false);
					} else
						if (contentType.equalsIgnoreCase(Constants.CONTENT_TYPE_PGL)
							|| contentType.equalsIgnoreCase(Constants.CONTENT_TYPE_PBP)
							|| contentType.equalsIgnoreCase(Constants.CONTENT_TYPE_PBL)
							|| contentType.equalsIgnoreCase(Constants.CONTENT_TYPE_PGV)) {
						getApp().navigateContent(id_content, false);
					} else if (contentType.equalsIgnoreCase(Constants.CONTENT_TYPE_VID)) {
						// The feed's own map is reused and extended with the prefixed DATA and
						// videoId before it is passed to the player.
						dataSelected.put("DATA", "type_content" + "#" + id_content);
						dataSelected.put("videoId", id_content);
						getApp().navigate(Constants.LAYOUT_ID_VIDEO_PLAYER, dataSelected, false);
					}

				}
				
			};
			
			
			// The feed view is added only when a home query exists; otherwise the container stays
			// empty with its dark background.
			feed_container.addView(mSecondaryFeed.getContentView());
		}
			
		// Displays the banner only if the user is registered
        if(GigyaHelper.getInstance().getGigyaUser() != null) {
           this.showAds(layoutId, datas);
        }
	}

	@Override
	public void _asyncLoad() {
		try {
		    home = ApplicationManager.getInstance().getDataManager().getHome();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isFragmentBelowMenu() {
		return false;
	}
}
