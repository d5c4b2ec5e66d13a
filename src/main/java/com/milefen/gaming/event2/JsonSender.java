/*
 * Prepares one event for upload. The constructor picks the heartbeat or report URL, writes it onto
 * the event, keeps it as the single endpoint, and fills the extra header map. sendSync creates an
 * EventUploader for each endpoint on the calling thread and collects the results. run does the
 * same on EventSender's executor and forwards each result to the callback, reporting any escaping
 * error to CrashReporter.
 */
package com.milefen.gaming.event2;

import com.milefen.gaming.event.BaseEvent;
import com.milefen.gaming.event.ErrorEvent;
import com.milefen.gaming.event.EventCategory;
import com.milefen.gaming.event.EventType;
import com.milefen.gaming.event.LifecycleEvent;
import com.milefen.gaming.utils.Logger;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class JsonSender implements Runnable {

    private List<String> endpoints = new ArrayList<>();
    private BaseEvent event;
    private EventSender.EventSendCallback callback;
    private Logger logger = new Logger(EventSender.class.getSimpleName());
    /**
     * Keys are EventHeader constants. Values are strings, except DEBUG_MODE, which is the Integer
     * 1 or 0.
     */
    private Map<EventSender.EventHeader, Object> extraHeaders;

    /**
     * The sync path passes null headers, which the main constructor replaces with a new map, and
     * no callback.
     */
    JsonSender(BaseEvent event) {
        this(event, null, null);
    }

    JsonSender(BaseEvent event, EventSender.EventSendCallback callback) {
        this(event, new HashMap<EventSender.EventHeader, Object>(), callback);
    }

    private JsonSender(BaseEvent event, Map<EventSender.EventHeader, Object> headers, EventSender.EventSendCallback callback) {
        // Must run first: it writes the chosen URL into the passed event's endpoint, which is read
        // back just below as the endpoint.
        setEndpoint(event);

        endpoints.add(event.getEndpoint());

        if (endpoints.size() == 0) {
            throw new InvalidParameterException("Endpoint not set");
        }

        this.event = event;
        this.callback = callback;
        this.extraHeaders = headers;

        if (extraHeaders == null) {
            extraHeaders = new HashMap<>();
        }
        extraHeaders.put(EventSender.EventHeader.EVENT_BUCKET, "publisher");
        // Heartbeats get no category header. ErrorEvent and LifecycleEvent instances get the
        // ErrorEvent or AppEvent category, and events of any other class get none.
        if (!EventType.HEARTBEAT.matches(event.getMessageType())) {
            if (event instanceof ErrorEvent) {
                extraHeaders.put(EventSender.EventHeader.EVENT_CATEGORY, EventCategory.ErrorEvent.toString());
            } else if (event instanceof LifecycleEvent) {
                extraHeaders.put(EventSender.EventHeader.EVENT_CATEGORY, EventCategory.AppEvent.toString());
            }
        }

        // The flag is read when the sender is built. sendEventSync builds it at send time, so a
        // cached event carries the debug state current at upload. This throws if
        // LocalConfigManager was never initialized.
        extraHeaders.put(EventSender.EventHeader.DEBUG_MODE, LocalConfigManager.getInstance().isDebugMode() ? 1 : 0);

    }

    private void setEndpoint(BaseEvent event) {
        String messageType = event.getMessageType();
        // A null message type is only logged. HEARTBEAT.matches still decides, and any event that
        // does not match goes to the report URL.
        if (messageType == null) {
            logger.verbose("MessageType not found for " + event);
        }
        event.setEndpoint(EventType.HEARTBEAT.matches(messageType) ? EventSender.heartbeatUrl : EventSender.reportUrl);
    }

    /**
     * Each endpoint gets a new EventUploader, and results are returned in endpoint order.
     */
    List<EventSender.SyncEventSentResult> sendSync() {
        List<EventSender.SyncEventSentResult> resultList = new ArrayList<>();
        for (String endpoint : endpoints) {
            EventUploader eventUploader = new EventUploader(endpoint, event, extraHeaders);
            resultList.add(eventUploader.send());
        }
        return resultList;
    }

    @Override
    public void run() {
        try {
            List<EventSender.SyncEventSentResult> resultList = sendSync();
            for (EventSender.SyncEventSentResult result : resultList) {
                // With a null callback the results are dropped.
                if (callback != null) {
                    if (result.getThrowable() == null) {
                        callback.onResponse(result.getStatusCode(), result.getBody());
                    } else {
                        callback.onFailure(result.getThrowable());
                    }
                }
            }
        } catch (Throwable t) {
            CrashReporter.report(t, "JSONSender");
        }

    }
}
