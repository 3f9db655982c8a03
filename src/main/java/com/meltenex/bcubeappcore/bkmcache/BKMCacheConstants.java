package com.meltenex.bcubeappcore.bkmcache;

import java.util.Date;

public class BKMCacheConstants {

    public final static int BKMCACHE_TTL_INFINITE = -1;

    /**
     * Return the current date in seconds
     */
    public static long getCurrentDate() {
        long nowInMillis = new Date().getTime();

        // Integer division truncates: 1999 ms gives 1 second.
        return nowInMillis / 1000;//Millis to seconds
    }

}
