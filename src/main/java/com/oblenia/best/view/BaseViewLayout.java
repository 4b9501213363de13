/*
 * A FrameLayout that holds exactly one child view, which is also the Binder, and passes bindView
 * calls on to it. Every constructor casts the context to Activity and then runs init. Subclasses
 * override init to build their child and hand it to createView, and bindView only works once that
 * has happened.
 */
package com.oblenia.best.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout holding one view that shows data of type T; subclasses put that view in from init.
 */
public class BaseViewLayout<T> extends FrameLayout {

    /** A view that shows one T. */
    public interface Binder<T> {
        void bindView(T data);
    }

    protected Activity context;
    private Binder<T> binder;

    public BaseViewLayout(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        init((Activity) context);
    }

    public BaseViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init((Activity) context);
    }

    public BaseViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init((Activity) context);
    }

    public BaseViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init((Activity) context);
    }

    protected void init(Activity activity) {
        this.context = activity;
    }

    /**
     * Because V must be both a View and a Binder<T>, the shown child and the binder are always the
     * same object. Removing the old children first leaves exactly one.
     */
    protected <V extends View & Binder<T>> void createView(V view) {
        removeAllViews();
        addView(view);
        binder = view;
    }

    /**
     * binder stays null until createView has run, so a call before that throws
     * NullPointerException.
     */
    public void bindView(T data) {
        binder.bindView(data);
    }
}
