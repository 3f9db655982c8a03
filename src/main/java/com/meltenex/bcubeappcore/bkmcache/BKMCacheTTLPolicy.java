/*
 * Decides which cache items have expired or should be evicted first, using each item's
 * creationDate and ttl in seconds, where a ttl of -1 means the item never expires. The comparator
 * built in the constructor puts the most overdue items first and items that never expire last.
 * Both eviction methods sort the caller's list in place with it and take items from the front.
 */
package com.meltenex.bcubeappcore.bkmcache;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class BKMCacheTTLPolicy {
	
	private Comparator<BKMCacheItem> comparator = null; 
	
	public BKMCacheTTLPolicy(int ttl) {
		comparator = new Comparator<BKMCacheItem>() {
			@SuppressLint("UseValueOf")
			@Override
			public int compare(BKMCacheItem item1, BKMCacheItem item2) {
				if (item1.ttl == -1) return 1;
				if (item2.ttl == -1) return -1;
				// Example: at now=1000, item A (created 100, ttl 500) scores 400 and item B
				// (created 800, ttl 100) scores 100. A is more overdue, so it sorts first.
				long nowSecs = new Date().getTime()/ 1000;
				long difNowItem1_ttlItem1 = nowSecs - item1.creationDate - item1.ttl;
				long difNowItem2_ttlItem2 = nowSecs - item2.creationDate - item2.ttl;
				if (difNowItem1_ttlItem1 == difNowItem2_ttlItem2) return 0;
				if (difNowItem1_ttlItem1 >= difNowItem2_ttlItem2) return -1;
				return 1;
			}
		};
	}
	
	public boolean isValidCacheItem(BKMCacheItem item) {
		if (item.ttl == -1) 
			return true;
		Date now = new Date();
		long nowSeconds = now.getTime() /1000;
		// The item expires once its age reaches the ttl exactly. For example, created at 100 with
		// ttl 60, it is invalid from second 160 on.
		if (nowSeconds - item.creationDate >= item.ttl) {
			return false;
		} else {
			return true;
		}
	}
	

	
	public ArrayList<BKMCacheItem> getDiscardableItems(ArrayList<BKMCacheItem> items) {
		ArrayList<BKMCacheItem> discardableItems = new ArrayList<BKMCacheItem>();
		for (BKMCacheItem item : items) {
			if (!isValidCacheItem(item)) {
				discardableItems.add(item);
			}
		}
		return discardableItems;
	}
	
	/**
	 * The item that crosses maxSize is included. With sorted sizes 30, 50, 40 and maxSize 70, the
	 * first two are returned (sum 80).
	 */
	public ArrayList<BKMCacheItem> getDiscardableItemsTillSize(ArrayList<BKMCacheItem> items, float maxSize) {
		ArrayList<BKMCacheItem> discardableItems = new ArrayList<BKMCacheItem>();
		Collections.sort(items, comparator);
		int sumSize = 0;
		for (BKMCacheItem item : items) {
			sumSize +=item.size;
			discardableItems.add(item);
			if (sumSize >= maxSize) break;
		}
		return discardableItems;
	}
	
	/**
	 * The count is checked after adding, so a maxItems of 0 or less still returns the first item.
	 * An empty list returns an empty list.
	 */
	public ArrayList<BKMCacheItem> getDiscardableItemsTillNumItems(ArrayList<BKMCacheItem> items, int maxItems) {
		ArrayList<BKMCacheItem> discardableItems = new ArrayList<BKMCacheItem>();
		Collections.sort(items, comparator);
		int count = 0;
		for (BKMCacheItem item : items) {
			count ++;
			discardableItems.add(item);
			if (count >= maxItems) break;
		}
		return discardableItems;
	}
	
	
}
