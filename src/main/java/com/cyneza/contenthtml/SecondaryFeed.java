/*
 * Builds a tablet list view of content search results that loads further pages as the user scrolls
 * to the end. The query Bundle starts from the microsite's default query. Missing content types,
 * page size and descendant-section keys are filled with fixed defaults, and maxDate is dropped.
 * The caller's Bundle or parsed query string is then laid over it. The feed title comes from the
 * content id or from the query's title parameter. getContentView hands that same Bundle to a
 * ContentListAdapter, which writes the page number into it and runs one search per page on an
 * AsyncTask. Item clicks reach the delegate as a map keyed "DATA" and "videoTitle".
 */
package com.cyneza.contenthtml;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyneza.beans.MicroSite;
import com.cyneza.content.Content;
import com.cyneza.content.ContentSearch;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.Constants;
import com.cyneza.managers.DataManager;
import com.cyneza.managers.DataManagerContent;
import com.cyneza.utils.FontStyles;
import com.cyneza.utils.image.BKMImageView;

import es.veldevik.gh14.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SecondaryFeed {

    /** Title of feed*/
    private String feedTitle;

    /** Params for query */
    private Bundle feedQueryParams;

    /** Interface to callback*/
    public SecondaryFeedInterface delegate;

    /**
     * Default query of the MicroSite
     */
    private Bundle getMicrositeDefaultQuery(){
        DataManager dataManager = ApplicationManager.getInstance().getDataManager();
        MicroSite microSiteBean = dataManager.getMicroSite(false);

        // With no microsite loaded an empty Bundle is returned, so the defaults below still fill
        // every key.
        if(microSiteBean == null){
            return new Bundle();
        }

        return microSiteBean.getDefaultQuery();
    }

    /**
     * Default request bundle
     */
    private Bundle getDefaultRequestBundle() {
        // Defaults are only added when the key is absent, so values from the microsite query take
        // precedence over them.
        Bundle defaultParams = getMicrositeDefaultQuery();

        //This will be either included on the search string or in the micrositeDefaultQuery, so when this two option are empty we have to insert it
        //so just insert it if there are no other value for contentTypes in other place
        if(!defaultParams.containsKey(DataManagerContent.SEARCH_PARAM_CONTENT_TYPES)){
            defaultParams.putString(DataManagerContent.SEARCH_PARAM_CONTENT_TYPES, "NWS,VID,PGL,POS");
        }

        //the page size is always the same
        if(!defaultParams.containsKey(DataManagerContent.SEARCH_PARAM_PAGE_SIZE)){
            defaultParams.putString("pageSize", "24");
        }

        //always the same
        if(!defaultParams.containsKey(DataManagerContent.SEARCH_PARAM_INCLUDE_DESCENDANT)){
            defaultParams.putString("includeDescendantSections", "1");
        }

        //remove maxDate
        defaultParams.remove(DataManagerContent.SEARCH_PARAM_MAXDATE);

        return defaultParams;
    }

    /**
     * Constructor for generic value
     */
    public SecondaryFeed(Bundle params)
    {
        // Caller params are applied last with putAll, so any key they carry overrides both
        // microsite and fixed defaults; null params leave the defaults alone.
        final Bundle baseQueryParams = getDefaultRequestBundle();
        if(params != null)
            baseQueryParams.putAll(params);
        this.feedQueryParams = baseQueryParams;

        // Without a content id feedTitle stays null, and getContentView falls back to the default
        // title string.
        if(params != null && params.getString(DataManagerContent.CONTENT_DETAIL_CONTENT_ID) != null){

            String content = params.getString(DataManagerContent.CONTENT_DETAIL_CONTENT_ID);
            final Context context = ApplicationManager.getInstance().getContext();
            String title =  Constants.getLayoutTitleForContentId(content, context);
            String titleDefault = context.getString(R.string.content_detail_last_news_title);

            if(title == null)
                title = titleDefault;

            this.feedTitle = title;
        }
    }

    /**
     * Constructor for query string
     * @param query To be processed by Microsite.getQueryFromString
     */
    public SecondaryFeed(String query) {

        super();
        // A null query gives the default Bundle only and leaves feedTitle null.
        if(query == null) {
            this.feedQueryParams = getDefaultRequestBundle();
            return;
        }

        Bundle baseQueryParams = getDefaultRequestBundle();
        // extraer parametros de la query del contenido
        final Bundle contentQueryParams = MicroSite.getQueryFromString(query);

        // Keys parsed from the query string override the defaults.
        baseQueryParams.putAll(contentQueryParams);
        this.feedQueryParams = baseQueryParams;

        // The title is read from the parsed query alone, not the merged Bundle, so a title key
        // coming only from the microsite defaults is ignored.
        String title = contentQueryParams.getString(DataManagerContent.SEARCH_PARAM_TITLE);
        final Context context = ApplicationManager.getInstance().getContext();
        String def = context.getString(R.string.content_detail_last_news_title);

        if(title == null)
            title = def;

        this.feedTitle = title;
    }

    /**
     * get defaultQuery
     */
    public Bundle getQueryBundle() {
        return this.feedQueryParams;
    }

    /**
     * get View
     */
    public View getView()
    {
        return getContentView();
    }
    public View getContentView()
    {
        LayoutInflater inflater = LayoutInflater.from(ApplicationManager.getInstance().getContext());

        AdapterView.OnItemClickListener onItemClickContentListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, so a click on the last row
                // may also start the next page load; with no delegate set, clicks do nothing.
                Content content = (Content) parent.getItemAtPosition(position);
                HashMap<String, String> datas = new HashMap<String, String>();
                if (SecondaryFeed.this.delegate != null) {
                    datas.put("DATA", content.contentId);
                    datas.put("videoTitle", content.contentTitle);
                    SecondaryFeed.this.delegate.onClickItemFeed(datas);
                }
            }
        };

        RelativeLayout layout_actual = (RelativeLayout)inflater.inflate(R.layout.tablet_content_feed, null);

        // The adapter keeps this same Bundle, not a copy, and its constructor starts the first
        // page load at once; the list stays empty until that search returns.
        ContentListAdapter feedAdapter = new ContentListAdapter(ApplicationManager.getInstance().getContext(), this.feedQueryParams, null);
        ListView feed_list_feeds = (ListView)  layout_actual.findViewById(R.id.list);
        feed_list_feeds.setAdapter(feedAdapter);
        feed_list_feeds.setOnItemClickListener(onItemClickContentListener);

        // title settings

        TextView t = (TextView) layout_actual.findViewById(R.id.feedTitle);
        FontStyles.title2(layout_actual.getContext(), t, FontStyles.FontType.REGULAR);

        // An empty title string is treated like null and replaced by the default title.
        if(this.feedTitle != null && this.feedTitle.length() > 0)
            t.setText(this.feedTitle);
        else
            t.setText(ApplicationManager.getInstance().getContext().getString(R.string.content_detail_last_news_title));

        return layout_actual;
    }


    /////////////////////////////////////////////
    /// class for content list adapter

    public class ContentListAdapter extends BaseAdapter{

        /** Items listed*/
        public ArrayList<Content> items;

        /** Total items loaded **/
        public int totalItems = 0;

        /**
         * Count of pages that returned results; the next request asks for maxPage + 1, so after
         * two non-empty pages it asks for page 3.
         */
        public int maxPage = 0;

        /** Holder for list item views*/
        private class ContentHolder {
            TextView item_title;
            BKMImageView item_image;
            TextView item_date;
            ImageView item_video_thumb_image_view;
        }

        /** Params for query */
        public Bundle mParams;

        /** Check if have more items */
        public boolean isComplete = false;

        /** Check if a page is being loaded */
        private boolean isLoading = false;

        /** Loading listener */
        private OnLoadingContentListAdapter loadingListener = null;

        /**
         * Load data from server
         */
        public ContentListAdapter(Context c, Bundle iParams){
            super();
            this.mParams = iParams;
            this.items = new ArrayList<Content>();
            this.loadNewItems();
        }

        public ContentListAdapter(Context c, Bundle iParams, OnLoadingContentListAdapter loadingListener) {
            super();
            this.mParams = iParams;
            this.items = new ArrayList<Content>();
            this.loadingListener = loadingListener;
            this.loadNewItems();
        }


        /**
         * load next page
         */
        public void loadNewItems()
        {
            // Only one page request runs at a time; repeated calls while a search is in flight are
            // ignored until onPostExecute clears the flag.
            if (this.isLoading)
                return;
            this.isLoading = true;

            int nextPage = this.maxPage + 1;
            // Writing "page" into mParams also changes the Bundle the enclosing feed returns from
            // getQueryBundle.
            this.mParams.putString("page", String.valueOf(nextPage));

            new DataAsyncTask().execute(this.mParams);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ContentHolder holder;
            // Rows are recycled: a new row caches its child views in a ContentHolder tag, and a
            // reused row reads them back instead of calling findViewById again.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) ApplicationManager.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tablet_content_feed_item, parent, false);
                holder = new ContentHolder();

                holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
                holder.item_image = (BKMImageView) convertView.findViewById(R.id.item_image);
                holder.item_date = (TextView) convertView.findViewById(R.id.item_date);
                holder.item_video_thumb_image_view = (ImageView) convertView.findViewById(R.id.play_thumb);

                FontStyles.caption3(convertView.getContext(), holder.item_date, FontStyles.FontType.REGULAR);
                FontStyles.caption2(convertView.getContext(), holder.item_title, FontStyles.FontType.REGULAR);

                convertView.setTag(holder);
            }
            else {
                holder = (ContentHolder) convertView.getTag();
            }

            Content content = (Content)getItem(position);
            // The placeholder is set before anything else so a recycled row never keeps the
            // previous item's image.
            holder.item_image.setImageResource(R.drawable.tablet_content_list_default_image);

            if (content == null) {
                return new RelativeLayout(ApplicationManager.getInstance().getContext());
            }

            // The play icon is hidden first because a recycled row may still show it from a video
            // item; it is shown again only for VID content.
            holder.item_video_thumb_image_view.setVisibility(View.GONE);

            if (Content.getContentType(content.contentId).equals(Content.CONTENT_TYPE_VID)) {
                holder.item_video_thumb_image_view.setVisibility(View.VISIBLE);
            }

            holder.item_title.setText(content.contentTitle);

            // contentPublishedDate is parsed as epoch seconds and multiplied by 1000 for
            // milliseconds; Long.parseLong throws NumberFormatException on null or non-numeric
            // text.
            CharSequence date = DateFormat.format("dd · MM · yyyy", Long.parseLong(content.contentPublishedDate)*1000);
            holder.item_date.setText(date);
            if (content.mobileImage != null) {
                holder.item_image.setImageUrl(content.mobileImage.url);
            }
            else {
                holder.item_image.setImageResource(R.drawable.tablet_content_list_default_image);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // The count is only updated after a page is appended, so rows grow in page-sized
            // steps.
            return this.totalItems;
        }

        @Override
        public Object getItem(int position) {
            Object myObj = null;

            // Reaching the last row while more pages may exist requests the next one; for example,
            // with 24 items loaded, getItem(23) asks for page 2.
            if(position == this.getCount() -1 && this.isComplete == false)
            {//if is last item and haven't complete -> load new items
                this.loadNewItems();
            }

            try
            {
                // An out-of-range position yields a new empty Content instead of an exception.
                myObj = this.items.get(position);
            }
            catch (Exception ex)
            {
                myObj = new Content();
            }

            return myObj;
        }

        /** Set the loading listener */
        public void setOnLoadingContentListAdapter(OnLoadingContentListAdapter listener){
            this.loadingListener = listener;
        }


        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0, so click handlers must rely on the position.
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }


        /**
         * Subclass for asynctask for async loading items
         */
        private class DataAsyncTask extends AsyncTask<Bundle, Void, Void>{

            /**
             * Holds the search result from the background thread until onPostExecute reads it on
             * the UI thread.
             */
            ContentSearch result;

            @Override
            protected void onPreExecute()
            {
                // The listener is told a page is starting on the UI thread, before the search
                // runs.
                if(ContentListAdapter.this.loadingListener != null)
                {
                    ContentListAdapter.this.loadingListener.startPageLoading();
                }

                super.onPreExecute();
            }


            @Override
            protected Void doInBackground(Bundle... params)
            {
                DataManager data = ApplicationManager.getInstance().getDataManager();

                if(params == null || params.length == 0)
                    return null;

                Bundle sendParams  = params[0];

                //realizar búsqueda
                this.result = data.searchContent(sendParams);

                return null;
            }

            @Override
            protected void onPostExecute(Void result)
            {
                // The loading flag is cleared before the result checks, so a failed search can be
                // retried by a later getItem.
                ContentListAdapter.this.isLoading = false;

                // A null result or null content list leaves maxPage unchanged, so the same page is
                // requested next time; the adapter is not refreshed and finishPageLoading is not
                // called.
                if(this.result == null)
                    return;

                if(this.result.content == null)
                    return;

                // An empty page marks the feed complete, which stops getItem from requesting more.
                if(this.result.content.size() == 0)
                    ContentListAdapter.this.isComplete = true;
                else
                {
                    ContentListAdapter.this.items.addAll(this.result.content);
                    ContentListAdapter.this.totalItems = ContentListAdapter.this.items.size();
                    // maxPage advances only on a non-empty page, keeping the next page number in
                    // step with the pages actually appended.
                    ContentListAdapter.this.maxPage += 1;
                }

                ContentListAdapter.this.notifyDataSetChanged();

                if(ContentListAdapter.this.loadingListener != null)
                {
                    ContentListAdapter.this.loadingListener.finishPageLoading();
                }
            }
        }

    }

    ////////////////////////
    /// loading listener
    public interface OnLoadingContentListAdapter{
        public void startPageLoading();
        public void finishPageLoading();
    }
}
