package com.milefen.gaming.toolbox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.milefen.gaming.event2.LocalConfigManager;
import com.milefen.gaming.utils.Logger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton for the pay flow. payNow places an order and opens its URL; payComplete then polls the
 * order status until a final result or a timeout.
 */
public class PayTools {
  public enum OrderStatus {
    ORDER_STATUS_UNKNOWN,
    ORDER_STATUS_SUCCESS,
    ORDER_STATUS_FAILURE
  }

  public enum PaymentChannel {
    PAYMENT_CHANNEL_WECHAT
  }

  public interface OnPayListener {
    void onPayFailure(OrderStatus paramOrderStatus, String paramString);

    void onPaySuccess(OrderStatus paramOrderStatus, String paramString, Integer paramInteger);
  }

  public interface OrderListener {
    void onOrderFailure(String paramString);

    void onOrderSuccess();
  }

  public interface PaymentLoginListener {
    void loginFailure(Exception param1Exception);

    void loginSuccess();
  }

  public interface ProductListListener {
    void onFailure(Exception param1Exception);

    void onSuccess(List<CommonResponseDataProduct> param1List);
  }

  private Context context;

  private static PayTools instance;

  private OnPayListener payListener;

  private boolean paying;

  private long payStartTime;

  private Integer orderTimeOut;

  /**
   * Sent to onPayFailure both for a failed order and for a timeout.
   */
  private static String payFailureMessage = "交易失败";

  private Logger logger = new Logger(PayTools.class.getSimpleName());

  /**
   * context is assigned by getInstance right after construction, not here. orderTimeOut defaults
   * to 5 seconds.
   */
  private PayTools(Context context) {
    this.orderTimeOut = Integer.valueOf(5);
  }

  /**
   * Returns false when no installed activity can handle the URL, and nothing is started.
   */
  private Boolean launchUrl(String paramString) {
    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(paramString));
    if (intent.resolveActivity(this.context.getPackageManager()) == null)
      return Boolean.valueOf(false);
    this.context.startActivity(intent);
    return Boolean.valueOf(true);
  }

  /**
   * Checks the order number saved by payNow. Status 1 means success, 0 means pending (poll again),
   * anything else means failure. Both final outcomes clear the saved number and the paying flag.
   */
  private void queryPayResult() {
    String str = LocalConfigManager.getInstance().getMhtOrderNo();
    if (str.length() > 0) {
      RequestExecutor.getInstance(context).checkOrder(str, new RequestExecutor.ResponseCallback() {
        @Override
        public void onFailure(Exception param1Exception) {
          PayTools.this.retryPayCheck();
        }

        @Override
        public void onSuccess(ResponseData param1ResponseData) {
          if (param1ResponseData.getStatus().intValue() == 1) {
            payListener.onPaySuccess(OrderStatus.ORDER_STATUS_SUCCESS, param1ResponseData.getOrderNo(), param1ResponseData.getItemId());
            LocalConfigManager.getInstance().setMhtOrderNo("");
            paying = false;
          } else if (param1ResponseData.getStatus().intValue() == 0){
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
      // No order number was saved, so there is nothing to check.
      this.payListener.onPayFailure(OrderStatus.ORDER_STATUS_UNKNOWN, "no orderid");
      this.paying = false;
    }
  }

  /**
   * Fails once more than orderTimeOut seconds have passed since payComplete; otherwise polls again
   * after 1 s. Example: with the default 5 and a start at t=100, the first check after t=105
   * fails.
   */
  private void retryPayCheck() {
    if (currentTimeSeconds() - this.payStartTime > this.orderTimeOut.intValue()) {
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
   * Only the first context passed is kept; later arguments are ignored.
   */
  public static PayTools getInstance(Context paramContext) {
    if (instance == null) {
      instance = new PayTools(paramContext);
      instance.context = paramContext;
    }
    return instance;
  }

  public void getProductList(final ProductListListener listener) {
    RequestExecutor.getInstance(this.context).fetchList(new RequestExecutor.ProductListCallback() {
      @Override
      public void onFailure(Exception param1Exception) {
        listener.onFailure(param1Exception);
      }

      @Override
      public void onSuccess(List<CommonResponseDataProduct> param1List) {
        listener.onSuccess(param1List);
      }
    });
  }

  public void login(final PaymentLoginListener listener) {
    RedEnvelopeTools.getInstance(this.context).login(new RedEnvelopeTools.LoginListener() {
      @Override
      public void onFailure(Exception param1Exception) {
          listener.loginFailure(param1Exception);
      }

      @Override
      public void onSuccess(boolean param1Boolean1, boolean param1Boolean2, int param1Int, RedEnvelopeConfig param1RedEnvelopeConfig) {
          listener.loginSuccess();
      }
    });
  }

  /**
   * Each call replaces the listener and restarts the timeout window. While a poll is running, no
   * second poll starts, and the running one reports to the new listener.
   */
  public void payComplete(OnPayListener listener) {
    this.payListener = listener;
    this.payStartTime = currentTimeSeconds();
    if (!this.paying) {
      this.paying = true;
      queryPayResult();
    }
  }

  public void payNow(Integer paramInteger, PaymentChannel paymentChannel, final OrderListener listener) {
    String str;
    // Any channel other than WECHAT is sent to exchange as "12".
    if (paymentChannel == PaymentChannel.PAYMENT_CHANNEL_WECHAT) {
      str = "13";
    } else {
      str = "12";
    }

    RequestExecutor.getInstance(this.context).exchange(paramInteger, str, new RequestExecutor.ExchangeCallback() {
      @Override
      public void onFailure(Exception param1Exception) {
          listener.onOrderFailure("下单失败");
      }

      @Override
      public void onSuccess(ResponseData param1ResponseData) {
        logger.debug("sign url: %s", param1ResponseData.getTradeNo());
        // The response is ignored when listener is null. An order counts only if the code matches
        // RequestExecutor.clientCode and a non-empty merchant order number comes back. That number
        // is saved before launching so payComplete can poll it.
        if (listener != null)
          if (param1ResponseData.getResponseCode().equals(RequestExecutor.clientCode) && param1ResponseData.getMerchantOrderNo() != null && param1ResponseData.getMerchantOrderNo().length() > 0) {
            LocalConfigManager.getInstance().setMhtOrderNo(param1ResponseData.getMerchantOrderNo());
            // The trade number is used as the URL to open.
            if (launchUrl(param1ResponseData.getTradeNo())) {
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
   * Value in seconds, compared against elapsed time in retryPayCheck.
   */
  public void setOrderTimeOut(Integer paramInteger) {
    this.orderTimeOut = paramInteger;
  }
}
