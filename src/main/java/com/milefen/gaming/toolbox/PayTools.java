/*
 * Runs an in-app payment. payNow asks the server to create an order, saves the merchant order
 * number in LocalConfigManager and opens the returned URL. payComplete then polls that order's
 * status about once a second until it succeeds, fails or more than orderTimeOut seconds have
 * passed since payComplete. The paying flag keeps polling to a single loop, and the stored order
 * number is cleared when polling ends on a server result or a timeout. getProductList and login
 * only forward to RequestExecutor and RedEnvelopeTools.
 */
package com.milefen.gaming.toolbox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.milefen.gaming.event2.LocalConfigManager;
import com.milefen.gaming.utils.Logger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PayTools {
  public enum OrderStatus {
    ORDER_STATUS_UNKNOWN,
    ORDER_STATUS_SUCCESS,
    ORDER_STATUS_FAILURE
  }

  /**
   * payNow sends "13" for this channel and "12" otherwise, which with a single constant means only
   * for a null channel.
   */
  public enum PaymentChannel {
    PAYMENT_CHANNEL_WECHAT
  }

  public interface OnPayListener {
    void onPayFailure(OrderStatus status, String message);

    void onPaySuccess(OrderStatus status, String orderNo, Integer itemId);
  }

  public interface OrderListener {
    void onOrderFailure(String message);

    void onOrderSuccess();
  }

  public interface PaymentLoginListener {
    void loginFailure(Exception exception);

    void loginSuccess();
  }

  public interface ProductListListener {
    void onFailure(Exception exception);

    void onSuccess(List<CommonResponseDataProduct> products);
  }

  private Context context;

  private static PayTools instance;

  private OnPayListener payListener;

  private boolean paying;

  private long payStartTime;

  private Integer orderTimeOut;

  /**
   * The message given to onPayFailure on a failed result or a timeout.
   */
  private static String payFailureMessage = "交易失败";

  private Logger logger = new Logger(PayTools.class.getSimpleName());

  /**
   * The context argument is ignored; getInstance sets the field after construction. The default of
   * 5 is in seconds, as retryPayCheck compares it with seconds.
   */
  private PayTools(Context context) {
    this.orderTimeOut = 5;
  }

  /**
   * Returns false without starting anything when no installed app can handle the URL, so payNow
   * can report that case separately.
   */
  private Boolean launchUrl(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    if (intent.resolveActivity(this.context.getPackageManager()) == null)
      return false;
    this.context.startActivity(intent);
    return true;
  }

  /**
   * Status 1 ends polling with success, 0 means pending and schedules another check, and any other
   * value ends polling with failure. An empty stored order number reports UNKNOWN at once.
   */
  private void queryPayResult() {
    String orderNo = LocalConfigManager.getInstance().getMhtOrderNo();
    if (orderNo.length() > 0) {
      RequestExecutor.getInstance(context).checkOrder(orderNo, new RequestExecutor.ResponseCallback() {
        @Override
        public void onFailure(Exception exception) {
          // Request errors count as pending and are retried until the timeout.
          PayTools.this.retryPayCheck();
        }

        @Override
        public void onSuccess(ResponseData data) {
          if (data.getStatus() == 1) {
            payListener.onPaySuccess(OrderStatus.ORDER_STATUS_SUCCESS, data.getOrderNo(), data.getItemId());
            LocalConfigManager.getInstance().setMhtOrderNo("");
            paying = false;
          } else if (data.getStatus() == 0){
            retryPayCheck();
            logger.debug("PayTools: unknown");
          } else {
            payListener.onPayFailure(OrderStatus.ORDER_STATUS_FAILURE, payFailureMessage);
            LocalConfigManager.getInstance().setMhtOrderNo("");
            paying = false;
            logger.debug("PayTools: failure");
          }
        }
      });
    } else {
      this.payListener.onPayFailure(OrderStatus.ORDER_STATUS_UNKNOWN, "no orderid");
      this.paying = false;
    }
  }

  private void retryPayCheck() {
    // Example: with payStartTime 100 and orderTimeOut 5, a check at 105 still retries, since 5 is
    // not greater than 5, and a check at 106 fails.
    if (currentTimeSeconds() - this.payStartTime > this.orderTimeOut) {
      this.payListener.onPayFailure(OrderStatus.ORDER_STATUS_FAILURE, payFailureMessage);
      LocalConfigManager.getInstance().setMhtOrderNo("");
      this.paying = false;
      return;
    }
    final Timer timer = new Timer();
    TimerTask timerTask = new TimerTask() {
      @Override
      public void run() {
        // Each poll has its own timer, so its thread ends here.
        timer.cancel();
        PayTools.this.queryPayResult();
      }
    };
    timer.schedule(timerTask, 1000L);
  }

  private long currentTimeSeconds() {
    return System.currentTimeMillis() / 1000L;
  }

  /**
   * Only the first Context is kept; later arguments are ignored.
   */
  public static PayTools getInstance(Context context) {
    if (instance == null) {
      instance = new PayTools(context);
      instance.context = context;
    }
    return instance;
  }

  public void getProductList(final ProductListListener listener) {
    RequestExecutor.getInstance(this.context).fetchList(new RequestExecutor.ProductListCallback() {
      @Override
      public void onFailure(Exception exception) {
        listener.onFailure(exception);
      }

      @Override
      public void onSuccess(List<CommonResponseDataProduct> products) {
        listener.onSuccess(products);
      }
    });
  }

  public void login(final PaymentLoginListener listener) {
    RedEnvelopeTools.getInstance(this.context).login(new RedEnvelopeTools.LoginListener() {
      @Override
      public void onFailure(Exception exception) {
          listener.loginFailure(exception);
      }

      @Override
      public void onSuccess(boolean isEnabled, boolean hasUnopened, int accountBalance, RedEnvelopeConfig config) {
          listener.loginSuccess();
      }
    });
  }

  /**
   * Each call resets the clock and replaces the listener. If polling is already running, no second
   * loop starts, and the running loop reports to the new listener and measures from the new start.
   */
  public void payComplete(OnPayListener listener) {
    this.payListener = listener;
    this.payStartTime = currentTimeSeconds();
    if (!this.paying) {
      this.paying = true;
      queryPayResult();
    }
  }

  public void payNow(Integer itemIndex, PaymentChannel paymentChannel, final OrderListener listener) {
    String pct;
    if (paymentChannel == PaymentChannel.PAYMENT_CHANNEL_WECHAT) {
      pct = "13";
    } else {
      pct = "12";
    }

    RequestExecutor.getInstance(this.context).exchange(itemIndex, pct, new RequestExecutor.ExchangeCallback() {
      @Override
      public void onFailure(Exception exception) {
          listener.onOrderFailure("下单失败");
      }

      @Override
      public void onSuccess(ResponseData data) {
        logger.debug("sign url: %s", data.getTradeNo());
        if (listener != null)
          if (data.getResponseCode().equals(RequestExecutor.clientCode) && data.getMerchantOrderNo() != null && data.getMerchantOrderNo().length() > 0) {
            LocalConfigManager.getInstance().setMhtOrderNo(data.getMerchantOrderNo());
            if (launchUrl(data.getTradeNo())) {
              listener.onOrderSuccess();
              return;
            }
            listener.onOrderFailure("未检测到微信，请先安装微信");
          } else {
            listener.onOrderFailure("下单失败");
          }
      }
    });
  }

  /**
   * The value is in seconds.
   */
  public void setOrderTimeOut(Integer orderTimeOut) {
    this.orderTimeOut = orderTimeOut;
  }
}
