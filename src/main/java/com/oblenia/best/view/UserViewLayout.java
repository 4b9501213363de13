/*
 * Binds the generic BaseViewLayout to User. Every constructor forwards to the base class. init
 * runs the base setup first and then hands a UserView, built from the activity and this layout's
 * resources, to createView.
 */
package com.oblenia.best.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.oblenia.best.model.User;

public class UserViewLayout extends BaseViewLayout<User> {
    public UserViewLayout(Context context) {
        super(context);
    }

    public UserViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UserViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Activity activity) {
        // The base init runs before createView, so whatever it prepares is in place when the
        // UserView is attached.
        super.init(activity);
        createView(new UserView(activity, getResources()));

    }


}
