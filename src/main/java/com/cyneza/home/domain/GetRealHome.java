/*
 * Loads the home list in two chained requests. The home service response is parsed twice: once
 * into the leading news items and once into a feed description. That feed is turned into a URL for
 * a second request, and its content is appended to the news. The combined list is deduplicated and
 * mapped to view models before onSuccess. Any service error or MalformedJSONException ends the
 * chain with a single onError, and no partial list is delivered.
 */
package com.cyneza.home.domain;

import com.cyneza.home.ContentListParser;
import com.cyneza.home.data.Feed;
import com.cyneza.home.data.HomeFeedParser;
import com.cyneza.home.data.HomeNewsListParser;
import com.cyneza.home.data.HomeServiceCallback;
import com.cyneza.home.data.News;
import com.cyneza.home.data.service.FeedServiceCallback;
import com.cyneza.home.data.service.HomeService;
import com.cyneza.home.data.service.NetworkHomeFeedService;
import com.cyneza.home.mobile.HomeViewModel;
import com.cyneza.utils.MalformedJSONException;

import java.util.ArrayList;
import java.util.List;

public class GetRealHome implements GetHome {

    private HomeService newsService;

    private NetworkHomeFeedService feedService;

    private HomeFeedParser feedParser;
    private HomeNewsListParser newsParser;
    private ContentListParser contentListParser;

    public GetRealHome(HomeService newsService,
                       NetworkHomeFeedService feedService,
                       HomeFeedParser feedParser,
                       HomeNewsListParser newsParser,
                       ContentListParser contentListParser) {
        this.newsService = newsService;
        this.feedService = feedService;
        this.feedParser = feedParser;
        this.newsParser = newsParser;
        this.contentListParser = contentListParser;
    }

    @Override
    public void execute(final GetHomeCallback callback) {
        getHome(callback);
    }

    /**
     * The same result string feeds both parsers. News is parsed first, so a malformed document
     * reports onError before the feed parser is tried.
     */
    private void getHome(final GetHomeCallback callback) {
        newsService.getHome(new HomeServiceCallback() {
            @Override
            public void onSuccess(String result) {
                Feed homeFeed;
                List<News> newsList;
                try {
                    newsList = newsParser.parse(result);
                } catch (MalformedJSONException e) {
                    callback.onError();
                    return;
                }

                try {
                    homeFeed = feedParser.parse(result);
                } catch (MalformedJSONException e) {
                    callback.onError();
                    return;
                }

                executeFeedService(newsList, homeFeed, callback);
            }

            // The service's error text is dropped; callers only learn that loading failed.
            @Override
            public void onError(String result) {
                callback.onError();
            }
        });
    }

    private void executeFeedService(final List<News> firstSection,
                                    Feed homeFeed,
                                    final GetHomeCallback callback) {
        // The feed request depends on values parsed from the first response, so it can only start
        // inside this success branch.
        String feedPath = new HomeFeedMapper().map(homeFeed);
        feedService.getFeed(feedPath, new FeedServiceCallback() {
            @Override
            public void onSuccess(String result) {
                List<News> contentList;
                try {
                    contentList = contentListParser.parse(result);
                } catch (MalformedJSONException e) {
                    callback.onError();
                    return;
                }

                List<News> homeNewsItems = buildHomeNews(firstSection, contentList);
                // Deduplication runs after concatenation, so an item repeated across both
                // responses appears once, at its position from the first section.
                List<News> cleanItems = removeDuplicateNews(homeNewsItems);
                List<HomeViewModel> homeViewModels = new HomeNewsMapper().map(cleanItems);
                callback.onSuccess(homeViewModels);
            }

            @Override
            public void onError(String error) {
                callback.onError();
            }
        });
    }

    private List<News> buildHomeNews(List<News> firstSection, List<News> contentList) {
        List<News> homeNewsItems = new ArrayList<>();
        homeNewsItems.addAll(firstSection);
        homeNewsItems.addAll(contentList);
        return homeNewsItems;
    }

    /**
     * Keeps the first occurrence of each item, as decided by News.equals through List.contains,
     * and preserves order; for example, [A, B] plus [B, C] gives [A, B, C]. The cost is quadratic
     * in list size.
     */
    private List<News> removeDuplicateNews(List<News> homeNewsItems) {
        List<News> cleanItems = new ArrayList<>();
        for (News newsItem : homeNewsItems) {
            if (!cleanItems.contains(newsItem)) {
                cleanItems.add(newsItem);
            }
        }
        return cleanItems;
    }
}
