/*
 * Runs item API calls on a single background thread and hands the outcome back on the main thread.
 * Each public method wraps its arguments and callback in a task and queues it. The task calls the
 * matching ItemApi method and then posts one callback to the main looper. It sends onSuccess when
 * the reply code is 0, onFailure with a RedEnvelopeException for any other code, or onFailure with
 * any exception thrown. All tasks share the one ItemApi and Handler held by this object.
 */
package com.milefen.gaming.toolbox;

import android.content.Context;
import android.os.Handler;

import com.milefen.gaming.utils.Logger;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestExecutor {

    private static final Logger logger = new Logger(RequestExecutor.class.getSimpleName());

    public static String clientCode = "A001";
    private static RequestExecutor instance;

    /**
     * The queue is unbounded and the pool has one core and one maximum thread. Tasks therefore run
     * one at a time in submission order and are not refused for lack of room.
     */
    private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, taskQueue);
    private final Handler mainHandler;
    private final ItemApi api;

    public RequestExecutor(Context context) {
        // Callbacks go through the main looper, so they run on the UI thread whichever thread
        // queued the task.
        this.mainHandler = new Handler(context.getMainLooper());

        this.api = new ItemApi(context);
    }

    /**
     * Lazily creates one shared instance. The Context from the first call is kept, and contexts
     * passed later are ignored.
     */
    public static synchronized RequestExecutor getInstance(Context context) {
        if (instance == null) {
            instance = new RequestExecutor(context);
        }

        return instance;
    }

    public void fetchList(ProductListCallback callback) {
        this.executor.execute(new FetchListTask(callback));
    }

    public void exchange(Integer itemIndex, String pct, ExchangeCallback callback) {
        this.executor.execute(new ExchangeTask(itemIndex, pct, callback));
    }

    public void checkOrder(String orderNo, ResponseCallback callback) {
        this.executor.execute(new CheckOrderTask(orderNo, callback));
    }

    /**
     * Every callback method in these interfaces is invoked on the main thread.
     */
    public interface ProductListCallback {
        void onSuccess(List<CommonResponseDataProduct> products);
        void onFailure(Exception exception);
    }

    public interface ExchangeCallback {
        void onSuccess(ResponseData data);
        void onFailure(Exception exception);
    }

    public interface ResponseCallback {
        void onSuccess(ResponseData data);
        void onFailure(Exception exception);
    }

    public class FetchListTask implements Runnable {

        public ProductListCallback callback;

        public FetchListTask(ProductListCallback callback) {
            this.callback = callback;
        }

        /**
         * Passes only the payload's list, so the callback sees the products without the envelope.
         */
        private void deliverSuccess(ApiResponse response) {
            this.callback.onSuccess(response.getData().getItems());
        }

        private void deliverFailure(Exception e) {
            this.callback.onFailure(e);
        }

        private void deliverError(ApiResponse response) {
            this.callback.onFailure(new RedEnvelopeException(response));
        }

        /**
         * The network call runs on the worker thread; only the delivery is posted to the main
         * thread.
         */
        @Override
        public void run() {
            try {
                ApiResponse response = api.listItems();

                // Code 0 means success. The -100 built for non-200 statuses falls through to
                // deliverError.
                if (response.getCode() == 0) {
                    mainHandler.post(() -> this.deliverSuccess(response));
                } else {
                    mainHandler.post(() -> this.deliverError(response));
                }
            } catch (Exception e) {
                // Catches IOExceptions from the call as well as runtime exceptions raised while
                // reading the reply.
                mainHandler.post(() -> this.deliverFailure(e));
            }
        }
    }

    public class ExchangeTask implements Runnable {
        private Integer itemIndex;
        private String pct;
        public ExchangeCallback callback;

        public ExchangeTask(Integer itemIndex, String pct, ExchangeCallback callback) {
            this.callback = callback;
            this.itemIndex = itemIndex;
            this.pct = pct;
        }

        /**
         * Same success rule as FetchListTask, but the whole payload is delivered instead of just
         * its list.
         */
        private void deliverSuccess(ApiResponse response) {
            this.callback.onSuccess(response.getData());
        }

        private void deliverFailure(Exception e) {
            this.callback.onFailure(e);
        }

        private void deliverError(ApiResponse response) {
            this.callback.onFailure(new RedEnvelopeException(response));
        }

        @Override
        public void run() {
            try {
                ApiResponse response = api.exchange(itemIndex, pct);

                if (response.getCode() == 0) {
                    mainHandler.post(() -> this.deliverSuccess(response));
                } else {
                    mainHandler.post(() -> this.deliverError(response));
                }
            } catch (Exception e) {
                mainHandler.post(() -> this.deliverFailure(e));
            }
        }
    }

    public class CheckOrderTask implements Runnable {
        private String orderNo;
        private ResponseCallback callback;

        public CheckOrderTask(String orderNo, ResponseCallback callback) {
            this.callback = callback;
            this.orderNo = orderNo;
        }

        private void deliverSuccess(ApiResponse response) {
            this.callback.onSuccess(response.getData());
        }

        private void deliverFailure(Exception e) {
            this.callback.onFailure(e);
        }

        private void deliverError(ApiResponse response) {
            this.callback.onFailure(new RedEnvelopeException(response));
        }

        @Override
        public void run() {
            try {
                // orderNo goes unchanged to ItemApi, which places it in the query string ahead of
                // the key.
                ApiResponse response = api.checkOrder(orderNo);

                if (response.getCode() == 0) {
                    mainHandler.post(() -> this.deliverSuccess(response));
                } else {
                    mainHandler.post(() -> this.deliverError(response));
                }
            } catch (Exception e) {
                mainHandler.post(() -> this.deliverFailure(e));
            }
        }
    }
}
