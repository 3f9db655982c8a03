/*
 * Pairs a parent navigation id with a list of ads; both start null.
 */
package com.veldevik.ads.model;

import java.util.List;

public class AdGroup {

    public String mParentNavigationId = null;
    public List<Ad> mAds = null;
}
