/*
 * Runs an endless polling loop on its own thread that uploads queued events. On each pass with the
 * network up, it takes up to three events from the EventCache and sends each one synchronously
 * through EventSender. A 200 reply deletes the cached entry. Any other status, or a thrown error,
 * only updates the entry's last-send time, so the event stays queued for a later pass. A failure
 * inside a pass goes to CrashReporter, and the loop continues after a one-second pause.
 */
package com.milefen.gaming.event2;

import android.content.Context;

import com.milefen.gaming.event.BaseEvent;
import com.milefen.gaming.utils.Logger;
import com.milefen.gaming.utils.NetworkInfo;

import java.util.List;

public class EventSenderService implements Runnable {

    /**
     * Set to true when run starts. Nothing in this class sets it back to false, so the loop lasts
     * for the life of the thread.
     */
    private boolean running;
    private Logger logger = new Logger(EventSenderService.class.getSimpleName());
    private EventCache eventStore;
    private EventSender eventSender;
    private Context context;

    public EventSenderService(Context context, EventCache eventStore, EventSender eventSender) {
        this.eventStore = eventStore;
        this.eventSender = eventSender;
        this.context = context;
    }

    @Override
    public void run() {
        logger.debug("Start event sender service");
        running = true;
        while (running) {
            try {
                if (NetworkInfo.isNetworkAvailable(context)) {
                    // A batch size of 3 caps each pass at three events. With the pause below, the
                    // loop sends at most three events per second plus send time.
                    List<BaseEvent> appEventList = eventStore.queryEvents(3);
                    if (appEventList.size() > 0) {
                        logger.info("Dequeue: " + appEventList.size());
                    }
                    for (BaseEvent appEvent : appEventList) {
                        List<EventSender.SyncEventSentResult> resultList = eventSender.sendEventSync(appEvent);

                        // JsonSender adds a single endpoint, so each event normally yields exactly
                        // one result.
                        for (EventSender.SyncEventSentResult result : resultList) {
                            if (result.getThrowable() == null) {
                                if (result.getStatusCode() == 200) {
                                    // The cache entry is addressed by appEvent.getCacheId().
                                    // The same value is passed on the success and failure paths.
                                    int res = eventStore.deleteEvents(appEvent.getCacheId());
                                    logger.debug("Event sent success. Remove result: " + res);
                                    if (LocalConfigManager.getInstance().isDebugMode()
                                            && appEvent.getEvents() != null) {
                                        appEvent.getEvents().get(0);
                                    }
                                } else {
                                    // A non-200 reply leaves the event in the cache. Recording the
                                    // attempt time means it is picked up again on a later pass.
                                    int res = eventStore.updateLastTime(appEvent.getCacheId());
                                    logger.verbose("Event sent failed, response: " + result.getStatusCode() + ". Update last update time, result: " + res);
                                }
                            } else {
                                logger.debug(result.getThrowable());
                                int res = eventStore.updateLastTime(appEvent.getCacheId());
                                logger.verbose("Event sent failed. Update last update time, result: " + res);
                            }
                        }
                    }
                } else {
                    logger.verbose("network not available");
                }
            } catch (Throwable t) {
                CrashReporter.report(t, "SenderService");
            }
            try {
                // The one-second pause also applies when the network is down. Because interruption
                // is swallowed, interrupting the thread does not stop the loop.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                //ignore
            }
        }
    }

}
