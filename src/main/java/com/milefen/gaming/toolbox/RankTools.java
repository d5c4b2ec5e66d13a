/*
 * Submits scores and fetches leaderboards on one background thread, and posts results to listeners
 * on the main thread through a Handler. markScore calls the server only when the score beats the
 * locally stored best; otherwise it replays the stored rank. A successful submission saves the
 * score and rank in LocalConfigManager, and a fetched list that contains the player updates the
 * stored rank as well. historyMaxScore and todayMaxScore only read stored values. One lazily
 * created instance holds the API client and the Handler.
 */
package com.milefen.gaming.toolbox;

import android.content.Context;
import android.os.Handler;

import com.milefen.gaming.event2.LocalConfigManager;
import com.milefen.gaming.utils.Logger;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RankTools {

  private static final Logger logger = new Logger(RankTools.class.getSimpleName());

  private static RankTools sInstance;

  private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();

  /**
   * With one core thread and an unbounded queue, tasks run one at a time in submission order. The
   * 1-second keep-alive never applies, because no thread beyond the core is ever created.
   */
  private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1L,
    TimeUnit.SECONDS, this.taskQueue);

  private final RankApi rankClient;

  private final Handler mainHandler;

  private int loadHistoryMaxScore() {
    return LocalConfigManager.getInstance().getHistoryScore();
  }

  private int loadTodayMaxScore() {
    return LocalConfigManager.getInstance().getScoreForToday();
  }

  private RankTools(Context context) {
    this.rankClient = new RankApi(context);
    // Posting to this Handler runs listener callbacks on the main thread.
    this.mainHandler = new Handler(context.getMainLooper());
  }

  /**
   * Only the first Context is used to build the client and the Handler.
   */
  public static RankTools getInstance(Context context) {
    if (sInstance == null) {
      sInstance = new RankTools(context);
    }
    return sInstance;
  }

  public int historyMaxScore() {
    return loadHistoryMaxScore();
  }

  public void markScore(int score, MarkScoreListener listener) {
    this.executor.execute(new MarkScoreTask(score, listener));
  }

  public void rankList(int rankType, RankListListener listener) {
    this.executor.execute(new RankListTask(rankType, listener));
  }

  public int todayMaxScore() {
    return loadTodayMaxScore();
  }

  private class MarkScoreTask implements Runnable {
    private final int score;

    private final MarkScoreListener listener;

    MarkScoreTask(int score, MarkScoreListener listener) {
      this.score = score;
      this.listener = listener;
    }

    /**
     * notifyScoreUpdated and notifyListUpdated make the same call; the first serves the
     * unchanged-score path and the second the submitted path.
     */
    private void notifyScoreUpdated(final int rank) {
      this.listener.onUpdateTheList(rank);
    }

    private void notifyFailure(final ApiResponse response) {
      this.listener.onFailure(new RankException(response));
    }

    private void notifyListUpdated(final int rank) {
      this.listener.onUpdateTheList(rank);
    }

    @Override
    public void run() {
      try {
        // A score equal to the stored best is not sent. For example, with 120 stored, a score of
        // 120 replays the stored rank locally.
        if (this.score <= LocalConfigManager.getInstance().getHistoryScore()) {
          if (listener == null) {
            return;
          }
          // The Handler runs posts in order, so onSuccess reaches the listener before
          // onUpdateTheList.
          mainHandler.post(listener::onSuccess);

          final int rank = LocalConfigManager.getInstance().getHistoryRank();
          mainHandler.post(() -> notifyScoreUpdated(rank));
        } else {
          // The score is sent even with a null listener, but the early return below then skips
          // saveScore and setHistoryRank, so the local best stays unchanged.
          final ApiResponse response = rankClient.submitScore(score);
          if (listener == null) {
            return;
          }

          if (response.getCode() == 0) {
            LocalConfigManager.getInstance().saveScore(score);

            mainHandler.post(listener::onSuccess);

            int productRank = -1;
            // A negative ranking from the server becomes -1, and that value is still stored and
            // reported.
            if (response.getData().getRanking() >= 0) {
              productRank = response.getData().getRanking();
            }

            final int rank = productRank;
            LocalConfigManager.getInstance().setHistoryRank(rank);

            mainHandler.post(() -> notifyListUpdated(rank));
          } else {
            mainHandler.post(() -> notifyFailure(response));
          }
        }
      } catch (Exception e) {
        // Unlike the other callbacks, this one runs on the worker thread, not through mainHandler.
        // A null listener receives nothing here either.
        if (listener != null) {
          listener.onFailure(e);
        }
        e.printStackTrace();
      }
    }
  }

  private class RankListTask implements Runnable {
    private int rankType;

    private RankTools.RankListListener listener;

    RankListTask(int rankType, RankTools.RankListListener listener) {
      this.rankType = rankType;
      this.listener = listener;
    }

    private void notifySuccess(final int rank, ApiResponse response) {
      this.listener.onSuccess(rank, response.getData().getList());
    }

    private void notifyFailure(final ApiResponse response) {
      this.listener.onFailure(new RankException(response));
    }

    private void notifyFailure(final Exception e) {
      this.listener.onFailure(e);
    }

    @Override
    public void run() {
      try {
        final ApiResponse response = RankTools.this.rankClient.listRanks(rankType);
        if (response.getCode() == 0) {
          List<CommonResponseDataRank> ranks = response.getData().getList();
          int userId = LocalConfigManager.getInstance().getReUserId();
          int rank = -1;

          // The player's rank is the 1-based list position of the first row with the stored user
          // id, e.g. index 2 gives rank 3. That row's nickname becomes "我" in the list handed to
          // the listener.
          for (CommonResponseDataRank r : ranks) {
            if (r.getUserId() == userId) {
              rank = ranks.indexOf(r) + 1;
              r.setNickname("我");
              break;
            }
          }

          // When the player is not in the list, the stored rank stays as it was, but -1 is still
          // reported.
          if (rank > 0) {
            LocalConfigManager.getInstance().setHistoryRank(rank);
          }

          final int userRank = rank;
          RankTools.this.mainHandler.post(() -> notifySuccess(userRank, response));
        } else {
          RankTools.this.mainHandler.post(() -> notifyFailure(response));
        }
      } catch (Exception e) {
        RankTools.this.mainHandler.post(() -> notifyFailure(e));
      }
    }
  }

  public static interface RankListListener {
    public void onFailure(Exception exception);

    public void onSuccess(int rank, List<CommonResponseDataRank> ranks);
  }

  public static interface MarkScoreListener {
    public void onFailure(Exception exception);

    public void onSuccess();

    /**
     * Receives -1 when the server gives no valid rank.
     */
    public void onUpdateTheList(int rank);
  }
}
