// Stands in for com.youth.banner.Transformer (banner library): the page turn effects the app picks.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public enum Transformer implements ViewPager.PageTransformer {
    /** The leaving page fades and shrinks behind the next one. */
    DepthPage;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            float scale = 0.75f + 0.25f * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
