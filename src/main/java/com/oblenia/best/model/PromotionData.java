package com.oblenia.best.model;

import java.io.Serializable;
import java.util.List;

public class PromotionData implements Serializable {

    /**
     * ---接口：货源会员促销信息
     * State   string  返回操作状态  取值：[0:成功,非0:失败]
     * ErrMsg   string  失败时有此字段，返回错误信息 (如：UID为空)
     *
     * Data   json  返回数据
     *
     * GoodsID   string  商品编号
     * GoodsName   string  商品名称
     * GoodsType   string  要闻
     * Templates   list  行信息
     * ID   string  行编号
     * Type   string  行类型（1视频 2购物 3顶线图标）
     * ImageUrl   string  行广告图
     * Name   string  行描述 (购物车描述)
     * Catg   string  品类编号
     */

    public String State;
    /**
     * State is compared as text: "0" is success and anything else is failure, in which case ErrMsg
     * gives the reason.
     */
    public String ErrMsg;
    public PromotionResult Data; //返回数据

    public static class PromotionResult implements Serializable {
        public String GoodsID; //商品编号
        public String GoodsName; //商品名称
        public String GoodsType; //要闻
        public List<TemInfo> Templates; //行信息

        /**
         * This TemInfo is a separate type from TemData.TemInfo despite the shared name, so import
         * the one you mean.
         */
        public static class TemInfo implements Serializable {
            public String ID;  //行编号
            public String Type; //行类型（1视频 2购物 3顶线图标）
            public String ImageUrl; //行广告图
            public String Name; //行描述 (购物车描述)
            public String Catg; //品类编号
        }
    }
}
