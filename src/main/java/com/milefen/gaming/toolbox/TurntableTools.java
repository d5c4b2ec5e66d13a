/*
 * Holds the turntable login state. login queues a task on a one-thread executor; the task calls
 * WalletClient, writes the shared flags and config, and posts the result to the main looper. The
 * listener receives the response's start and end dates together with isEnabled and the config.
 * Code -200 counts as a disabled success, any other nonzero code resets state and fails, and
 * isEnabled needs both flags, which only a successful login sets.
 */
package com.milefen.gaming.toolbox;

import android.content.Context;
import android.os.Handler;

import com.milefen.gaming.utils.Logger;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 转盘功能的封装类。请求在单个后台线程中依次执行，回调在主线程中调用。
 */
public class TurntableTools {
    private static TurntableTools instance;
    private volatile boolean configLoaded;
    private volatile boolean loggedIn;
    /**
     * Only ever replaced as a whole, by login or resetState; starts as an empty config.
     */
    private volatile CommonConfig config;

    private final WalletClient api;
    private final Handler mainHandler;
    private static Logger logger = new Logger(TurntableTools.class.getSimpleName());
    private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * One core thread, one maximum thread and an unbounded queue, so logins run one at a time in
     * call order.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, taskQueue);

    private TurntableTools(final Context context) {
        mainHandler = new Handler(context.getMainLooper());
        api = new WalletClient(context);
        resetState();
    }

    private void resetState() {
        configLoaded = false;
        loggedIn = false;
        config = new CommonConfig(new HashMap<>());
    }

    /**
     * Created lazily under the class lock; the context from later calls is ignored.
     */
    public synchronized static TurntableTools getInstance(Context context) {
        if (instance == null) {
            instance = new TurntableTools(context);
        }
        return instance;
    }

    // BEGIN PUBLIC API
    // region PUBLIC API

    public boolean isEnabled() {
        return loggedIn && configLoaded;
    }

    /**
     * Always queued with no guard; each login overwrites the state left by the one before it,
     * unless it throws.
     */
    public void login(LoginListener listener) {
        executor.execute(new LoginTask(listener));
    }

    // END PUBLIC API
    // endregion

    // BEGIN PUBLIC API LISTENERS
    // region PUBLIC API LISTENERS

    public interface LoginListener {
        void onSuccess(
                boolean isEnabled,
                String startTime,
                String endTime,
                CommonConfig config);

        void onFailure(Exception exception);
    }

    // END PUBLIC API LISTENERS
    //endregion

    // BEGIN PRIVATE ASYNC TASKS
    //region PRIVATE ASYNC TASKS

    private class LoginTask implements Runnable {
        private final LoginListener listener;

        LoginTask(LoginListener listener) {
            this.listener = listener;
        }

        // BEGIN EXECUTE ON MAIN THREAD
        //region EXECUTE ON MAIN THREAD

        private void postResult(final ApiResponse response) {
            // If the response has no data section, both dates fall back to empty strings instead
            // of throwing.
            final String startTime = response.getData() != null ? response.getData().getStartDate() : "";
            final String endTime = response.getData() != null ? response.getData().getEndDate() : "";
            // Flags and config are copied now, on the executor thread, so a later login cannot
            // change what this callback reports.
            final boolean enabled = loggedIn;
            final CommonConfig loadedConfig = config;
            mainHandler.post(() -> notifySuccess(enabled, startTime, endTime, loadedConfig));
        }

        /**
         * Posts the failure itself, so run() can call it directly from the background thread.
         */
        private void postFailure(final Exception exception) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(exception);
                }
            });
        }

        private void notifySuccess(boolean enabled, String startTime, String endTime, CommonConfig config) {
            // The state is the one this login's run() left, taken before the post.
            listener.onSuccess(enabled, startTime, endTime, config);
        }

        //endregion

        // BEGIN EXECUTE ON IO THREAD
        //region EXECUTE ON IO THREAD

        @Override
        public void run() {
            try {
                ApiResponse response = api.login();
                // -200 resets state but still reports success, with isEnabled false and the empty
                // config.
                if (response.getCode() == -200) {
                    resetState();
                } else if (response.getCode() == 0) {
                    // The config is written before the volatile flags, so once a reader sees
                    // isEnabled true, the new config is already visible.
                    config = response.getData().toCommonConfig();
                    loggedIn = true;
                    configLoaded = true;
                } else {
                    // Other codes reset state and fail; the return stops a success from also being
                    // posted.
                    resetState();
                    postFailure(new RedEnvelopeException(response));
                    return;
                }
                postResult(response);
            } catch (Exception e) {
                // No reset on exception; the failure is posted to the listener and then logged.
                postFailure(e);
                logger.error("login exception. ", e);
            }
        }

        //endregion
    }

    //endregion
}
