/*
 * Wraps a red envelope service client so callers can log in, claim, double and open envelopes,
 * request withdrawals and list past withdrawals without blocking. Each public request either fails
 * at once when no login has succeeded, or queues a task on a one-thread executor, so tasks run
 * strictly in submission order. Each task calls RedEnvelopeClient, writes the shared state (login
 * flags, balance, config, per-type unopened flags and doubling ids) and then posts the listener
 * call to the main looper through mainHandler. Login must come first, since it is the only place
 * loggedIn becomes true and every other request checks that flag. The claim overloads stack
 * listener adapters over a single ClaimTask. The UI variants use config keys and the unopened flag
 * from before the claim to choose between the open screen and a collapse animation.
 */
package com.milefen.gaming.toolbox;

import android.content.Context;
import android.os.Handler;

import com.milefen.gaming.event2.LocalConfigManager;
import com.milefen.gaming.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A wrapper class of the red envelope service client.
 *
 * <p>All requests run one after another on a single background thread; the listeners
 * are called on the main thread.
 */
public class RedEnvelopeTools {
    /**
     * Single shared instance, created lazily under the class lock in getInstance.
     */
    private static RedEnvelopeTools instance;
    /**
     * Set to true together with loggedIn on a successful login and cleared with it in resetState;
     * isEnabled needs both.
     */
    private volatile boolean configLoaded;
    private volatile boolean loggedIn;
    /**
     * Set by each successful claim from the response's reTotal field and handed to that claim's
     * listener; it is true only when reTotal equals 1.
     */
    private volatile boolean isSpecial;
    /**
     * Only ever replaced as a whole object, by login or resetState, so a reader on any thread sees
     * either the old config or the new one through this volatile field.
     */
    private volatile RedEnvelopeConfig config;
    /**
     * Last known balance, read by getAccountBalance from any thread; written by login, by open and
     * by a withdrawal whose response carries a non-null balance.
     */
    private volatile Integer accountBalance;
    /**
     * Per type, whether the server last reported an unopened envelope; getUnopened treats a type
     * with no entry as having none.
     */
    private Map<RedEnvelopeType, Boolean> unopenedByType;
    /**
     * Per type, the id to pass to openMultiple after the last claim gave more than one envelope; a
     * plain HashMap is enough because only tasks on the single executor thread touch it after
     * construction.
     */
    private Map<RedEnvelopeType, Long> doubleIdByType;

    /**
     * Created once from the first caller's context; every network call goes through it on the
     * executor thread.
     */
    private final RedEnvelopeClient api;
    /**
     * Bound to the main looper, so every posted listener call runs on the main thread.
     */
    private final Handler mainHandler;
    private static Logger logger = new Logger(RedEnvelopeTools.class.getSimpleName());
    private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * One core thread, one maximum thread and an unbounded queue mean tasks run one at a time in
     * submission order; the one-second keep-alive only affects threads above the core size, and
     * there are none.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, taskQueue);

    /**
     * Config key read with default true; together with the shouldPlayAnimation argument it decides
     * whether an envelope that was already waiting still triggers the open screen.
     */
    private static String forceFirstKey = "forceFirst";
    /**
     * Config key read with default true; when false, the UI claim variants never show the open
     * screen and at most play the collapse animation.
     */
    private static String allowRedSceneKey = "allowRedScene";

    /**
     * The client and the main-thread handler both come from the first caller's context; resetState
     * then sets an empty config and a zero balance until a login succeeds.
     */
    private RedEnvelopeTools(final Context context) {
        api = new RedEnvelopeClient(context);
        mainHandler = new Handler(context.getMainLooper());
        // Written on the background thread and read on the caller's.
        unopenedByType = Collections.synchronizedMap(new HashMap<>());
        doubleIdByType = new HashMap<>();
        resetState();
    }

    /**
     * Turns an absent or null entry into defaultValue, so callers never unbox null.
     */
    private boolean getUnopened(RedEnvelopeType type, boolean defaultValue) {
        Boolean result = unopenedByType.get(type);
        return result == null ? defaultValue : result;
    }

    /**
     * Clears both login flags, zeroes the balance and swaps in an empty config; it leaves the
     * per-type unopened flags, the doubling ids and isSpecial untouched.
     */
    private void resetState() {
        configLoaded = false;
        loggedIn = false;
        accountBalance = 0;
        config = new RedEnvelopeConfig(new HashMap<>());
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static synchronized RedEnvelopeTools getInstance(Context context) {
        if (instance == null) {
            instance = new RedEnvelopeTools(context);
        }
        return instance;
    }

    // BEGIN PUBLIC API
    // region PUBLIC API

    // PUBLIC API: 申请提现
    public void applyForWithdrawal(String accountName, String account, String bankCode, int amount, ApplyForWithdrawalListener listener) {
        // Without a successful login, the listener fails at once on the calling thread rather than
        // on the main thread; otherwise the request waits behind any tasks already queued.
        if (loggedIn) {
            executor.execute(new ApplyForWithdrawalTask(accountName, account, bankCode, amount, listener));
        } else {
            listener.onFailure(new RedEnvelopeException("not enabled"));
        }
    }

    // PUBLIC API: 领取多红包
    public void claimMultipleRedEnvelope(RedEnvelopeType type,
                                         Integer amount,
                                         String userId,
                                         ClaimMultipleRedEnvelopeListener listener) {
        // Uses the same login guard as the other requests; the claim itself, including the
        // per-type state updates, happens in ClaimTask on the executor.
        if (loggedIn) {
            executor.execute(new ClaimTask(type, amount, userId, listener));
        } else {
            listener.onFailure(new RedEnvelopeException("not enabled"));
        }
    }

    // PUBLIC API: 领取红包
    public void claimRedEnvelope(RedEnvelopeType type,
                                 Integer amount,
                                 String userId,
                                 final ClaimRedEnvelopeListener listener) {
        // Adapts the multi-envelope listener by dropping envelopeCount; a failure is passed
        // through unchanged.
        claimMultipleRedEnvelope(type, amount, userId, new ClaimMultipleRedEnvelopeListener() {
            @Override
            public void onSuccess(boolean hasUnopenedRedEnvelope, int envelopeCount, boolean isSpecial, int toRemain) {
                listener.onSuccess(hasUnopenedRedEnvelope, isSpecial, toRemain);
            }

            @Override
            public void onFailure(Exception exception) {
                listener.onFailure(exception);
            }
        });
    }

    // PUBLIC API: 领取红包（并附带状态）
    public void claimRedEnvelope(RedEnvelopeType type,
                                 Integer amount,
                                 String userId,
                                 boolean shouldPlayAnimation,
                                 final ClaimRedEnvelopeListener listener,
                                 final ClaimRedEnvelopeUIListener uiListener) {
        // Checked up front because the adapter below calls listener on the main thread without a
        // check, where a null would fail later and away from the caller.
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }
        // Read now, on the calling thread, before this claim's task runs, so the decision below
        // compares the unopened state before the claim with the one the claim reports.
        final boolean hasOpen = hasUnopenedRedEnvelope(type);
        claimRedEnvelope(type, amount, userId, new ClaimRedEnvelopeListener() {
            @Override
            public void onSuccess(boolean hasUnopenedRedEnvelope, boolean isSpecial, int toRemain) {
                listener.onSuccess(hasUnopenedRedEnvelope, isSpecial, toRemain);
                boolean shouldOpen;
                // Worked cases with both config keys at their default true: no envelope waiting
                // before and the claim reports one gives the open screen; one already waiting,
                // shouldPlayAnimation false and the claim still reporting one gives the collapse
                // animation; none before and none reported gives no UI call.
                if (getConfig().getBoolean(allowRedSceneKey, true)) {
                    if (!hasOpen) {
                        shouldOpen = hasUnopenedRedEnvelope;
                    } else {
                        if (getConfig().getBoolean(forceFirstKey, true) && shouldPlayAnimation) {
                            shouldOpen = true;
                        } else {
                            shouldOpen = false;
                        }
                    }
                } else {
                    shouldOpen = false;
                }
                // The UI listener is optional and is only called after listener.onSuccess; at most
                // one of its two hooks fires, and collapse plays only when nothing is opened but
                // an envelope remains.
                if (uiListener!= null) {
                    if (shouldOpen) {
                        uiListener.shouldShowOpenRedEnvelopeUI(isSpecial);
                    } else if (hasUnopenedRedEnvelope) {
                        uiListener.shouldPlayRedEnveloperCollapseAnimation();
                    }
                }
            }

            @Override
            public void onFailure(Exception exception) {
                listener.onFailure(exception);
            }
        });
    }

    // PUBLIC API: 领取红包
    public void claimRedEnvelope(Integer amount,
                                 String userId,
                                 final ClaimRedEnvelopeListener listener) {
        // Shortcut for the Default type; unlike the UI variant, it does not check the listener for
        // null.
        claimRedEnvelope(RedEnvelopeType.Default, amount, userId, listener);
    }

    // PUBLIC API: 领取红包（并附带状态）
    public void claimRedEnvelope(Integer amount,
                                 String userId,
                                 boolean shouldPlayAnimation,
                                 final ClaimRedEnvelopeListener listener,
                                 final ClaimRedEnvelopeUIListener uiListener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }
        // Same decision tree as the typed UI variant, fixed to the Default type, so a change to
        // one should be made in the other as well.
        final boolean hasOpen = hasUnopenedRedEnvelope();
        claimRedEnvelope(RedEnvelopeType.Default, amount, userId, new ClaimRedEnvelopeListener() {
            @Override
            public void onSuccess(boolean hasUnopenedRedEnvelope, boolean isSpecial, int remain) {
                listener.onSuccess(hasUnopenedRedEnvelope, isSpecial, remain);
                boolean shouldOpen;
                if (getConfig().getBoolean(allowRedSceneKey, true)) {
                    if (!hasOpen) {
                        shouldOpen = hasUnopenedRedEnvelope;
                    } else {
                        if (getConfig().getBoolean(forceFirstKey, true) && shouldPlayAnimation) {
                            shouldOpen = true;
                        } else {
                            shouldOpen = false;
                        }
                    }
                } else {
                    shouldOpen = false;
                }
                if (uiListener != null) {
                    if (shouldOpen) {
                        uiListener.shouldShowOpenRedEnvelopeUI(isSpecial);
                    } else if (hasUnopenedRedEnvelope) {
                        uiListener.shouldPlayRedEnveloperCollapseAnimation();
                    }
                }
            }

            @Override
            public void onFailure(Exception exception) {
                listener.onFailure(exception);
            }
        });
    }

    // PUBLIC API: 翻倍红包
    public void doubleRedEnvelope(RedEnvelopeType type, DoubleRedEnvelopeListener listener) {
        // Guarded by login here; DoubleTask then rejects every type except InGaming.
        if (loggedIn) {
            executor.execute(new DoubleTask(type, listener));
        } else {
            listener.onFailure(new RedEnvelopeException("not enabled"));
        }
    }

    // PUBLIC API: 获取账户余额
    public Integer getAccountBalance() {
        // Reflects only what the last completed login, open or withdrawal task wrote; zero after
        // resetState.
        return accountBalance;
    }

    // PUBLIC API: 获取所有提现记录
    public void getAllWithdrawalRecords(GetAllWithdrawalRecordsListener listener) {
        if (loggedIn) {
            executor.execute(new GetWithdrawalRecordsTask(listener));
        } else {
            listener.onFailure(new RedEnvelopeException("not enabled"));
        }
    }

    // PUBLIC API: 获取配置（需登录后使用）
    public RedEnvelopeConfig getConfig() {
        // Before a successful login this is the empty config set by resetState.
        return config;
    }

    // PUBLIC API: 判断是否有未开
    public boolean hasUnopenedRedEnvelope() {
        return hasUnopenedRedEnvelope(RedEnvelopeType.Default);
    }

    // PUBLIC API: 判断是否有未开
    public boolean hasUnopenedRedEnvelope(RedEnvelopeType type) {
        // Reads the synchronized map from the caller's thread; returns false for a type the server
        // has never reported.
        return getUnopened(type, false);
    }

    // PUBLIC API: 是否已启用
    public boolean isEnabled() {
        // Both flags are set together on login success and cleared together by resetState, so in
        // the shown code this always matches loggedIn.
        return loggedIn && configLoaded;
    }

    // PUBLIC API: 登录
    public void login(LoginListener listener) {
        // Not guarded, so it can be called again; each queued login runs in turn and replaces the
        // state left by the one before, unless it throws.
        executor.execute(new LoginTask(listener));
    }

    // PUBLIC API: 开红包
    public void openRedEnvelope(OpenRedEnvelopeListener listener) {
        openRedEnvelope(RedEnvelopeType.Default, listener);
    }

    // PUBLIC API: 开指定类型的红包
    public void openRedEnvelope(RedEnvelopeType type, OpenRedEnvelopeListener listener) {
        // On success, OpenTask clears this type's unopened flag and stores the new balance before
        // calling back.
        if (loggedIn) {
            executor.execute(new OpenTask(type, listener));
        } else {
            listener.onFailure(new RedEnvelopeException("not enabled"));
        }
    }

    // END PUBLIC API
    // endregion

    // BEGIN PUBLIC API LISTENERS
    // region PUBLIC API LISTENERS

    /**
     * 申请提现的回调接口
     */
    public interface ApplyForWithdrawalListener {
        /**
         * 申请失败的回调
         *
         * @param exception 失败原因
         */
        void onFailure(Exception exception);

        /**
         * 申请成功的回调
         *
         * @param orderId 订单号
         * @param reason 服务端返回的信息
         * @param balance 账户余额，可能为空
         */
        void onSuccess(String orderId, String reason, Integer balance);
    }

    /**
     * 红包翻倍的回调接口
     */
    public interface DoubleRedEnvelopeListener {
        /**
         * 翻倍失败的回调
         *
         * @param exception 失败原因
         */
        void onFailure(Exception exception);

        /**
         * 翻倍成功的回调
         *
         * @param amount  红包金额
         * @param balance 账户余额
         */
        void onSuccess(Integer amount, Integer balance);
    }

    /**
     * 登录的回调接口
     */
    public interface LoginListener {
        /**
         * 登录失败的回调
         *
         * @param exception 失败原因
         */
        void onFailure(Exception exception);

        /**
         * 登录成功的回调
         *
         * @param isEnabled 红包功能是否启用
         * @param hasUnopened 是否有未开的红包
         * @param accountBalance 用户当前余额
         * @param config 红包配置
         */
        void onSuccess(boolean isEnabled,
                       boolean hasUnopened,
                       int accountBalance,
                       RedEnvelopeConfig config);
    }

    /**
     * 领取多红包的回调接口
     */
    public interface ClaimMultipleRedEnvelopeListener {
        /**
         * envelopeCount is the server's multiple, capped at 3 and 1 when absent; toRemain is 0
         * when the response has none.
         */
        void onSuccess(boolean hasUnopenedRedEnvelope, int envelopeCount, boolean isSpecial, int toRemain);

        void onFailure(Exception exception);
    }

    /**
     * Optional UI hooks used by the claim variants that take shouldPlayAnimation; at most one of
     * them is called per successful claim.
     */
    public interface ClaimRedEnvelopeUIListener {
        void shouldShowOpenRedEnvelopeUI(boolean isSpecial);
        void shouldPlayRedEnveloperCollapseAnimation();
    }

    /**
     * Single-envelope view of a claim result, fed by an adapter over
     * ClaimMultipleRedEnvelopeListener.
     */
    public interface ClaimRedEnvelopeListener {
        void onSuccess(boolean hasUnopenedRedEnvelope, boolean isSpecial, int toRemain);

        void onFailure(Exception exception);
    }

    /**
     * 开红包的回调接口
     */
    public interface OpenRedEnvelopeListener {
        /**
         * 红包开启失败的回调
         *
         * @param exception 拆开红包失败的错误原因
         */
        void onFailure(Exception exception);

        /**
         * 红包开启成功的回调
         *
         * @param amount  拆红包得到的金额
         * @param balance  账户余额
         */
        void onSuccess(Integer amount, Integer balance);
    }

    /**
     * 该接口用于回调查询用户 提现记录
     *
     */
    public interface GetAllWithdrawalRecordsListener {
        /**
         * 访问错误回调
         *
         * @param exception 失败原因
         */
        void onFailure(Exception exception);

        /**
         * 获取用户提现记录成功的回调
         *
         * @param withdrawalRecords 所有提现订单
         */
        void onSuccess(List<RedEnvelopeWithdrawalRecord> withdrawalRecords);
    }

    // END PUBLIC API LISTENERS
    //endregion

    // BEGIN PRIVATE ASYNC TASKS
    //region PRIVATE ASYNC TASKS

    class ApplyForWithdrawalTask implements Runnable {
        private String accountName;
        private String accountNumber;
        private int amount;
        private String bankCode;
        private ApplyForWithdrawalListener listener;

        ApplyForWithdrawalTask(String accountName, String accountNumber, String bankCode, int amount, ApplyForWithdrawalListener listener) {
            this.accountName = accountName;
            this.accountNumber = accountNumber;
            this.bankCode = bankCode;
            this.amount = amount;
            this.listener = listener;
        }

        // BEGIN EXECUTE ON MAIN THREAD
        //region EXECUTE ON MAIN THREAD

        private void handleResponse(ApiResponse response) {
            // Runs on the main thread; the value from getAu becomes the listener's reason
            // argument.
            String alipay = response.getData().getAu();
            String orderNumber = response.getData().getOrderId();
            Integer balance = response.getData().getBalance();
            // A missing balance leaves the cached balance as it was, but it is still passed to the
            // listener as null.
            if (balance != null) {
                accountBalance = balance;
            }
            listener.onSuccess(orderNumber, alipay, balance);
        }

        private void failWithException(Exception exception) {
            listener.onFailure(exception);
        }

        private void failWithResponse(ApiResponse response) {
            listener.onFailure(new RedEnvelopeException(response));
        }

        //endregion

        // BEGIN EXECUTE ON IO THREAD
        //region EXECUTE ON IO THREAD

        @Override
        public void run() {
            try {
                ApiResponse response = api.withdraw(accountName, accountNumber, bankCode, amount);
                // Code 0 means success; any other code becomes a RedEnvelopeException that carries
                // the response.
                if (response.getCode() == 0) {
                    mainHandler.post(() -> handleResponse(response));
                } else {
                    mainHandler.post(() -> failWithResponse(response));
                }
            } catch (Exception e) {
                // Exceptions from the client call or from reading the response code are posted to
                // the listener as failures on the main thread.
                mainHandler.post(() -> failWithException(e));
            }
        }

        //endregion
    }

    /**
     * Performs one claim on the executor thread, updates the per-type unopened flag and doubling
     * id, and posts copies of the result values to the main thread.
     */
    private class ClaimTask implements Runnable {
        private final RedEnvelopeType type;
        private final Integer amount;
        private final String userId;
        private final ClaimMultipleRedEnvelopeListener listener;

        ClaimTask(RedEnvelopeType type,
                  Integer amount,
                  String userId,
                  ClaimMultipleRedEnvelopeListener listener) {
            this.type = type;
            this.amount = amount;
            this.userId = userId;
            this.listener = listener;
        }

        // BEGIN EXECUTE ON MAIN THREAD
        //region EXECUTE ON MAIN THREAD

        private void succeed(boolean unopened, int envelopeCount, boolean isSpecial, int toRemain) {
            // The unopened flag and isSpecial are this claim's, taken before the post.
            listener.onSuccess(unopened, envelopeCount, isSpecial, toRemain);
        }

        private void failWithResponse(ApiResponse response) {
            listener.onFailure(new RedEnvelopeException(response));
        }

        private void failWithException(Exception exception) {
            listener.onFailure(exception);
        }

        //endregion

        // BEGIN EXECUTE ON IO THREAD
        //region EXECUTE ON IO THREAD

        @Override
        public void run() {
            try {
                // String.valueOf sends the amount as text; a null amount goes out as the text
                // "null".
                ApiResponse response = api.claimEnvelope(type, String.valueOf(amount), userId);
                if (response.getCode() == 0) {
                    // Stored before the post, so hasUnopenedRedEnvelope reflects this claim as
                    // soon as the task finishes.
                    unopenedByType.put(type, response.getData().getHasRe());
                    Integer multiple = response.getData().getMultiple();
                    Long reId = response.getData().getReId();
                    Long isSpecial = response.getData().getReTotal();
                    // Only a reTotal of exactly 1 marks the claim as special; null or any other
                    // value clears the flag.
                    RedEnvelopeTools.this.isSpecial = isSpecial != null && isSpecial == 1;
                    Integer toRemain = response.getData().getToRemain();
                    // A missing id is stored as 0.
                    long doubleId = reId == null ? 0 : reId;
                    // the multiple is capped at 3
                    int envelopeCount = multiple == null ? 1 : multiple > 3 ? 3 : multiple;
                    int numberRemain = toRemain == null ? 0 : toRemain;
                    // Only multi-envelope claims leave an id for DoubleTask; a single-envelope
                    // claim removes any earlier id for this type, so a later double request fails
                    // with no doubling found.
                    if (envelopeCount > 1) {
                        doubleIdByType.put(type, doubleId);
                    } else {
                        doubleIdByType.remove(type);
                    }
                    // Read back through getUnopened, so an absent or null flag reaches the
                    // listener as false; both values are copied into locals, so a later claim
                    // cannot change what this callback reports.
                    boolean unopened = getUnopened(type, false);
                    boolean special = RedEnvelopeTools.this.isSpecial;
                    mainHandler.post(() -> succeed(unopened, envelopeCount, special, numberRemain));
                } else {
                    mainHandler.post(() -> failWithResponse(response));
                }
            } catch (Exception e) {
                mainHandler.post(() -> failWithException(e));
            }
        }

        //endregion
    }

    /**
     * Opens the doubled envelopes recorded by the last multi-envelope claim of the given type.
     */
    private class DoubleTask implements Runnable {
        private final RedEnvelopeType type;
        private final DoubleRedEnvelopeListener listener;

        private DoubleTask(RedEnvelopeType type, DoubleRedEnvelopeListener listener) {
            this.type = type;
            this.listener = listener;
        }

        // BEGIN EXECUTE ON MAIN THREAD
        //region EXECUTE ON MAIN THREAD

        private void failUnsupported() {
            listener.onFailure(new RedEnvelopeException(String.format("%s can not be doubled.", type)));
        }

        private void succeed(ApiResponse response) {
            listener.onSuccess(response.getData().getAmount(), response.getData().getBalance());
        }

        private void failWithException(Exception exception) {
            listener.onFailure(exception);
        }

        private void failNoDoubling() {
            listener.onFailure(new RedEnvelopeException("No doubling red envelopes found"));
        }

        private void failWithResponse(ApiResponse response) {
            listener.onFailure(new RedEnvelopeException(response));
        }

        //endregion

        // BEGIN EXECUTE ON IO THREAD
        //region EXECUTE ON IO THREAD

        @Override
        public void run() {
            // A rejected type fails without a network call and without touching the stored id.
            if (type != RedEnvelopeType.InGaming) {
                mainHandler.post(DoubleTask.this::failUnsupported);
                return;
            }
            try {
                // Read on the executor thread, the same thread ClaimTask writes it on; because
                // tasks run in order, a claim queued earlier has already stored its id.
                Long doubleId = doubleIdByType.get(type);
                if (doubleId != null) {
                    // On success, the listener gets the amount and balance straight from the
                    // response; the cached accountBalance is not updated here.
                    ApiResponse response = api.openMultiple(doubleId);
                    if (response.getCode() == 0) {
                        mainHandler.post(() -> succeed(response));
                    } else {
                        mainHandler.post(() -> failWithResponse(response));
                    }
                } else {
                    mainHandler.post(DoubleTask.this::failNoDoubling);
                }
            } catch (Exception e) {
                mainHandler.post(() -> failWithException(e));
            }
        }

        //endregion
    }

    /**
     * Fetches the withdrawal history and converts each server record into a
     * RedEnvelopeWithdrawalRecord on the executor thread.
     */
    class GetWithdrawalRecordsTask implements Runnable {
        private final GetAllWithdrawalRecordsListener listener;

        GetWithdrawalRecordsTask(GetAllWithdrawalRecordsListener listener) {
            this.listener = listener;
        }

        // BEGIN EXECUTE ON MAIN THREAD
        //region EXECUTE ON MAIN THREAD

        private void failWithResponse(ApiResponse response) {
            listener.onFailure(new RedEnvelopeException(response));
        }

        private void failWithException(Exception exception) {
            listener.onFailure(exception);
        }

        private void succeed(List<RedEnvelopeWithdrawalRecord> records) {
            listener.onSuccess(records);
        }

        //endregion

        // BEGIN EXECUTE ON IO THREAD
        //region EXECUTE ON IO THREAD

        @Override
        public void run() {
            try {
                ApiResponse<?> response = api.getWithdrawalRecords();
                if (response.getCode() == 0) {
                    List<RedEnvelopeWithdrawalRecord> records = new ArrayList<>();
                    // Keeps the server's order; each status code goes through fromCode, so an
                    // unrecognised code becomes Unknown.
                    for (OrderRecord record : response.getData().getRecords()) {
                        records.add(new RedEnvelopeWithdrawalRecord(
                                record.getOrderId(),
                                record.getAmount(),
                                record.getTime(),
                                RedEnvelopeWithdrawalRecord.WithdrawalStatus.fromCode(record.getStatus()),
                                record.getDescription(),
                                record.getUpdateTime()));
                    }
                    // The list is complete before the post and is not touched again on this
                    // thread.
                    mainHandler.post(() -> succeed(records));
                } else {
                    mainHandler.post(() -> failWithResponse(response));
                }
            } catch (Exception e) {
                mainHandler.post(() -> failWithException(e));
            }
        }

        //endregion
    }

    /**
     * Logs in, rewrites the shared login state on the executor thread, and then reports copies of
     * that state to the listener.
     */
    private class LoginTask implements Runnable {
        private final LoginListener listener;

        LoginTask(LoginListener listener) {
            this.listener = listener;
        }

        // BEGIN EXECUTE ON MAIN THREAD
        //region EXECUTE ON MAIN THREAD

        private void succeed(boolean enabled, boolean unopened, Integer balance, RedEnvelopeConfig config) {
            listener.onSuccess(enabled, unopened, balance, config);
        }

        /**
         * Unlike the other tasks' failure helpers, this one posts to the main thread itself, so
         * run() calls it directly from the background thread.
         */
        private void failWithException(Exception exception) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(exception);
                }
            });
        }

        private void postSuccess() {
            // The state this login's run() left, taken before the post.
            boolean enabled = loggedIn;
            boolean unopened = getUnopened(RedEnvelopeType.Default, false);
            Integer balance = accountBalance;
            RedEnvelopeConfig loadedConfig = config;
            mainHandler.post(() -> succeed(enabled, unopened, balance, loadedConfig));
        }

        //endregion

        // BEGIN EXECUTE ON IO THREAD
        //region EXECUTE ON IO THREAD

        @Override
        public void run() {
            try {
                ApiResponse response = api.login();
                // Code -200 is not treated as a failure: state is reset and the listener still
                // gets onSuccess with isEnabled false, balance 0 and an empty config; the Default
                // unopened flag is whatever the map still holds.
                if (response.getCode() == -200) {
                    resetState();
                } else if (response.getCode() == 0) {
                    // State is written here on the background thread before the success post, so
                    // postSuccess() takes these values.
                    loggedIn = true;
                    configLoaded = true;
                    // The server's user id goes to LocalConfigManager before the balance, flags
                    // and config are read from the response.
                    LocalConfigManager.getInstance().setReUserId(response.getData().getUserId());
                    accountBalance = response.getData().getBalance();
                    unopenedByType.put(RedEnvelopeType.Default, response.getData().getHasRe());
                    config = response.getData().toRedEnvelopeConfig();
                } else {
                    // Any other code resets state and fails; the return skips postSuccess, so the
                    // listener gets exactly one callback.
                    resetState();
                    failWithException(new RedEnvelopeException(response));
                    return;
                }
                postSuccess();
            } catch (Exception e) {
                // No resetState here; the exception is reported to the listener and then logged.
                failWithException(e);
                logger.error("login exception. ", e);
            }
        }

        //endregion
    }

    /**
     * Opens one envelope of the given type and stores the new balance.
     */
    private class OpenTask implements Runnable {
        private final OpenRedEnvelopeListener listener;
        private final RedEnvelopeType type;

        public OpenTask(RedEnvelopeType type, OpenRedEnvelopeListener listener) {
            this.listener = listener;
            this.type = type;
        }

        // BEGIN EXECUTE ON MAIN THREAD
        //region EXECUTE ON MAIN THREAD

        private void succeed(ApiResponse response) {
            // The balance is the cached field as it stands when this runs on the main thread, not
            // the one read from the response.
            listener.onSuccess(response.getData().getAmount(), accountBalance);
        }

        private void failWithException(Exception exception) {
            listener.onFailure(exception);
        }

        private void failWithResponse(ApiResponse response) {
            listener.onFailure(new RedEnvelopeException(response));
        }

        //endregion

        // BEGIN EXECUTE ON IO THREAD
        //region EXECUTE ON IO THREAD

        @Override
        public void run() {
            try {
                ApiResponse response = api.openEnvelope(type);
                if (response.getCode() == 0) {
                    // The balance and the unopened flag are written before the post, so succeed
                    // and hasUnopenedRedEnvelope both see them.
                    accountBalance = response.getData().getBalance();
                    unopenedByType.put(type, false);
                    mainHandler.post(() -> succeed(response));
                } else {
                    mainHandler.post(() -> failWithResponse(response));
                }
            } catch (Exception e) {
                mainHandler.post(() -> failWithException(e));
            }
        }

        //endregion
    }

    //endregion
}
