package com.cyneza.home.data.service;

public interface FeedServiceCallback {
    void onSuccess(String result);
    void onError(String error);
}
