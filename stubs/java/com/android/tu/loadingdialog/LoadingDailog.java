// Stands in for com.android.tu.loadingdialog.LoadingDailog (loading-dialog library): the app only
// holds one and dismisses it, so this is a plain Dialog with a spinner.
package com.android.tu.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class LoadingDailog extends Dialog {

    public LoadingDailog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }
}
