package com.cyneza.home.data.service;

import com.cyneza.home.data.HomeServiceCallback;

public interface HomeService {
    void getHome(HomeServiceCallback callback);
}
