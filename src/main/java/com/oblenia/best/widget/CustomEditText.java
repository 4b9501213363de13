/*
 * An EditText that applies the app-wide font from JPApplication.TypeFacePingFang in each
 * constructor, so it looks the same whether built in code or inflated from XML.
 */
package com.oblenia.best.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.oblenia.best.application.JPApplication;

public class CustomEditText extends EditText {

    private Context mContext = null;
    Typeface  texttypeface = null;


    /**
     * Field initialisers run after super(), so both null checks always pass and the static font is
     * always applied; that font must be loaded before any of these views is created.
     */
    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (mContext == null)
            mContext = context;
        if (texttypeface == null)
            texttypeface =  JPApplication.TypeFacePingFang;

        setTypeface(texttypeface);


    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (mContext == null)
            mContext = context;
        if (texttypeface == null)
            texttypeface =  JPApplication.TypeFacePingFang;
        setTypeface(texttypeface);
    }

    public CustomEditText(Context context) {
        super(context);
        if (mContext == null)
            mContext = context;
        if (texttypeface == null)
            texttypeface =  JPApplication.TypeFacePingFang;

        setTypeface(texttypeface);
    }
}
