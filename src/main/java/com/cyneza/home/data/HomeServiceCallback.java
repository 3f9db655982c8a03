package com.cyneza.home.data;

import com.cyneza.home.data.service.FeedServiceCallback;

/**
 * The home document's result: the body (or the error) as for any feed.
 */
public interface HomeServiceCallback extends FeedServiceCallback {
}
