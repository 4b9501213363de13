package com.oblenia.best.model;

import zuo.biao.library.base.BaseModel;

public class WxPayResult extends BaseModel {

    /**
     * ---接口_获取微信支付订单信息_后台下订单
     * State    针对此运行返回的状态
     * ErrMsg    返回信息
     *
     * Data    返回数据
     *
     * SIMG    微信二维码(base64编码的图片字节码)
     * ID    订单编码
     * Summary    订单摘要
     * TotalAmt    订单总金额
     * State    订单状态
     * PList    商品列表
     * GoodsID    商品编号
     * GoodsName    商品样式名称
     * Qty    数量
     * Price    价格
     * Discount    折扣
     * DiscountAmt    交易结余金额
     */
    private String State;
    private String ErrMsg;
    /**
     * The outer State is the call status. The order's own State sits inside Data, so read the one
     * you need from the right level.
     */
    private WxPayData Data;

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }


    public WxPayData getData() {
        return Data;
    }

    public void setData(WxPayData data) {
        Data = data;
    }

    @Override
    public boolean isCorrect() {
        return false;
    }
}
