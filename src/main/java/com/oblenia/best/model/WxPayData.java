/*
 * Read-only holder for a WeChat Pay order. The appid, partnerid, prepayid, noncestr, timestamp and
 * sign fields are named like WeChat Pay request parameters. There are no setters, so the values
 * arrive only by filling the fields directly.
 */
package com.oblenia.best.model;

/**
 * 微信支付下单数据（WxPayResult 的 Data）
 */
public class WxPayData {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String donemethod;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getDonemethod() {
        return donemethod;
    }
}
