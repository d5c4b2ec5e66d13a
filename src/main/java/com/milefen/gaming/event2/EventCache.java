/*
 * Keeps events in a local SQLite table, event_cache, so they can be read back, retried and removed
 * later. enqueue stores each event as its class name plus JSON bytes. queryEvents returns rows not
 * tried in the last 30 seconds, highest priority first, and readEvent rebuilds each one by
 * reflection. updateLastTime marks a row as just tried, and deleteEvents drops it. One database
 * handle, opened in the constructor, is shared by every method; queryEvents and enqueue lock on
 * the instance, the other two do not.
 */
package com.milefen.gaming.event2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milefen.gaming.event.BaseEvent;
import com.milefen.gaming.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class EventCache
{
    private EventDbHelper dbHelper;

    private SQLiteDatabase database;

    private Logger logger = new Logger(EventCache.class.getSimpleName());

    public EventCache(Context context)
    {
        // The handle is opened once here and reused; the public methods check that it is still
        // open before touching it.
        dbHelper = new EventDbHelper(context, "gamesdk.db", 1);
        database = dbHelper.getWritableDatabase();
        context.getDatabasePath("gamesdk.db");
    }

    /**
     * Reverses enqueue: the type column holds the fully qualified class name, which Class.forName
     * loads so fromJson can rebuild the right subclass. Any failure, such as an unknown class or
     * bad JSON, is logged and null is returned.
     */
    private BaseEvent readEvent(Cursor cursor)
    {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        byte[] payload = cursor.getBlob(cursor.getColumnIndex("payload"));

        BaseEvent event = null;
        try {
            @SuppressWarnings("rawtypes")
            Class clazz = Class.forName(type);
            event = (BaseEvent) BaseEvent.fromJson(new String(payload), clazz);
            // Keeping the row id on the event lets its row be passed later to updateLastTime or
            // deleteEvents.
            event.setCacheId(id);
            event.setCachedJson(new String(payload));
        } catch (Throwable t) {
            logger.exception(t);
        }

        return event;
    }

    private boolean isDatabaseOpen()
    {
        return (database != null && database.isOpen());
    }

    /**
     * Returns at most size events, each from readEvent, so an entry may be null. Example: called
     * at 100000 ms with size 10, it asks for up to 10 rows with last_time below 70000.
     */
    public List<BaseEvent> queryEvents(int size)
    {
        List<BaseEvent> events = new ArrayList<>();

        if (!isDatabaseOpen()) {
            return events;
        }

        Cursor c = null;

        try {
            synchronized (this) {
                // only events whose last attempt is older than 30 seconds
                c = database.rawQuery("SELECT * FROM event_cache WHERE last_time < ?  ORDER BY priority DESC,id ASC LIMIT ? ",
                        new String[]{Long.toString(System.currentTimeMillis() - 30000L),
                                String.valueOf(size)});
                if (c != null) {
                    while (c.moveToNext()) {
                        BaseEvent event = readEvent(c);
                        events.add(event);
                    }
                }
            }
        } catch (Throwable t) {
            logger.error(t.getMessage());
        } finally {
            try {
                // If rawQuery threw, c is still null here, and the exception from close is caught
                // and logged like any other.
                c.close();
            } catch (Throwable t) {
                logger.error(t.getMessage());
            }
        }

        return events;
    }

    public void enqueue(BaseEvent event)
    {
        logger.debug("Enqueue: " + event.toJson());

        if (event == null) {
            return;
        }

        if (!database.isOpen()) {
            return;
        }

        synchronized (this) {
            try {
                // Without setTransactionSuccessful, endTransaction rolls the insert back; failures
                // are only logged, never thrown.
                database.beginTransaction();

                // cached events expire after seven days
                database.execSQL("INSERT INTO event_cache (type, timestamp, expire_time, payload) VALUES (?, ?, ?, ?) ",
                        new Object[]{event.getClass().getName(), event.getTimestamp(),
                                event.getTimestamp() + 604800000L,
                                event.toJson().getBytes()});

                database.setTransactionSuccessful();
            } catch (Exception ex) {
                logger.warn(ex.getMessage());
            } finally {
                try {
                    database.endTransaction();
                } catch (Throwable t) {
                    logger.warn(t.getMessage());
                }
            }
        }
    }

    /**
     * Removes the one row with this id and returns 0 or 1; it also returns 0 on a closed database
     * or an error. The int is spliced into the SQL as digits, e.g. " id IN (42)".
     */
    public int deleteEvents(int id) {
        if (!isDatabaseOpen()){
            return 0;
        }

        int deleted = 0;

        try {
            String where = " id IN (" + id + ")";

            deleted = database.delete("event_cache", where, new String[] {});
        } catch (Throwable t) {
            logger.exception(t);
        }

        return deleted;
    }

    /**
     * Setting last_time to now hides the row from queryEvents for the next 30 seconds; returns the
     * number of rows changed. Unlike the other methods, errors from update are not caught here.
     */
    public int updateLastTime(int id) {
        if (!isDatabaseOpen()) {
            return 0;
        }

        int updated = 0;

        ContentValues updateValues = new ContentValues();
        updateValues.put("last_time", System.currentTimeMillis());
        updated = database.update("event_cache", updateValues, "id = ?",
                new String[] { String.valueOf(id) });

        return updated;
    }

}
