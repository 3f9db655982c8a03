/*
 * Opens a per-category SQLite database file named after the category with a .sqlite suffix, at
 * version 1. When the file is first created, it builds the status table and the item table using
 * the column names defined here. The column order in the create statements is the order
 * BKMCacheState relies on when it reads columns by index and inserts with positional VALUES.
 */
package com.meltenex.bcubeappcore.bkmcache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BKMCacheStateHelper extends SQLiteOpenHelper {

    /**
     * Fixed key of the single status row that BKMCacheState reads and rewrites.
     */
    public static final String VALUE_CACHESTATUS_DEFAULTID = "cacheId";

    public static final String TABLE_CACHESTATUS = "cachestatus";

    public static final String COLUMN_CACHESTATUS_STATUSID = "statusid";//Primary key

    public static final String COLUMN_CACHESTATUS_CACHESIZE = "cachesize";
    public static final String COLUMN_CACHESTATUS_MAXCACHESIZE = "maxcachesize";
    public static final String COLUMN_CACHESTATUS_DEFAULTTTL = "defaultttl";
    public static final String COLUMN_CACHESTATUS_NUMITEMS = "numitems";

    public static final String TABLE_CACHEITEM = "cacheitem";

    public static final String COLUMN_CACHEITEM_ID = "itemid";//Primary key

    public static final String COLUMN_CACHEITEM_SIZE = "itemsize";
    public static final String COLUMN_CACHEITEM_CREATION = "itemcreation";
    public static final String COLUMN_CACHEITEM_LAST_REF = "itemlastref";
    public static final String COLUMN_CACHEITEM_TTL = "itemttl";

    private String databaseName = "default.db";
    private int databaseVersion = 1;

    public BKMCacheStateHelper(Context ctx, String categoryName) {
        // The file name comes from the category, so two caches with the same category share one
        // database.
        super(ctx, categoryName + ".sqlite", null, 1);

        //Initialize datatbase variables
        this.databaseName = categoryName + ".sqlite";
    }

    public BKMCacheStateHelper(Context ctx, String categoryName, SQLiteDatabase.CursorFactory factory, int version) {
        super(ctx, categoryName + ".sqlite", factory, version);

        //Initialize datatbase variables
        this.databaseName = categoryName + ".sqlite";
    }

    /**
     * Column order here (id, cache size, max size, default TTL, item count) matches the indexes 1
     * to 4 read by BKMCacheState.readCacheStatus.
     */
    private void createTableStatus(SQLiteDatabase db) {
        String createQuery = "create table " + TABLE_CACHESTATUS + "(" +
                COLUMN_CACHESTATUS_STATUSID + " char(255) primary key" + ", " +
                COLUMN_CACHESTATUS_CACHESIZE + " long, " +
                COLUMN_CACHESTATUS_MAXCACHESIZE + " long, " +
                COLUMN_CACHESTATUS_DEFAULTTTL + " int, " +
                COLUMN_CACHESTATUS_NUMITEMS + " int);";

        db.execSQL(createQuery);
    }

    /**
     * Column order here (id, size, creation, last reference, TTL) is what the positional VALUES
     * insert and the index-based reads in BKMCacheState depend on.
     */
    private void createTableCacheItem(SQLiteDatabase db) {
        String createQuery = "create table " + TABLE_CACHEITEM + "(" +
                COLUMN_CACHEITEM_ID + " char(255) primary key" + ", " +
                COLUMN_CACHEITEM_SIZE + " long, " +
                COLUMN_CACHEITEM_CREATION + " long, " +
                COLUMN_CACHEITEM_LAST_REF + " long, " +
                COLUMN_CACHEITEM_TTL + " int);";

        db.execSQL(createQuery);
    }

    private void createDatabase(SQLiteDatabase db) {
        this.createTableStatus(db);
        this.createTableCacheItem(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            this.createDatabase(db);
        } catch (Exception e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
