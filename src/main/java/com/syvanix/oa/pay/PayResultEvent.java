package com.syvanix.oa.pay;

/**
 * Result of a payment made through UnionPayHelper, posted on the EventBus by the screen that
 * receives the result from the payment channel.
 */
public class PayResultEvent {

    private String errCode;
    private boolean succeed;
    private String msg;
    /**
     * The channel: one of the UnionPayHelper.TYPE_* values
     */
    private String type;

    public PayResultEvent(String errCode, boolean succeed, String msg, String type) {
        this.errCode = errCode;
        this.succeed = succeed;
        this.msg = msg;
        this.type = type;
    }

    public String getErrCode() {
        return errCode;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public String getMsg() {
        return msg;
    }

    public String getType() {
        return type;
    }
}
