/*
 * Each field is read and replaced through a plain getter and setter, with no validation, so any
 * value, null included, can be stored.
 */
package com.oblenia.best.model;

/**
 * 保存 ‘获取菜单接口’中要用的设备信息
 */
public class DeviceInfo {
    private String guid;
    /**
     * userPhoneName and phoneVersion start as empty strings rather than null, so they can be used
     * before a setter runs; guid, appCurVersion and menuVersion start as null.
     */
    private String userPhoneName = "";
    /**
     * Defaults to ANDROID until setIphoneType replaces it.
     */
    private String iphoneType = "ANDROID";
    private String phoneVersion = "";
    private String appCurVersion;//app最新版本号
    private String menuVersion;//最新菜单版本号

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUserPhoneName() {
        return userPhoneName;
    }

    public void setUserPhoneName(String userPhoneName) {
        this.userPhoneName = userPhoneName;
    }

    public String getIphoneType() {
        return iphoneType;
    }

    public void setIphoneType(String iphoneType) {
        this.iphoneType = iphoneType;
    }

    public String getPhoneVersion() {
        return phoneVersion;
    }

    public void setPhoneVersion(String phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    public String getAppCurVersion() {
        return appCurVersion;
    }

    public void setAppCurVersion(String appCurVersion) {
        this.appCurVersion = appCurVersion;
    }

    public String getMenuVersion() {
        return menuVersion;
    }

    public void setMenuVersion(String menuVersion) {
        this.menuVersion = menuVersion;
    }
}
