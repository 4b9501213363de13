// Stands in for com.android.tu.loadingdialog.LoadingDailog (loading-dialog library): the app only
// holds a field of this type and dismisses it; it never makes one, so this is a plain Dialog.
package com.android.tu.loadingdialog;

import android.app.Dialog;
import android.content.Context;

public class LoadingDailog extends Dialog {

    private LoadingDailog(Context context) {
        super(context);
    }
}
