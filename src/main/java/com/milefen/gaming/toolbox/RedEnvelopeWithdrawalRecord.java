/*
 * Read-only record of one withdrawal order as listed by the red envelope service, with its numeric
 * status mapped to WithdrawalStatus. Only code in this package can construct one, and each field
 * is set once in the constructor and then exposed through a getter.
 */
package com.milefen.gaming.toolbox;

public class RedEnvelopeWithdrawalRecord {
    private Integer amount;
    private String describe;
    private String orderId;
    private WithdrawalStatus status;
    private Long timestamp;
    private Long statusUpdateTimestamp;

    public enum WithdrawalStatus {
        Accepted,
        Rejected,
        Paid,
        Unknown;

        /**
         * Maps 0, 1 and 2 to Accepted, Rejected and Paid; any other code, such as 3 or -1, gives
         * Unknown.
         */
        public static WithdrawalStatus fromCode(Integer code) {
            switch (code) {
                case 0:
                    return Accepted;
                case 1:
                    return Rejected;
                case 2:
                    return Paid;
                default:
                    return Unknown;
            }
        }
    }

    /**
     * Package-private, so records are built in this package, as GetWithdrawalRecordsTask does; no
     * value is checked.
     */
    RedEnvelopeWithdrawalRecord(String orderId, Integer amount, Long timestamp, WithdrawalStatus status, String describe, Long statusUpdateTimestamp) {
        this.orderId = orderId;
        this.amount = amount;
        this.timestamp = timestamp;
        this.status = status;
        this.describe = describe;
        this.statusUpdateTimestamp = statusUpdateTimestamp;
    }

    // 提现金额
    public Integer getAmount() {
        return amount;
    }

    // 提现描述
    public String getDescribe() {
        return describe;
    }

    // 订单号
    public String getOrderId() {
        return orderId;
    }

    // 提现状态（受理，拒绝，已支付，未知）
    public WithdrawalStatus getStatus() {
        return status;
    }

    // 提现状态更新时间
    public Long getStatusUpdateTimestamp() {
        return statusUpdateTimestamp;
    }

    // 申请提现时间
    public Long getTimestamp() {
        return timestamp;
    }
}
