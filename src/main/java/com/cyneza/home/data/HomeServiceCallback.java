package com.cyneza.home.data;

public interface HomeServiceCallback {
    void onSuccess(String result);
    void onError(String error);
}
