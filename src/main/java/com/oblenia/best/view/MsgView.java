/*
 * A badge with centred white text on a red background. It stays round because the corner radius is
 * reset to half the shorter side whenever the size changes.
 */
package com.oblenia.best.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 未读消息角标：圆形红底白字
 */
public class MsgView extends TextView {

    private GradientDrawable background = new GradientDrawable();

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        background.setColor(Color.RED);
        setBackgroundDrawable(background);
    }

    public void setStrokeWidth(int strokeWidth) {
        background.setStroke(strokeWidth, Color.WHITE);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, 40×30 px gives a radius of 15, a pill shape, while equal sides give a full
        // circle.
        background.setCornerRadius(Math.min(w, h) / 2f);
    }
}
