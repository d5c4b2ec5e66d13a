/*
 * Creates the SQLite table of cached events on first open: an autoincrement id, the event type,
 * its times, a blob payload and a priority.
 */
package com.milefen.gaming.event2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the event_cache table that EventCache reads and writes.
 */
public class EventDbHelper extends SQLiteOpenHelper {

    public EventDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps deleted ids from being reused; priority and last_time start at 0.
        db.execSQL("CREATE TABLE event_cache (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, "
                + "timestamp INTEGER, expire_time INTEGER, payload BLOB, priority INTEGER DEFAULT 0, "
                + "last_time INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only one
    }
}
