/*
 * Has only setters, so the fields are read by whatever serializes the object; renaming one changes
 * the JSON key the page receives.
 */
package com.oblenia.best.model;

/**
 * 微信用户信息，字段名即回传给网页的JSON键名
 */
public class WxUser {
    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
