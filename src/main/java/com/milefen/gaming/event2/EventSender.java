/*
 * Entry point for sending events. sendEvent only logs the event and queues it in the EventCache,
 * and EventSenderService uploads it later. sendEventAsync and sendEventSync build a JsonSender
 * that posts at once, either on a single background thread or on the caller's thread. JsonSender
 * chooses between the two URLs defined here and attaches the EventHeader headers. Results come
 * back as SyncEventSentResult lists or through EventSendCallback.
 */
package com.milefen.gaming.event2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milefen.gaming.ServerConfig;
import com.milefen.gaming.event.BaseEvent;
import com.milefen.gaming.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventSender {

    /**
     * Keys of the extra headers that JsonSender puts in its header map. Each constant carries the
     * literal header name string.
     */
    enum EventHeader {
        EVENT_BUCKET("X-YOLOO-EVENT-BUCKET"),
        EVENT_CATEGORY("X-YOLOO-EVENT-CATEGORY"),
        DEBUG_MODE("X-YOLOO-DEBUG-MODE");

        private String headerName;

        EventHeader(String headerName) {
            this.headerName = headerName;
        }

        public String getHeaderName() {
            return headerName;
        }
    }

    /**
     * Both URLs are built once, when the class loads, from ServerConfig. JsonSender uses
     * heartbeatUrl for heartbeat events and reportUrl for every other event.
     */
    static final String heartbeatUrl = ServerConfig.apiUrl + "/v1/heartbeat";
    static final String reportUrl = ServerConfig.eventUrl + "/v1/report";

    private static Map<String, Integer> retryCounts = new HashMap<>();

    static {
        retryCounts.put(reportUrl, 0);
    }

    private Logger logger = new Logger(EventSender.class.getSimpleName());
    private Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    private EventCache eventStore;
    /**
     * There is one worker thread, so async sends run one at a time in the order they are
     * submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public EventSender(EventCache eventCache) {
        this.eventStore = eventCache;
    }

    /**
     * Makes no network call. Delivery depends on EventSenderService later reading the event back
     * from the cache.
     */
    public void sendEvent(final BaseEvent event) {
        logger.debug(String.format("%s::%s", event.getMessageType(), gson.toJson(event)));
        eventStore.enqueue(event);
    }

    /**
     * A null event is ignored, and the callback is then never called.
     */
    public void sendEventAsync(BaseEvent event, EventSendCallback callback) {
        if (event != null) {
            logger.info(String.format("%s::%s", event.getMessageType(), gson.toJson(event)));
            JsonSender jsonEventSender = new JsonSender(event, callback);
            executor.execute(jsonEventSender);
        }
    }

    /**
     * Runs the upload on the calling thread and returns one result per endpoint. Returns null for
     * a null event.
     */
    public List<SyncEventSentResult> sendEventSync(BaseEvent event) {
        if (event != null) {
            logger.info(event.toJson());
            JsonSender jsonEventSender = new JsonSender(event);
            return jsonEventSender.sendSync();
        }
        return null;
    }

    public interface EventSendCallback {
        void onResponse(int statusCode, String responseBody);

        void onFailure(Throwable e);
    }

    /**
     * Callers treat a non-null throwable as a failed request. Otherwise they read statusCode and
     * body from the server reply.
     */
    public static class SyncEventSentResult {

        private Integer statusCode;
        private String body;
        private Throwable throwable;

        public SyncEventSentResult(Integer statusCode, String body, Throwable throwable) {
            this.statusCode = statusCode;
            this.body = body;
            this.throwable = throwable;
        }

        public String getBody() {
            return body;
        }

        /**
         * Unboxes statusCode, so it throws NullPointerException for a result built with a null
         * code. Callers check getThrowable first.
         */
        public int getStatusCode() {
            return statusCode;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        @Override
        public String toString() {
            return "SyncEventSentResult{" +
                    "statusCode=" + statusCode +
                    ", body='" + body + '\'' +
                    ", throwable=" + throwable +
                    '}';
        }
    }
}
