/*
 * Keeps one cache category's totals in fields mirrored to a single row of the status table: byte
 * size, maximum size, default TTL and item count. It also keeps one row per cached item in the
 * item table, both in the category database from BKMCacheStateHelper. The constructor loads the
 * status row or, if none exists, writes defaults of 1 MB and 300 seconds. Item writes and removals
 * adjust the in-memory totals and then rewrite the status row, and each database operation opens a
 * handle and closes it when done. Readers get fresh BKMCacheItem objects built from rows in the
 * column order id, size, creation, last reference, TTL.
 */
package com.meltenex.bcubeappcore.bkmcache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/*
* Cache Status represent the status of the cache
*
*
* */
public class BKMCacheState {

    //In-memory copy of the persisted cache status
    private long maxCacheSize = 0;
    private int defaultTTL = 0;
    private long bytesSize = 0;
    private int numItems = 0;
    //Member controllers
    private BKMCacheStateHelper dbHelper = null;
    private Context ctx = null;
    private String categoryName = null;

    public BKMCacheState(Context ctx, String category) {
        this.ctx = ctx;
        this.categoryName = category;

        // The helper ties this state to a database file named after the category, so each category
        // keeps separate tables.
        this.dbHelper = new BKMCacheStateHelper(this.ctx, this.categoryName);

        // Runs last so the fields hold either the persisted totals or the freshly saved defaults
        // before any caller reads them.
        this.readCacheStatus();
    }

    private void closeDB(SQLiteDatabase db) {
        if (db != null) {
            if (db.isOpen()) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            if (!cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private void close(Cursor c, SQLiteDatabase db) {
        closeCursor(c);
        closeDB(db);
    }

    /**
     * Insert or replace keyed on the fixed status id keeps exactly one status row, overwriting it
     * with the current field values on every save.
     */
    private synchronized void saveCurrentCacheStatus() {
        SQLiteDatabase writableDB = this.dbHelper.getWritableDatabase();

        try {
            String valuesString = getCacheStatusValuesForSql();
            // The value order must match the column list built by getCacheStatusValuesForSql: id,
            // cache size, max size, default TTL, item count.
            String[] vals = {BKMCacheStateHelper.VALUE_CACHESTATUS_DEFAULTID, bytesSize + "",
                    maxCacheSize + "", defaultTTL + "", numItems + ""};
            writableDB.execSQL("insert or replace into " + BKMCacheStateHelper.TABLE_CACHESTATUS + valuesString + " VALUES(?,?,?,?,?)", vals);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(writableDB);
        }
    }

    //Read currently cache state from local persistence and update the internal variables
    private void readCacheStatus() {
        SQLiteDatabase writableDB = this.dbHelper.getWritableDatabase();

        Cursor c = null;
        String query = "select * from cachestatus where statusid LIKE ?;";

        try {
            // The LIKE pattern is the fixed status id with no wildcards, so it matches only the
            // single status row.
            c = writableDB.rawQuery(query, new String[]{BKMCacheStateHelper.VALUE_CACHESTATUS_DEFAULTID});

            if (c.moveToFirst()) {
                //read the row
                bytesSize = c.getLong(1);
                maxCacheSize = c.getLong(2);
                defaultTTL = c.getInt(3);
                numItems = c.getInt(4);
                // The database is closed here before the defaults branch saves, because
                // saveCurrentCacheStatus opens its own writable handle.
                close(c, writableDB);
            } else {
                //If row was not found we must create it
                //assign default values
                bytesSize = 0;
                maxCacheSize = 1 * 1024 * 1024; // 1MB
                defaultTTL = 300; //5 minutes by default
                numItems = 0;
                close(c, writableDB);
                saveCurrentCacheStatus();
            }
        } catch (Exception e) {
            close(c, writableDB);
        }
    }

    /**
     * The boolean lets a batch of stores skip rewriting the status row for each item and save it
     * once at the end.
     */
    private synchronized void storeCacheItem(BKMCacheItem item, boolean saveGlobalStatus) {
        if (item == null)
            return;

        //First check if this item already exists
        BKMCacheItem presentItem = getItemForId(item.itemID);

        SQLiteDatabase writableDB = this.dbHelper.getWritableDatabase();

        try {
            //We use the REPLACE option to deal with an existing key
            //We need to parse values to string, we no need to do it in strings but it is necessary to use this format
            //to call the execSQL function
            String[] vals = {item.itemID, item.size + "", item.creationDate + "",
                    item.lastReferenceDate + "", item.ttl + ""};
            // The positional VALUES follow the item table's create order, so vals must list id,
            // size, creation, last reference and TTL in that order.
            writableDB.execSQL("insert or replace into " + BKMCacheStateHelper.TABLE_CACHEITEM + " VALUES(?,?,?,?,?)", vals);
            //Update cache total size if it is necessary
            if (presentItem != null) {
                //We need the PRESENT item because if we get the (new) item param the size will already be updated
                bytesSize -= (presentItem.size);
                numItems--;
            }

            bytesSize += item.size;
            numItems++;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(writableDB);
        }

        //Update cache status
        if (saveGlobalStatus) {
            saveCurrentCacheStatus();
        }
    }

    public long getMaxCacheSize() {
        return maxCacheSize;
    }

    /**
     * Each setter writes the whole status row straight away, so the new value survives a restart.
     */
    public void setMaxCacheSize(long maxCacheSize) {
        this.maxCacheSize = maxCacheSize;
        this.saveCurrentCacheStatus();
    }

    public int getDefaultTTL() {
        return defaultTTL;
    }

    public void setDefaultTTL(int defaultTTL) {
        this.defaultTTL = defaultTTL;
        this.saveCurrentCacheStatus();
    }

    public long getBytesSize() {
        return bytesSize;
    }

    private void setBytesSize(long bytesSize) {
        this.bytesSize = bytesSize;
        this.saveCurrentCacheStatus();
    }

    public int getNumItems() {
        return numItems;
    }

    private void setNumItems(int numItems) {
        this.numItems = numItems;
        this.saveCurrentCacheStatus();
    }

    /**
     * Only tests whether a row with this id exists; the rest of the passed item is ignored.
     */
    public boolean existsCacheItem(BKMCacheItem item) {
        SQLiteDatabase readableDB = this.dbHelper.getReadableDatabase();

        Cursor c = null;
        boolean itemPresent = false;

        String selection = "select * from " + BKMCacheStateHelper.TABLE_CACHEITEM +
                " where itemid = ?;";
        try {
            c = readableDB.rawQuery(selection, new String[]{item.itemID});

            if (c.moveToFirst()) {
                //present in database
                itemPresent = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(c, readableDB);
        }

        return itemPresent;
    }

    /**
     * Returns every item row in whatever order the query yields; if the query fails, the list
     * holds the rows read so far, which may be none.
     */
    public ArrayList<BKMCacheItem> getItems() {
        SQLiteDatabase readableDB = this.dbHelper.getReadableDatabase();

        Cursor c = null;
        ArrayList<BKMCacheItem> allItems = new ArrayList<BKMCacheItem>();

        String selection = "select * from " + BKMCacheStateHelper.TABLE_CACHEITEM + ";";

        try {
            c = readableDB.rawQuery(selection, null);

            if (c.moveToFirst()) {
                do {
                    //Get the row
                    BKMCacheItem item = new BKMCacheItem();
                    item.itemID = c.getString(0);
                    item.size = c.getLong(1);
                    item.creationDate = c.getLong(2);
                    item.lastReferenceDate = c.getLong(3);
                    item.ttl = c.getInt(4);
                    //Add item to array
                    allItems.add(item);
                } while (c.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            close(c, readableDB);
        }

        return allItems;
    }

    /**
     * Returns null both when the id has no row and when the query throws.
     */
    public BKMCacheItem getItemForId(String itemID) {
        SQLiteDatabase readableDB = this.dbHelper.getReadableDatabase();

        Cursor c = null;
        BKMCacheItem item = null;

        String selection = "select * from " + BKMCacheStateHelper.TABLE_CACHEITEM +
                " where itemid = ?;";

        try {
            c = readableDB.rawQuery(selection, new String[]{itemID});

            if (c.moveToFirst()) {
                //Get the row
                item = new BKMCacheItem();
                item.itemID = c.getString(0);
                item.size = c.getLong(1);
                item.creationDate = c.getLong(2);
                item.lastReferenceDate = c.getLong(3);
                item.ttl = c.getInt(4);
            }
        } catch (Exception e) {
        } finally {
            close(c, readableDB);
        }

        return item;
    }

    public void storeCacheItem(BKMCacheItem item) {
        this.storeCacheItem(item, true);
    }

    /**
     * Each item is stored without saving the status, then the totals are written once after the
     * loop.
     */
    public void storeCacheItems(ArrayList<BKMCacheItem> items) {
        if (items == null)
            return;

        for (BKMCacheItem currentItem : items) {
            this.storeCacheItem(currentItem, false);
        }

        //We need to check again total cache size
        this.saveCurrentCacheStatus();
    }

    /**
     * Subtracts the size carried by the passed item, not the stored one, so callers must supply
     * the recorded size to keep bytesSize accurate.
     */
    public void removeItem(BKMCacheItem item) {
        if (item == null)
            return;

        //Check that the item exists
        if (!this.existsCacheItem(item))
            return;

        SQLiteDatabase writableDB = this.dbHelper.getWritableDatabase();

        String deleteQuery = "delete from " + BKMCacheStateHelper.TABLE_CACHEITEM +
                " where itemid = ?;";
        String[] args = new String[]{item.itemID};
        try {
            writableDB.execSQL(deleteQuery, args);
            closeDB(writableDB);

            //Update cache status
            bytesSize -= item.size;
            numItems--;

            // The totals are clamped at zero, so a size larger than the running total cannot drive
            // bytesSize or numItems negative.
            if (bytesSize < 0)
                bytesSize = 0;
            if (numItems < 0)
                numItems = 0;

            this.saveCurrentCacheStatus();

        } catch (Exception e) {
            e.printStackTrace();
            closeDB(writableDB);
        }
    }

    /**
     * Deletes all item rows but keeps the status row; only the byte and item counters are reset,
     * not the maximum size or default TTL.
     */
    public void cleanCache() {
        SQLiteDatabase writableDB = this.dbHelper.getWritableDatabase();

        String deleteQuery = "delete from " + BKMCacheStateHelper.TABLE_CACHEITEM;

        try {
            writableDB.execSQL(deleteQuery);
            closeDB(writableDB);
            bytesSize = 0;
            numItems = 0;
            this.saveCurrentCacheStatus();
        } catch (Exception e) {
            closeDB(writableDB);
        }
    }

    /**
     * Builds the explicit column list for the status insert, pairing each name with the positional
     * values in saveCurrentCacheStatus.
     */
    private String getCacheStatusValuesForSql() {
        return " (" + BKMCacheStateHelper.COLUMN_CACHESTATUS_STATUSID + "," +
                BKMCacheStateHelper.COLUMN_CACHESTATUS_CACHESIZE + "," +
                BKMCacheStateHelper.COLUMN_CACHESTATUS_MAXCACHESIZE + "," +
                BKMCacheStateHelper.COLUMN_CACHESTATUS_DEFAULTTTL + "," +
                BKMCacheStateHelper.COLUMN_CACHESTATUS_NUMITEMS + ") ";
    }
}
