package com.meltenex.bcubeappcore.bkmcache;

import android.content.Context;

import java.util.HashMap;

/**
 * Keeps one BKMCache per category name for the life of the process, shared by all callers.
 */
public class BKMCacheFactory {

    //Each category id has it's cache. When we call getCacheForCategory with a category already managed
    //we return that cache
    //TODO: Verify concurrency issues
    private static HashMap<String, BKMCache> caches = new HashMap<String, BKMCache>();

    //We use 5 minutes as default ttl for content
    public static final int default_ttl = 300;
    public static final int content_default_ttl = 300;

    public static final int image_default_ttl = 600;//10 mins

    //Pre defined caches
    private static final String contentName = "bkmcache_content";
    private static final String imageName = "bkmcache_image";
    private static final String infiniteName = "bkmcache_infinite";

    /**
     * Get the existing cache for the category, or create a new one with default ttl
     */
    public static BKMCache getCacheForCategory(Context ctx, String category) {
        if (category == null)
            return null;

        // An existing cache is returned with its TTL and size untouched. Only a new one goes
        // through the three-argument overload with default_ttl.
        BKMCache possibleCache = caches.get(category);

        if (possibleCache != null)
            return possibleCache;

        //If not exists we create the cache with default ttl
        return getCacheForCategory(ctx, category, default_ttl);
    }

    /**
     * Get the existing cache for the category, or create a new one with the specified default ttl
     */
    public static BKMCache getCacheForCategory(Context ctx, String category, int defaultTTL) {
        // A null ctx returns null here, even for a cache that already exists.
        if (ctx == null || category == null)
            return null;

        BKMCache possibleCache = caches.get(category);

        if (possibleCache == null) {
            BKMCache cache = new BKMCache(category);

            // The policy gets defaultTTL only at creation. Later calls change the state's default
            // TTL, not the policy.
            BKMCacheTTLPolicy ttlPolicy = new BKMCacheTTLPolicy(defaultTTL);

            cache.policy = ttlPolicy;
            cache.storage = new BKMCacheStorage(category, ctx);
            cache.state = new BKMCacheState(ctx, category);

            caches.put(category, cache);
            possibleCache = cache;
        }

        //We always update the ttl
        possibleCache.setDefaultTTL(defaultTTL);

        return possibleCache;
    }

    /**
     * Get the default content cache (with default ttl)
     */
    public static BKMCache getContentCache(Context ctx) {
        BKMCache possibleCache = caches.get(contentName);

        if (possibleCache != null)
            return possibleCache;

        //If not exists we create the cache with content ttl
        BKMCache result = getContentCache(ctx, content_default_ttl);
        result.setMaxCacheSize(2 * 1024 * 1024);//2MB max size

        return result;
    }

    /**
     * Get a "pre defined" cache for contents (and defaultTTL)
     */
    public static BKMCache getContentCache(Context ctx, int defaultTTL) {
        // Every call rewrites max size and TTL, overriding values set elsewhere; 2 * 1024 * 1024 =
        // 2097152 bytes.
        BKMCache result = getCacheForCategory(ctx, contentName);

        if (result == null)
            return null;

        result.setMaxCacheSize(2 * 1024 * 1024);//2MB max size
        result.setDefaultTTL(defaultTTL);

        return result;
    }

    /**
     * Get the default image cache (with default ttl)
     */
    public static BKMCache getImageCache(Context ctx) {
        // Returns an existing image cache as is, keeping whatever TTL and size were last set.
        BKMCache possibleCache = caches.get(imageName);

        if (possibleCache != null)
            return possibleCache;

        //If not exists we create the cache with default ttl
        return getImageCache(ctx, image_default_ttl);
    }

    /**
     * Get a "pre defined" cache for images (and defaultTTL)
     */
    public static BKMCache getImageCache(Context ctx, int defaultTTL) {
        BKMCache result = getCacheForCategory(ctx, imageName);

        if (result == null)
            return null;

        // 5 * 1024 * 1024 = 5242880 bytes.
        result.setMaxCacheSize(5 * 1024 * 1024);//5MB max size
        result.setDefaultTTL(defaultTTL);

        return result;
    }

    /**
     * Get the default infinite cache
     */
    public static BKMCache getPersistentCache(Context ctx) {
        // Always resets the limit to 1048576 bytes and the TTL to BKMCACHE_TTL_INFINITE, also for
        // an existing cache.
        BKMCache result = getCacheForCategory(ctx, infiniteName);

        if (result == null)
            return null;

        result.setMaxCacheSize(1 * 1024 * 1024);//1MB max size
        result.setDefaultTTL(BKMCacheConstants.BKMCACHE_TTL_INFINITE);

        return result;
    }

}
