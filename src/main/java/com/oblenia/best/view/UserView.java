/*
 * A LinearLayout inflated from user_view that fills its name, phone and sex TextViews from a User
 * when BaseViewLayout passes bindView on to it.
 */
package com.oblenia.best.view;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenia.best.R;
import com.oblenia.best.model.User;
import com.oblenia.best.util.HttpRequest;

/**
 * Shows a User's name, phone and sex.
 */
public class UserView extends LinearLayout implements BaseViewLayout.Binder<User> {
    private final Resources resources;
    private final TextView tvName;
    private final TextView tvPhone;
    private final TextView tvSex;

    /**
     * The Resources passed in are used only to look up the sex labels.
     */
    public UserView(Activity context, Resources resources) {
        super(context);
        this.resources = resources;
        LayoutInflater.from(context).inflate(R.layout.user_view, this, true);
        tvName = findViewById(R.id.tvUserViewName);
        tvPhone = findViewById(R.id.tvUserViewPhone);
        tvSex = findViewById(R.id.tvUserViewSex);
    }

    @Override
    public void bindView(User user) {
        tvName.setText(user.name);
        tvPhone.setText(user.phone);
        // HttpRequest.SEX_MAIL and SEX_FEMAIL map to their string resources; any other sex value
        // shows an empty string.
        tvSex.setText(user.sex == HttpRequest.SEX_MAIL ? resources.getString(R.string.sex_male)
                : user.sex == HttpRequest.SEX_FEMAIL ? resources.getString(R.string.sex_female) : "");
    }
}
