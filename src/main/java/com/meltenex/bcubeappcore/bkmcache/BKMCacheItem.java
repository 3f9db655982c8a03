/*
 * Row record for one cached entry: id, size, TTL, timestamps.
 */
package com.meltenex.bcubeappcore.bkmcache;

public class BKMCacheItem {

    public String itemID;
    public long size;
    public int ttl;
    public long creationDate;
    public long lastReferenceDate;

}
