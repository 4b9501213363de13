/*
 * Holds process-wide state in the Application object: login fields, the current page link and data
 * id, the located address and lazily built device info. Login is judged by a non-empty uid. The
 * URL helpers strip and then re-add uid, pwd and ts, so a link carries at most one set.
 */
package com.oblenia.best.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;

import com.oblenia.best.model.BdAddress;
import com.oblenia.best.model.DeviceInfo;

import java.util.UUID;

/**
 * 应用：保存登录状态（uid、pwd、ts）、当前页面链接、定位地址和设备信息
 */
public class JPApplication extends Application {
    private static JPApplication instance;
    public static Typeface TypeFacePingFang;

    private String uid = "";
    private String pwd = "";
    private String ts = "";
    private String url;
    private String dataId;
    private BdAddress address = new BdAddress();
    private DeviceInfo deviceInfo;

    public static JPApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        TypeFacePingFang = Typeface.createFromAsset(getAssets(), "fonts/PingFang.ttf");
    }

    public String getUid() {
        // Never returns null, so isLogin and URL building can call isEmpty or concatenate without
        // a check.
        return uid == null ? "" : uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getCurrentUserId() {
        return getUid();
    }

    public boolean isLogin() {
        return !getUid().isEmpty();
    }

    /** 退出登录：清除登录状态和网页的 cookie */
    public void logout() {
        uid = "";
        pwd = "";
        ts = "";
        // Cookies are removed too, so pages loaded later no longer send the old cookies.
        CookieManager.getInstance().removeAllCookies(null);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 登录后给链接加上 uid、pwd、ts 参数，重复调用不会重复添加 */
    public String getUrlParams(String url) {
        // Example: "a.html?x=1&uid=5" is first cut to "a.html?x=1", then gets uid, pwd and ts
        // appended after "&"; when logged out, the stripped link is returned.
        url = removeUrlParams(url);
        if (url == null || !isLogin()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "uid=" + Uri.encode(getUid())
                + "&pwd=" + Uri.encode(pwd) + "&ts=" + Uri.encode(ts);
    }

    /** 去掉链接中的 uid、pwd、ts 参数 */
    public String removeUrlParams(String url) {
        // A null link, or one without a '?', comes back unchanged.
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (String param : url.substring(start + 1).split("&")) {
            // Only the part before the first '=' is compared, so a key such as "uidx" is kept.
            String key = param.split("=")[0];
            if (!key.equals("uid") && !key.equals("pwd") && !key.equals("ts")) {
                query.append(query.length() == 0 ? "" : "&").append(param);
            }
        }
        // Example: "a.html?uid=1&ts=2" leaves nothing and returns "a.html" without the '?';
        // "a.html?uid=1&x=2" returns "a.html?x=2".
        return query.length() == 0 ? url.substring(0, start) : url.substring(0, start + 1) + query;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public BdAddress getAddress() {
        return address;
    }

    /** 本机的设备信息：guid 首次生成后保存 */
    public DeviceInfo getDeviceInfo() {
        // Built once per process and cached. The guid survives restarts through the "device"
        // preferences file, while model, OS release and app version are read fresh on each launch.
        if (deviceInfo == null) {
            SharedPreferences sp = getSharedPreferences("device", MODE_PRIVATE);
            String guid = sp.getString("guid", null);
            if (guid == null) {
                guid = UUID.randomUUID().toString();
                sp.edit().putString("guid", guid).apply();
            }
            deviceInfo = new DeviceInfo();
            deviceInfo.setGuid(guid);
            deviceInfo.setUserPhoneName(Build.MODEL);
            deviceInfo.setPhoneVersion(Build.VERSION.RELEASE);
            try {
                deviceInfo.setAppCurVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package name leaves an empty version instead of null.
                deviceInfo.setAppCurVersion("");
            }
        }
        return deviceInfo;
    }
}
