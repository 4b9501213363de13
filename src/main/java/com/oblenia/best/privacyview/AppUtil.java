/*
 * Reads this app's own installed version from PackageManager; the int versionCode is widened to
 * long for callers.
 */
package com.oblenia.best.privacyview;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * 当前安装的版本号，取不到时为0
     */
    public static long getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
