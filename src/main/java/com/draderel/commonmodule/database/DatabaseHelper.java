/*
 * Opens one SQLite file holding three cache tables and offers thin wrappers for raw SQL, raw
 * queries, inserts and updates. Each wrapper asks SQLiteOpenHelper for a database, which creates
 * the tables on first use and rebuilds them when VERSION rises; the class itself holds no
 * connection or cursor.
 */
package com.draderel.commonmodule.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * The local cache: members, account statistics and coupons of the logged-in merchant. Callers
 * read columns by index, so the column order below is fixed.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "dianjia.db";
    /**
     * Raising this makes onUpgrade drop and rebuild every table, losing all cached rows.
     */
    private static final int VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table has an autoincrement _id first, so in a SELECT * the data columns start at
        // index 1.
        db.execSQL("CREATE TABLE Memberlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, guid TEXT,"
                + " truename TEXT, imagepath TEXT, mobile TEXT)");
        db.execSQL("CREATE TABLE Account (_id INTEGER PRIMARY KEY AUTOINCREMENT, businessname TEXT, account TEXT,"
                + " businesslogo TEXT, businesscontact TEXT, businessindustryid TEXT, businessaddress TEXT,"
                + " businessprovinceid TEXT, businesscityid TEXT, businesscountyid TEXT, dailymember INTEGER,"
                + " dailymoney REAL, weeklymember INTEGER, weeklymoney REAL, monthlymember INTEGER, monthlymoney REAL)");
        db.execSQL("CREATE TABLE Couponlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, guid TEXT,"
                + " content TEXT, coupontype INTEGER, durationdays INTEGER, couponvalue TEXT, minconsumevalue TEXT,"
                + " startdate TEXT, enddate TEXT, couponstatus INTEGER, durationdesc TEXT, couponsendnoteguid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: all data is discarded whatever oldVersion and newVersion are.
        db.execSQL("DROP TABLE IF EXISTS Memberlist");
        db.execSQL("DROP TABLE IF EXISTS Account");
        db.execSQL("DROP TABLE IF EXISTS Couponlist");
        onCreate(db);
    }

    public void execSQL(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /** The result already moved to its first row. */
    public Cursor query(String sql) {
        // Null selection args mean sql must carry its values inline. The cursor is not closed
        // here, so the caller owns it; an empty result still returns a cursor whose moveToFirst
        // was false.
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        return cursor;
    }

    public long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails; SQLiteDatabase.insert reports the
        // error this way instead of throwing.
        return getWritableDatabase().insert(table, null, values);
    }

    /** All rows in one transaction. */
    public void insert(String table, List<ContentValues> values) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction commits the batch once instead of once per row. A row whose insert fails
        // returns -1 and is skipped, so the others still commit, while an exception thrown out of
        // the loop rolls every row back.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                db.insert(table, null, value);
            }
            db.setTransactionSuccessful();
        } finally {
            // Runs even when the loop throws, so the transaction is always closed; without
            // setTransactionSuccessful before it, everything is rolled back.
            db.endTransaction();
        }
    }

    /**
     * Returns the number of rows changed; whereArgs fill the ? marks in whereClause, and a null
     * whereClause updates every row.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }
}
