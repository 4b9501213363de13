/*
 * Plain titleless Dialog that uses dialog_privacy as its content.
 */
package com.oblenia.best.privacyview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.oblenia.best.R;

/**
 * 隐私政策确认框，文字和按钮由调用者设置
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context);
        // Must run before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
    }
}
