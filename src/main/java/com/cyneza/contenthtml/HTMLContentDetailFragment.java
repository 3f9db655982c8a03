/*
 * Shows one piece of HTML content in a WebView and handles links, audio, a slide-in secondary
 * feed, sharing and, on tablets, a list of related images. The content id comes from the layout's
 * `datas` string. `_drawLayout` parses it, fetches the content on a background task, then
 * `drawContent` renders it and sets the title. `mountViews` (run from `_init`) must run first,
 * because it assigns `webview` and `audioView`, which the drawing, link and audio paths use.
 * `mContent` is the shared state. It is read by the link handler, the share button and the tablet
 * item clicks, and it changes whenever new content is loaded.
 */
package com.cyneza.contenthtml;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.cyneza.components.AudioView;
import com.cyneza.content.Content;
import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.Constants;
import com.cyneza.managers.DataManagerContent;
import com.cyneza.utils.LayoutFragment;
import com.cyneza.utils.image.BKMImageView;
import com.cyneza.utils.share.BKMShareObject;

import es.veldevik.gh14.R;
import es.veldevik.tracking.TrackerManager;

import java.util.HashMap;

public class HTMLContentDetailFragment extends LayoutFragment {
	private WebView webview;
	private AudioView audioView;
	/**
	 * The content currently shown. It is set in `drawContent` even when the load returned null, so
	 * handlers that read it must treat null as "nothing loaded".
	 */
	private Content mContent = null;
	/**
	 * Created once, on the first `drawFeed` call that has arguments. Later calls only re-attach
	 * its view.
	 */
	private SecondaryFeed mSecondaryFeed = null;
	
	/**
	 * The scheme and host names below are compared case-insensitively against parsed link URIs.
	 */
	private static String SCHEME_BKM = "bkm";
	private static String SCHEME_HTTP = "http";
	private static String SCHEME_HTTPS = "https";
	private static String PATH_VIDEOPLAYER = "videoplayer";
	private static String PATH_AUDIOPLAYER = "audioplayer";
	/**
	 * Serves both as the query parameter name in `bkm` links and as the Bundle key for the id
	 * parsed from the layout data.
	 */
	private static String CONTENT_DETAIL_CONTENT_ID = "contentId";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The back button is shown only when hosted by `MainActivity`; in any other activity this
		// step is skipped.
		if(getActivity() != null && getActivity() instanceof MainActivity){
			((MainActivity) getActivity()).displayGoBack(true);
		}
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void mountViews(){
		// Returns before any view lookup when the fragment has no view yet.
		if(getView() == null) return;
		
		this.audioView = (AudioView) getView().findViewById(R.id.common_content_audio_videoview);
		this.webview = (WebView) getView().findViewById(R.id.contentDetailWebView);
		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.setVisibility(View.VISIBLE);
		// Long press is disabled twice: here, and by the long-click listener below that consumes
		// the event by returning true.
		webview.setLongClickable(false);
		WebSettings web = webview.getSettings();
		web.setJavaScriptEnabled(true);
        web.setDomStorageEnabled(true);
		
		/*
		 * Step 2: Set a custom WebViewClient
		 */
		WebViewClient webViewClient = new WebViewClient() {
			
			@Override
			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			public boolean shouldOverrideUrlLoading(WebView view,
					WebResourceRequest request) {
				// Both overloads funnel into one decision method. This one is used on API 21+, the
				// String overload on older platforms.
				return this.shouldOverrideUrl(request.getUrl().toString());
			}


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return this.shouldOverrideUrl(url);
			}
			
			private boolean shouldOverrideUrl(String urlString){
				
				// Returning false lets the WebView itself load the content's own HTML URL. Every
				// other URL is handled by the app.
				if(urlString != null && mContent != null && mContent.contentHtmlUrl != null && urlString.equalsIgnoreCase(mContent.contentHtmlUrl)){
					return false;
				}
				
				Uri url = Uri.parse(urlString);
				
				if(url.getScheme().equalsIgnoreCase(SCHEME_BKM)){
					String contentId = url.getQueryParameter(CONTENT_DETAIL_CONTENT_ID);

					if(url.getHost().equalsIgnoreCase(PATH_VIDEOPLAYER)){
						String contentForVideoPlayer = "type_content#" + contentId;
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("DATA", contentForVideoPlayer);
						params.put("videoId", contentId);
						getApp().navigate(Constants.LAYOUT_ID_VIDEO_PLAYER, params, false);
					}
					else if(url.getHost().equalsIgnoreCase(PATH_AUDIOPLAYER)){
						// When the loaded content already carries an audio URL, it plays at once.
						// Otherwise the content for the link's id is fetched first by
						// `ContentAudioTask`.
						if(mContent != null && mContent.contentAudioUrl != null){
							audioView.identifyAudio(mContent.contentTitle, contentId);
							audioView.playAudio(mContent.contentAudioUrl);
						}
						else{
							loadAudioFromContentId(contentId);
						}
					}
				}else if (url.getScheme().equalsIgnoreCase(SCHEME_HTTP) || url.getScheme().equalsIgnoreCase(SCHEME_HTTPS)){
					// Web links are handed to the application's navigation instead of loading
					// inside this WebView.
					ApplicationManager.getInstance().navigate(urlString, false);
				}
				
				// Any scheme not handled above is still reported as overridden, so the WebView
				// never loads it.
				return true;
			}
						
		};
		
		/*
		 * Step 3: Set the WebViewClient
		 */
		webview.setWebViewClient(webViewClient);
		webview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		/**
		 * SHARE
		 */
		View shareButton = getView().findViewById(R.id.common_header_share_icon_imageview);
		if(shareButton != null){
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Captures `mContent` at click time so the null check and the tracking map's
					// initializer use the same object.
					final Content c = mContent;
					
					if(c == null || c.contentUrl == null) return;
					
					
					BKMShareObject shareObject = new BKMShareObject(c.contentTitle, c.contentUrl);
					ApplicationManager.getInstance().share(shareObject);
					
					/****
					 * TRACK
					 */
					HashMap<String, String> args = new HashMap<String, String>(){{
						// Tracking reports the content URL under the Category key.
						put("Action", "share");
						put("Title", c.contentTitle);
						put("Category", c.contentUrl);
					}};
					TrackerManager.sharedInstance().trackAction(args);
					
				}
			});
		}

		/**
		 * Click FEED
		 */

		View openFeed = getView().findViewById(R.id.contentDetailOpenFeedImageView);
		View closeFeed = getView().findViewById(R.id.contentDetailCloseFeedImageView);
		View shadowLayer = getView().findViewById(R.id.contentDetailShadowLayer);
		
		
		// The feed open and close handlers are wired only when both toggle views exist in the
		// inflated layout. Tapping the shadow layer also closes the feed.
		if(openFeed != null && closeFeed != null){
			
			openFeed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openFeed();
				}
			});
			
			closeFeed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeFeed();
				}
			});
			
			shadowLayer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeFeed();
				}
			});
		}
		
		/**
		 * TITLE
		 */
		Bundle params = getBundleFromLayoutParams(datas);
		// Sets a provisional title from the id in the layout data. `drawContent` sets it again
		// from the loaded content's id.
		if(params != null){
			String contentId = params.getString(CONTENT_DETAIL_CONTENT_ID);
			String titleLabelForContentId = Constants.getLayoutTitleForContentId(contentId, getActivity());
			setPanelTitle(titleLabelForContentId);
		}
	}
	

	/**
	 * Loading is asynchronous: the result reaches `drawContent` through
	 * `ContentTask.onPostExecute`.
	 */
	private void loadContent(String contentId){

		if(contentId == null) return;
		ContentTask task = new ContentTask();
		task.execute(new String[]{contentId});
	}
	
	/**
	 * Parses the layout data as an id with an optional query. For example, `"abc?x=1&y"` gives
	 * contentId `"abc"` and x=`"1"`, while `"y"` is dropped because it has no value.
	 */
	private Bundle getBundleFromLayoutParams(String data){
		if(data == null || data.length() == 0) return null;
		
		Bundle params = new Bundle();
		
		// Without a `?`, the whole string is the content id and no query parameters are added.
		if(!data.contains("?")){
			params.putString(CONTENT_DETAIL_CONTENT_ID, data);
			return params;
		}
		
		String[] urlParams = data.split("\\?");
		String contentId = urlParams[0];
		params.putString(CONTENT_DETAIL_CONTENT_ID, contentId);
		
		// Only the text between the first and second `?` is read as the query.
		String queryString = urlParams[1];
		String[] arguments = queryString.split("&");
		
		for (String argument: arguments){
			String[] keyValue = argument.split("=");
			
			// Pairs without `=` or with an empty value are skipped. For `a=b=c`, only `b` is kept
			// as the value of `a`.
			if(keyValue.length > 1){
				params.putString(keyValue[0], keyValue[1]);
			}
		}
		// Passing PARAM_MAXDATE to query is prohibited
		params.remove(DataManagerContent.SEARCH_PARAM_MAXDATE);
		return params;
	}
	
	/********************
	 * FEED
	 ********************/
	
	private void openFeed(){
		// Opening shows the shadow and feed layers and hides the open button; `closeFeed` reverses
		// all three.
		final View openFeed = getView().findViewById(R.id.contentDetailOpenFeedImageView);
		final View feedLayer = getView().findViewById(R.id.contentDetailFeedLayer);
		final View shadowLayer = getView().findViewById(R.id.contentDetailShadowLayer);
		
		shadowLayer.setVisibility(View.VISIBLE);
		feedLayer.setVisibility(View.VISIBLE);
		openFeed.setVisibility(View.GONE);
	}
	
	
	private void closeFeed(){
		final View openFeed = getView().findViewById(R.id.contentDetailOpenFeedImageView);
		final View feedLayer = getView().findViewById(R.id.contentDetailFeedLayer);
		final View shadowLayer = getView().findViewById(R.id.contentDetailShadowLayer);
				
		shadowLayer.setVisibility(View.GONE);
		feedLayer.setVisibility(View.GONE);
		openFeed.setVisibility(View.VISIBLE);
		
		
	}
	
	
	/********************
	 * AUDIO
	 ********************/
	
	private void loadAudioFromContentId(String contentId){
		if(contentId == null) return;
		ContentAudioTask task = new ContentAudioTask();
		task.execute(new String[]{contentId});
	}
	
	/**
	 * Fetches content by id off the UI thread only to play its audio. Unlike `ContentTask`, it
	 * does not redraw the page.
	 */
	private class ContentAudioTask extends AsyncTask<String, Void, Content> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading(true);
		}

		@Override
		protected Content doInBackground(String... params) {
			// With no id it yields null, and `onPostExecute` then only hides the loading layer.
			if(params == null || params.length == 0) return null;
			
			String contentId = params[0];
			return ApplicationManager.getInstance().getDataManager().getContent(contentId);
		}
		
		@Override
		protected void onPostExecute(Content content) {
			showLoading(false);
			if(content != null){
				// The audio URL is passed here as the second identification argument, whereas the
				// link path passes the content id.
				audioView.identifyAudio(content.contentTitle, content.contentAudioUrl);
				audioView.playAudio(content.contentAudioUrl);
			}
		}
	}
	
	/****************
	 * TABLET
	 */
	
	private void drawContentImages(Content content){
		// The related-image list exists only on tablets, so phones return before looking up the
		// ListView.
		if(!ApplicationManager.getInstance().isTablet()) return;
		
		ImageAdapter adapter = new ImageAdapter(getActivity(), content);
		ListView listView = (ListView)getView().findViewById(R.id.contentDetailImageListView);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Looks up the clicked item by position in the fragment's current `mContent` list
				// rather than the adapter's copy, so the two must refer to the same content.
				Content.MobileImage mobileImage = mContent.mobileRelatedItems.get(position);
				
				if(mobileImage.mContentType.equalsIgnoreCase(Content.CONTENT_TYPE_VID)){
					String contentForVideoPlayer = "type_content#" + mobileImage.mContentId;
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("DATA", contentForVideoPlayer);
					params.put("videoId", mobileImage.mContentId);
					// The video title is the last path segment of the image URL.
					String videoTitle = getTitleFromUrl(mobileImage.url);
					params.put("videoTitle", videoTitle);
					getApp().navigate(Constants.LAYOUT_ID_VIDEO_PLAYER, params, false);
				}
				else if(mobileImage.mContentType.equalsIgnoreCase(Content.CONTENT_TYPE_AUD)){
					loadAudioFromContentId(mobileImage.mContentId);
				}
			}
			
		});
	}
	
	/**
	 * Returns the text after the last slash. For example, `"a/b/c.jpg"` gives `"c.jpg"`; with a
	 * trailing slash, `"a/b/"` gives `"b"`, because split drops trailing empty parts.
	 */
	private String getTitleFromUrl(String url){
		String[] urlElements = url.split("/");
		// An empty array happens when the URL consists only of slashes, such as `"/"`. An empty
		// string instead yields one empty element and returns `""`.
		if(urlElements.length == 0) return "";
		
		return urlElements[urlElements.length - 1];
	}
	
	/*********
	 * AUXILIAR CLASS
	 *********/
	
	private class ContentTask extends AsyncTask<String, Void, Content> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading(true);
		}

		@Override
		protected Content doInBackground(String... params) {
			if(params == null || params.length == 0) return null;
			
			String contentId = params[0];
			return ApplicationManager.getInstance().getDataManager().getContent(contentId);
		}
		
		@Override
		protected void onPostExecute(Content content) {
			showLoading(false);
			// Also runs with a null result, which clears `mContent` and draws nothing.
			drawContent(content);
			super.onPostExecute(content);
		}
	}
	
	/**************
	 * DRAW
	 */

	@Override
	protected String getPanelTitle(){ return "NOTICIAS"; }
	
	/**
	 * Builds or re-attaches the secondary feed inside the feed container, clearing the container
	 * first so the view is never added twice.
	 */
	private void drawFeed(Bundle additionalArguments){
		ViewGroup rootFeed = (ViewGroup) getView().findViewById(R.id.contentDetailFeedContainer);
		if(rootFeed == null) return;
		
		rootFeed.removeAllViews();
		
		if(mSecondaryFeed == null && additionalArguments != null){
			// Feed query: the micro-site's default query overlaid with the layout parameters. The
			// max-date key is removed again in case the default query supplies it.
			Bundle params = getApp().getDataManager().getMicroSite(false).getDefaultQuery();
			params.putAll(additionalArguments);
			params.remove(DataManagerContent.SEARCH_PARAM_MAXDATE);
			mSecondaryFeed = new SecondaryFeed(params);
			mSecondaryFeed.delegate = new SecondaryFeedInterface() {
				@Override
				public void onClickItemFeed(HashMap<String, String> data) {
					// Dispatches feed clicks by the content type derived from DATA. News, post and
					// audio reload into this same fragment; video opens the player.
					String dataString = data.get("DATA");
					String contentType = Content.getContentType(dataString);
					
					if(contentType.equalsIgnoreCase(Constants.CONTENT_TYPE_NWS)
						|| contentType.equalsIgnoreCase(Constants.CONTENT_TYPE_POS)
						|| contentType.equalsIgnoreCase(Constants.CONTENT_TYPE_AUD)){
						/**
						 * Content
						 */
						loadContent(dataString);
					}
					else if(contentType.equalsIgnoreCase(Constants.CONTENT_TYPE_VID)){
						/**
						 * Video
						 */
						data.put("DATA", "type_content#" + dataString);
						// The video player expects DATA prefixed with `type_content#`, matching
						// the `bkm` link path.
						getApp().navigate(Constants.LAYOUT_ID_VIDEO_PLAYER, data, false);
					}
					
					// The feed is closed after every click, even for types that match no branch.
					closeFeed();
				}
			};
			
			rootFeed.setBackgroundResource(R.color.backgroundMenu);
			rootFeed.addView(mSecondaryFeed.getContentView());
		}
		else{
			// Reuses the feed created on an earlier call, keeping its state across redraws.
			rootFeed.setBackgroundResource(R.color.backgroundMenu);
			rootFeed.addView(mSecondaryFeed.getContentView());
		}
	}
	
	private void drawContent(Content content){
		// Assigned before the check so a failed load replaces the previous content.
		mContent = content;
		if(mContent == null || getView() == null) return;
		
		drawContentHTML(content);
		drawContentImages(content);
		
		
		String titleLabelForContentId = Constants.getLayoutTitleForContentId(mContent.contentId, getActivity());
		setPanelTitle(titleLabelForContentId);
		
	}
	
	/**
	 * Wraps the content template in a page shell whose scripts and stylesheets are relative
	 * `html_resources` paths.
	 */
	private void drawContentHTML(Content content){
		String html = "<!DOCTYPE html><html class=\"no-js\" lang=\"es\"><head>";
		html += "<meta name=\"viewport\" content=\"user-scalable=no, width=device-width, initial-scale=1, maximum-scale=1\">";
		html += "<meta http-equiv\"Content-Type\" content=\"text/html; charset=utf-\" /></head><body>";
		html += "<link rel=\"stylesheet\" type=\"text/css\" href=\"html_resources/styles.css\" />";
		html += "<link rel=\"stylesheet\" type=\"text/css\" href=\"html_resources/content.css\" />";
		html += "<script type=\"text/javascript\" src=\"html_resources/jquery.min.js\"></script>";
		html += "<script type=\"text/javascript\" src=\"html_resources/modernizr.js\"></script>";
		html += "<script type=\"text/javascript\" src=\"html_resources/carrusel.js\"></script>";
		html += "<script type=\"text/javascript\" src=\"html_resources/hammer.min.js\"></script>";
		html += "<div class='platform-android'>";
		html += "%s";
		html += "</div></body></html>";
		
		String template = content.contentHtmlTemplate.replace("[[OBJECT]]", "");
		template = template.replace("src=\"//", "src=\"https://");

		// The template is the format argument, not the format string, so `%` signs inside the
		// content are not parsed.
		String htmlSplited = String.format(html, template);
		webview.loadDataWithBaseURL("file:///android_asset/", htmlSplited, "text/html", "UTF-8",null);
		
		// Each render is tracked with the content's title and URL.
		HashMap<String,String> args = new HashMap<String, String>(){{
			put("__bk_t", mContent.contentTitle);
			put("__bk_l", mContent.contentUrl);
		}};
		TrackerManager.sharedInstance().trackAction(args);
	}
	
	
	@Override
	public void showLoading(boolean show){
		if(getView() == null) return;
		
		final View loadingLayer = getView().findViewById(R.id.contentDetailLoadingLayer);
		// Always hides first, then shows only when asked, so both calls leave one well-defined
		// state.
		loadingLayer.setVisibility(View.GONE);
		
		if(show){
			loadingLayer.setVisibility(View.VISIBLE);
		}
	}
	
	/**************
	 * LIFECYCLE
	 */
	
	@Override
	public void _asyncLoad() {
		
	}
	
	/**
	 * Mounting views here assigns `webview` and `audioView` before `_drawLayout` triggers a load
	 * that uses them.
	 */
	@Override
	public void _init() {
		mountViews();
	}
	
	@Override
	public void _drawLayout(View view) {
		// `getString` runs on the result without a null check, so empty `datas` is not expected
		// here.
		Bundle params = getBundleFromLayoutParams(datas);
		String contentId = params.getString(CONTENT_DETAIL_CONTENT_ID);
		if(contentId == null) return;
		
		/*****
		 * El contenido de audio no tiene columna izquierda...
		 */

		loadContent(contentId);

		// Audio content has no left column, so that column is hidden when the id's type is audio.
		if(Content.getContentType(contentId).equalsIgnoreCase(Content.CONTENT_TYPE_AUD)){

			final View audioColumn = view.findViewById(R.id.contentDetailContainerLeftColumn);
			if(audioColumn != null){
				audioColumn.setVisibility(View.GONE);
			}
		}
		
		
		// Passes the same parsed parameters, minus max-date, to build the feed query.
		drawFeed(params);
		
		showAds(layoutId, datas);
	}
	
	
	
	@Override
	public int getResourceLayoutMobile() {
		return R.layout.mobile_content_detail_html;
	}
	
	@Override
	public int getResourceLayoutTabletLandscape() {
		return R.layout.tablet_content_detail_html;
	}
	
	@Override
	public int getResourceLayoutTabletPortrait() {
		return R.layout.tablet_content_detail_html;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Playback follows the fragment lifecycle: resumed here, paused in `onPause`, stopped in
		// `onDestroy`.
		audioView.resumeAudio();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(audioView != null)
			audioView.stopAudio();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		audioView.pauseAudio();
	}

	/*******
	 * IMAGE ADAPTER FOR TABLET
	 *******/
	
	private class ImageAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;
		/**
		 * The adapter holds the content passed in at creation, separate from the fragment's field
		 * of the same name.
		 */
		Content mContent;

		public ImageAdapter(Context context, Content content) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.mContent = content;
		}

		@Override
		public int getCount() {
			return mContent.mobileRelatedItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mContent.mobileRelatedItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then recycled, with their child views cached in a
			// ViewHolder tag.
			if (convertView == null) {

				convertView = inflater.inflate(
						R.layout.tablet_content_detail_item_image, null);
				holder = new ViewHolder();

				holder.contentImageView = (BKMImageView) convertView
						.findViewById(R.id.content_detail_item_image);
				holder.contentImageView.setImageResource(R.drawable.tablet_content_list_default_image);

				holder.contentTypeVideoImageView = (ImageView) convertView.findViewById(R.id.content_detail_item_type_video);
				holder.contentTypeAudioImageView = (ImageView) convertView.findViewById(R.id.content_detail_item_type_audio);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Resets to the default image before each bind so a recycled row does not show the
			// previous item's picture while the new one loads.
			holder.contentImageView.setImageResource(R.drawable.tablet_content_list_default_image);
			Content.MobileImage mobileImage = mContent.mobileRelatedItems.get(position);
			
			// A null item gets an untagged empty layout instead of the recycled row.
			if(mobileImage == null) return new RelativeLayout(context);
			
			// At most one badge is shown, and neither appears for types other than video and
			// audio.
			boolean isVideo = mobileImage.mContentType.equalsIgnoreCase(Content.CONTENT_TYPE_VID);
			boolean isAudio = mobileImage.mContentType.equalsIgnoreCase(Content.CONTENT_TYPE_AUD);
			holder.contentTypeVideoImageView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
			holder.contentTypeAudioImageView.setVisibility(isAudio ? View.VISIBLE : View.GONE);			
			
			// Items without a URL keep the default image; otherwise the image is loaded from the
			// URL.
			if (mobileImage.url == null){
				holder.contentImageView.setImageResource(R.drawable.tablet_content_list_default_image);
				holder.contentImageView.setBackgroundResource(R.color.transparent);
			}
			else{
				holder.contentImageView.setVisibility(View.VISIBLE);
				holder.contentImageView.setBackgroundResource(R.color.transparent);
				
				String imageUrl = mobileImage.url;
				holder.contentImageView.setImageUrl(imageUrl);
			}
			
			return convertView;
		}

	}

	/**
	 * Caches the row's image and badge views so recycled rows skip the `findViewById` calls.
	 */
	private class ViewHolder {
		private BKMImageView contentImageView;
		private ImageView contentTypeVideoImageView;
		private ImageView contentTypeAudioImageView;
		
	}

}
