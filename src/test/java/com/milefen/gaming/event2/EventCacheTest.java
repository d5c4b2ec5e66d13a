/*
 * Exercises EventCache and TrackerIdProvider directly on the Robolectric application context.
 * Events are enqueued and then found again through queryEvents(100) by comparing their JSON, which
 * is the same read the sender uses. updateLastTime and deleteEvents return the number of rows
 * changed, so 1 or 0 shows whether the row existed. The tracker id test clears both the id file
 * and the provider's cached field to force a new id, then checks its format and the copy in the
 * file. It then clears the cache again to show the id comes back from the file; the old field
 * value is restored in finally.
 */
package com.milefen.gaming.event2;

import android.content.Context;

import com.milefen.gaming.event.BaseEvent;
import com.milefen.gaming.event.LifecycleEvent;
import com.milefen.gaming.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.AppTestSupport.server;

@RunWith(RobolectricTestRunner.class)
public class EventCacheTest {

    /** The queued event as the sender service reads it, or null. */
    private static BaseEvent find(EventCache cache, BaseEvent queued) {
        // Events that are being held back are not returned here, so a failed event drops out of
        // the results.
        return cache.queryEvents(100).stream().filter(e -> e.toJson().equals(queued.toJson())).findFirst().orElse(null);
    }

    @Test
    public void queuedEventIsReadBackHeldBackAndDeleted() {
        server();
        Context context = RuntimeEnvironment.getApplication();
        EventCache cache = new EventCache(context);
        BaseEvent failed = new LifecycleEvent(context, "failed");
        BaseEvent sent = new LifecycleEvent(context, "sent");
        cache.enqueue(failed);
        cache.enqueue(sent);
        BaseEvent read = find(cache, failed);
        assertEquals("lifecycle", read.getMessageType());
        assertEquals(failed.getTimestamp(), read.getTimestamp());
        assertEquals("failed", read.getEvents().get(0).get("name"));

        // a failed send holds the event back for 30 s; a successful one deletes it
        assertEquals(1, cache.updateLastTime(read.getCacheId()));
        // Held back, so the query no longer returns it even though its row remains, as the delete
        // returning 1 below shows.
        assertNull(find(cache, failed));
        int sentId = find(cache, sent).getCacheId();
        assertEquals(1, cache.deleteEvents(sentId));
        assertNull(find(cache, sent));
        // 0 once the row is gone.
        assertEquals(0, cache.updateLastTime(sentId));
        assertEquals(1, cache.deleteEvents(read.getCacheId()));
    }

    @Test
    public void trackerIdIsMadeOnceAndReadBack() throws Exception {
        server();
        Context context = RuntimeEnvironment.getApplication();
        TrackerIdProvider provider = TrackerIdProvider.getInstance();
        Field cached = TrackerIdProvider.class.getDeclaredField("cachedTrackerId");
        cached.setAccessible(true);
        Object before = cached.get(provider);
        try {
            // Deleting the file and blanking the cached id force a first-run path.
            new File(context.getFilesDir(), ".yl_tracker/ylduid").delete();
            cached.set(provider, "");
            String made = provider.getTrackerId(context);
            // 32 lowercase hex digits followed by the letter l.
            assertTrue(made, made.matches("[0-9a-f]{32}l"));
            assertEquals(made, FileUtils.readFile(context, context.getFilesDir() + "/.yl_tracker/ylduid"));
            assertEquals(made, provider.getTrackerId(context));
            // without the cached id (a new process) it is read back from the file
            cached.set(provider, "");
            assertEquals(made, provider.getTrackerId(context));
        } finally {
            cached.set(provider, before);
        }
    }
}
