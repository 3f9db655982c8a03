/*
 * Front end of one category cache. The payload goes to a BKMCacheStorage, the bookkeeping goes to
 * a BKMCacheState, and a BKMCacheTTLPolicy decides which entries are valid or discardable. Each
 * add builds a BKMCacheItem with an id, a TTL and timestamps in seconds, then writes the payload
 * to storage. Only if that write succeeds is the item recorded in the state, after which eviction
 * runs if the byte total is over the maximum. Each read looks the id up in the state, checks it
 * with the policy, stamps its reference time and reads the payload. The three public collaborators
 * must be assigned before use, as the factory does.
 */
package com.meltenex.bcubeappcore.bkmcache;

import android.graphics.Bitmap;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;

import java.io.InputStream;
import java.util.ArrayList;

public class BKMCache {

    private String cacheName = "";

    /**
     * Assigned from outside after construction; every add, get, remove, purge and clean first
     * checks these three for null and logs and gives up if any is unset.
     */
    public BKMCacheStorage storage;
    public BKMCacheState state;
    public BKMCacheTTLPolicy policy;

    public BKMCache(String cacheName) {
        this.cacheName = cacheName;
    }

    //Manage cache free space
    private void checkForFullCache() {
        // Runs after each successful add, inside the caller's lock, so the byte total it compares
        // is the one just updated by state.storeCacheItem.
        long maxCacheSize = state.getMaxCacheSize();
        if (state.getBytesSize() > maxCacheSize) {
            //We need to free space
            ArrayList<BKMCacheItem> allItems = state.getItems();
            // The policy gets every recorded item and the overflow amount; for example, a
            // 1048576-byte maximum with 1200000 bytes recorded asks it to free at least 151424
            // bytes.
            ArrayList<BKMCacheItem> deletes = policy.getDiscardableItemsTillSize(allItems,
                    state.getBytesSize() - maxCacheSize);
            // Each chosen item is dropped from the state first, so the byte total shrinks by its
            // recorded size, and then its payload is deleted from storage.
            for (BKMCacheItem deletedItem : deletes) {
                state.removeItem(deletedItem);
                storage.removeItem(deletedItem);
            }
        }
    }

    public String getCacheName() {
        return cacheName;
    }

    public int getNumItems() {
        return state.getNumItems();
    }

    public long getBytesSize() {
        return state.getBytesSize();
    }

    public int defaultTTL() {
        return state.getDefaultTTL();
    }

    public void setDefaultTTL(int value) {
        state.setDefaultTTL(value);
    }

    public long getMaxCacheSize() {
        return state.getMaxCacheSize();
    }

    public void setMaxCacheSize(long value) {
        state.setMaxCacheSize(value);
    }

    public void sync() {

    }


    public void addItemWithInputStream(InputStream data, String itemID) {
        // Uses the default TTL currently held in the state, which the factory overwrites whenever
        // a cache is requested with a TTL.
        int defaultTTL = state.getDefaultTTL();
        addItemWithInputStream(data, itemID, defaultTTL);
    }

    /**
     * Store an InputStream identified by the itemID into the cache storage
     */
    public void addItemWithInputStream(InputStream data, String itemID, int ttl) {
        //Validate params
        if (storage == null || policy == null || state == null) {
            BKMLog.logA("No storage, policy or state defined");
            return;
        }

        if (data == null || itemID == null) {
            BKMLog.logA("No data (or itemId) to be saved");
            return;
        }

        // Unlike the byte and bitmap paths, no size is set here, so the item keeps the field
        // default of 0 when the state adds it to the byte total.
        BKMCacheItem newItem = new BKMCacheItem();
        newItem.itemID = itemID;
        newItem.ttl = ttl;
        // Creation and last reference start equal, both in whole seconds since the epoch.
        newItem.creationDate = BKMCacheConstants.getCurrentDate();
        newItem.lastReferenceDate = newItem.creationDate;

        // Storing the payload, recording the item and evicting happen under this object's lock, so
        // concurrent adds cannot interleave their size accounting or eviction.
        synchronized (this) {
            boolean operationResult;

            // The payload is written before the state row, so a failed write leaves the state
            // unchanged and no eviction runs.
            operationResult = storage.storeItem(newItem, data);

            if (operationResult) {
                state.storeCacheItem(newItem);
                //We need to check free space
                checkForFullCache();
            } else {
                BKMLog.logA("Cache Failed to store item");
            }
        }
    }

    /**
     * Store a string identified by the itemID into the cache storage
     */
    public void addItemWithString(String data, String itemID) {
        int defaultTTL = state.getDefaultTTL();
        addItemWithString(data, itemID, defaultTTL);
    }

    /**
     * Store a string identified by the itemID into the cache storage
     */
    public void addItemWithString(String data, String itemID, int ttl) {
        //This will also do param validation
        if (data == null || itemID == null) {
            BKMLog.logA("No data (or itemId) to be saved");
            return;
        }

        // String.getBytes() with no argument encodes using the platform default charset, and the
        // stored size is the length of that encoded array, not the character count.
        byte[] dataBytes = data.getBytes();
        addItemWithBytes(dataBytes, itemID, ttl);
    }

    public void addItemWithBytes(byte[] data, String itemID) {
        int defaultTTL = state.getDefaultTTL();
        addItemWithBytes(data, itemID, defaultTTL);
    }

    /**
     * Store a byte array identified by the itemID into the cache storage
     */
    public void addItemWithBytes(byte[] data, String itemID, int ttl) {
        //Validate params
        if (storage == null || policy == null || state == null) {
            BKMLog.logA("No storage, policy or state defined");
            return;
        }

        if (data == null || itemID == null) {
            BKMLog.logA("No data (or itemId) to be saved");
            return;
        }

        BKMCacheItem newItem = new BKMCacheItem();
        newItem.itemID = itemID;
        // This byte count is what the state adds to its running total and what eviction later
        // subtracts.
        newItem.size = data.length;
        newItem.ttl = ttl;
        newItem.creationDate = BKMCacheConstants.getCurrentDate();
        newItem.lastReferenceDate = newItem.creationDate;

        synchronized (this) {
            boolean operationResult;

            operationResult = storage.storeBytesItem(newItem, data);

            if (operationResult) {
                state.storeCacheItem(newItem);
                //We need to check free space
                checkForFullCache();
            } else {
                BKMLog.logA("Cache Failed to store item");
            }
        }
    }

    public void addBitmap(Bitmap data, String itemID) {
        int defaultTTL = state.getDefaultTTL();
        addBitmap(data, itemID, defaultTTL);
    }

    /**
     * Store a bitmap image identified by the itemID into the cache storage
     */
    public void addBitmap(Bitmap data, String itemID, int ttl) {
        //Validate params
        if (storage == null || policy == null || state == null) {
            BKMLog.logA("No storage, policy or state defined");
            return;
        }

        if (data == null || itemID == null) {
            BKMLog.logA("No Bitmap (or itemId) to be saved");
            return;
        }

        BKMCacheItem newItem = new BKMCacheItem();
        newItem.itemID = itemID;
        // Size is counted as row stride times rows; for example, a bitmap with 400 row bytes and
        // 50 rows is counted as 20000 bytes.
        newItem.size = data.getRowBytes() * data.getHeight();
        newItem.ttl = ttl;
        newItem.creationDate = BKMCacheConstants.getCurrentDate();
        newItem.lastReferenceDate = newItem.creationDate;

        synchronized (this) {
            boolean operationResult;

            operationResult = storage.storeBitmapItem(newItem, data);

            if (operationResult) {
                state.storeCacheItem(newItem);
                //We need to check free space
                checkForFullCache();
            } else {
                BKMLog.logA("Cache Failed to store item");
            }
        }
    }

    public String getItemStringWithId(String itemID) {
        String itemData = null;

        //Validate params
        if (storage == null || policy == null || state == null) {
            BKMLog.logA("No storage, policy or state defined");
            return null;
        }

        //Retrieve the data
        BKMCacheItem fetchedItem = state.getItemForId(itemID);

        // No row for this id in the state means a miss, and storage is not consulted at all.
        if (fetchedItem == null)
            return null;

        // An entry the policy rejects is returned as null but is left in place; purge() is what
        // actually removes such entries.
        if (policy.isValidCacheItem(fetchedItem)) {
            //Reference was made, first update the status
            fetchedItem.lastReferenceDate = BKMCacheConstants.getCurrentDate();
            //Get content
            itemData = storage.getStringItem(fetchedItem);
        }

        return itemData;
    }

    public InputStream getItemInputStreamWithId(String itemID) {
        InputStream itemData = null;

        //Validate params
        if (storage == null || policy == null || state == null) {
            BKMLog.logA("No storage, policy or state defined");
            return null;
        }

        //Retrieve the data
        BKMCacheItem fetchedItem = state.getItemForId(itemID);

        if (fetchedItem == null)
            return null;

        if (policy.isValidCacheItem(fetchedItem)) {
            //Reference was made, first update the status
            fetchedItem.lastReferenceDate = BKMCacheConstants.getCurrentDate();
            //Get content
            itemData = storage.getItem(fetchedItem);
        }

        return itemData;
    }

    public byte[] getItemBytesWithId(String itemID) {
        byte[] itemData = null;

        //Validate params
        if (storage == null || policy == null || state == null) {
            BKMLog.logA("No storage, policy or state defined");
            return null;
        }

        //Retrieve the data
        BKMCacheItem fetchedItem = state.getItemForId(itemID);

        if (fetchedItem == null)
            return null;

        if (policy.isValidCacheItem(fetchedItem)) {
            //Reference was made, first update the status
            fetchedItem.lastReferenceDate = BKMCacheConstants.getCurrentDate();
            //Get content
            itemData = storage.getBytesItem(fetchedItem);
        }

        return itemData;
    }

    public Bitmap getBitmapWithId(String itemID) {
        Bitmap itemData = null;

        //Validate params
        if (storage == null || policy == null || state == null) {
            BKMLog.logA("No storage, policy or state defined");
            return null;
        }

        //Retrieve the data
        BKMCacheItem fetchedItem = state.getItemForId(itemID);

        if (fetchedItem == null)
            return null;

        if (policy.isValidCacheItem(fetchedItem)) {
            //Reference was made, first update the status
            fetchedItem.lastReferenceDate = BKMCacheConstants.getCurrentDate();
            //Get content
            itemData = storage.getBitmapItem(fetchedItem);
        }

        return itemData;
    }

    /**
     * Removes the state row and then the stored payload; an unknown id leaves the counters
     * untouched because state.removeItem returns early when no row exists.
     */
    public void removeItemWithId(String itemID) {
        //Validate params
        if (storage == null || policy == null || state == null) {
            BKMLog.logA("No storage, policy or state defined");
            return;
        }

        //We create an item carrying the id and the stored size
        BKMCacheItem itemToRemove = new BKMCacheItem();
        itemToRemove.itemID = itemID;

        synchronized (this) {
            BKMCacheItem storedItem = state.getItemForId(itemID);
            if (storedItem != null)
                itemToRemove.size = storedItem.size;
            state.removeItem(itemToRemove);
        }

        // The storage deletion happens after the lock is released and runs whether or not the id
        // was known to the state.
        storage.removeItem(itemToRemove);
    }

    public void purge() {
        //Validate params
        if (storage == null || policy == null || state == null) {
            BKMLog.logA("No storage, policy or state defined");
            return;
        }

        synchronized (this) {
            ArrayList<BKMCacheItem> allItems = state.getItems();
            // Only the items the policy reports as discardable are removed, each from the state
            // and then from storage, while the lock is held.
            ArrayList<BKMCacheItem> itemsToRemove = policy.getDiscardableItems(allItems);

            for (BKMCacheItem item : itemsToRemove) {
                state.removeItem(item);
                storage.removeItem(item);
            }
        }
    }

    public void clean() {
        //Validate params
        if (storage == null || policy == null || state == null) {
            BKMLog.logA("No storage, policy or state defined");
            return;
        }

        synchronized (this) {
            // Deletes every item row and resets the byte and item counters before the storage
            // itself is cleaned, keeping the maximum size and default TTL.
            state.cleanCache();
            storage.clean();
        }
    }

}
