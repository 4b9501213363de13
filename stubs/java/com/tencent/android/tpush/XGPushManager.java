// Stands in for com.tencent.android.tpush.XGPushManager (Tencent push SDK): the push service is not
// rebuilt; the account (alias) the app binds is recorded in SharedPreferences "XGPush", key "account".
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {

    private static final String PREFS = "XGPush";
    private static final String ACCOUNT = "account";

    public static void bindAccount(Context context, String account) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(ACCOUNT, account).apply();
        if (XGPushConfig.debug) {
            Log.d("XGPush", "bindAccount " + account);
        }
    }

    public static void delAccount(Context context, String account) {
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (account != null && account.equals(prefs.getString(ACCOUNT, null))) {
            prefs.edit().remove(ACCOUNT).apply();
        }
        if (XGPushConfig.debug) {
            Log.d("XGPush", "delAccount " + account);
        }
    }
}
