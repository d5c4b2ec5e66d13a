/*
 * Drives the periodic heartbeat. run sends the first heartbeat and starts the EventSenderService
 * thread. Every reply or failure then schedules the next heartbeat on a Timer, using the interval
 * held by LocalConfigManager. A 200 reply is parsed and applied to LocalConfigManager, which can
 * change that interval and turn logging on, and the first successful one notifies the listener
 * once. Heartbeats use EventSender's async path, so the callbacks run on that executor's thread.
 */
package com.milefen.gaming.event2;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milefen.gaming.event.HeartbeatEvent;
import com.milefen.gaming.event.HeartbeatResponse;
import com.milefen.gaming.utils.Logger;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class HeartbeatScheduler implements Runnable {

    public interface FirstHeartbeatListener {
        void onFirstHeartbeatSuccess();
    }

    public static String label;

    private Timer timer;
    private EventSender eventSender = null;
    private EventSenderService eventSenderService = null;
    private Context context = null;
    private Logger logger = new Logger(HeartbeatScheduler.class.getSimpleName());
    private FirstHeartbeatListener listener;
    private boolean firstHeartbeatSent = false;
    private Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public HeartbeatScheduler(Context context, EventCache eventStore, EventSender eventSender) {
        this.context = context;
        this.eventSender = eventSender;
        timer = new Timer();
        eventSenderService = new EventSenderService(context, eventStore, eventSender);
    }


    /**
     * A new HeartbeatEvent is built on each call. The chain of heartbeats continues only because
     * both callbacks reschedule.
     */
    private void sendHeartbeat() {
        HeartbeatEvent heartbeatEvent = new HeartbeatEvent(context);

        eventSender.sendEventAsync(heartbeatEvent, new EventSender.EventSendCallback() {
            @Override
            public void onResponse(int statusCode, String responseBody) {
                if (statusCode == 200) {
                    try {
                        handleHeartbeatResponse(responseBody);
                        // setListener must run before the first successful reply; otherwise the
                        // exception from a null listener is caught below. In that case, or if
                        // parsing fails, firstHeartbeatSent stays false and the next success tries
                        // again.
                        if (!firstHeartbeatSent) {
                            listener.onFirstHeartbeatSuccess();
                            firstHeartbeatSent = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        logger.debug(e);
                        CrashReporter.report(e, "Bootstrap");
                    }
                } else {
                    logger.error("Response error. StatusCode: " + statusCode + "; Body: " + responseBody);
                }
                // Rescheduling happens after every reply, including ones that fail to parse, so a
                // bad response does not stop the heartbeats.
                scheduleNextHeartbeat();
            }

            @Override
            public void onFailure(Throwable e) {
                logger.error("Fail to send heartbeat event. " + e);
                scheduleNextHeartbeat();
            }
        });
    }

    private void handleHeartbeatResponse(String responseBody) {
        logger.debug(String.format(Locale.CHINESE, "raw heartbeat resp: %s", responseBody));
        HeartbeatResponse heartbeatResponse = HeartbeatResponse.fromJson(responseBody);
        logger.debug(String.format(Locale.CHINESE, "heartbeat resp: %s", gson.toJson(heartbeatResponse)));

        // Stores the parsed data, which updates the interval that scheduleNextHeartbeat reads
        // right after this.
        LocalConfigManager.getInstance().applyResponse(heartbeatResponse);
        // Debug mode only turns logging on. A later reply without debug does not turn it off here.
        if (heartbeatResponse.isDebugMode()) {
            Logger.setLoggable(true);
        }
    }

    private void scheduleNextHeartbeat() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendHeartbeat();
            }
        }, LocalConfigManager.getInstance().getHeartbeatInterval() * 1000);
    }


    public void setListener(FirstHeartbeatListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            sendHeartbeat();
            // sendHeartbeat only hands the request to the executor, so the sender service starts
            // before the first heartbeat is answered.
            new Thread(eventSenderService).start();
        } catch (Throwable t) {
            logger.debug(t);
            CrashReporter.report(t, "Bootstrap");
        }
    }

}
