// Stands in for com.tencent.android.tpush.XGPushConfig (Tencent push SDK): the push service is not rebuilt.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    static boolean debug;

    public static void enableDebug(Context context, boolean debug) {
        XGPushConfig.debug = debug;
    }
}
