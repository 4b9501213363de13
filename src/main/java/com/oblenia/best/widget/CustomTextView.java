/*
 * A TextView that applies the app-wide font from JPApplication.TypeFacePingFang in each
 * constructor, so it looks the same whether built in code or inflated from XML.
 */
package com.oblenia.best.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.oblenia.best.application.JPApplication;

public class CustomTextView extends TextView {

    private Context mContext = null;
    Typeface  texttypeface = null;


    /**
     * Field initialisers run after super(), so both null checks always pass and the static font is
     * always applied; that font must be loaded before any of these views is created.
     */
    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (mContext == null)
            mContext = context;
        if (texttypeface == null)
            texttypeface =  JPApplication.TypeFacePingFang;

        setTypeface(texttypeface);


    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (mContext == null)
            mContext = context;
        if (texttypeface == null)
            texttypeface =  JPApplication.TypeFacePingFang;
        setTypeface(texttypeface);
    }

    public CustomTextView(Context context) {
        super(context);
        if (mContext == null)
            mContext = context;
        if (texttypeface == null)
            texttypeface =  JPApplication.TypeFacePingFang;

        setTypeface(texttypeface);
    }
}
