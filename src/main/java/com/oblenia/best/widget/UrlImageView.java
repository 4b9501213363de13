/*
 * An ImageView that fetches two images by URL with Glide, one for the normal state and one for the
 * selected state, and shows them as a StateListDrawable. Each load raises a pending counter. Every
 * finished or failed load rebuilds the drawable from whatever has arrived, so the view updates as
 * images come in. When the counter drops back to zero, the listener gets onLoadingComplete with
 * this view's menuIndex.
 */
package com.oblenia.best.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 网络图标：选中时显示选中图标，否则显示普通图标；两张图标加载完后通知监听
 */
public class UrlImageView extends ImageView {

    private int menuIndex;
    private Drawable normalImage;
    private Drawable selectImage;
    /**
     * The number of loads started but not yet finished; a failed load counts as finished.
     */
    private int loading = 0;
    private UrlImageLoadingListener urlImageLoadingListener;

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuIndex(int menuIndex) {
        this.menuIndex = menuIndex;
    }

    public void setUrlImageLoadingListener(UrlImageLoadingListener urlImageLoadingListener) {
        this.urlImageLoadingListener = urlImageLoadingListener;
    }

    public void setNormalImageUrl(String url) {
        load(url, false);
    }

    public void setSelectImageUrl(String url) {
        load(url, true);
    }

    private void load(String url, final boolean select) {
        loading++;
        // Glide gets the application context, so the request is not tied to the lifecycle of this
        // view's activity.
        Glide.with(getContext().getApplicationContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                loaded(select, new BitmapDrawable(getResources(), resource));
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                loaded(select, null);
            }
        });
    }

    private void loaded(boolean select, Drawable drawable) {
        if (select) {
            selectImage = drawable;
        } else {
            normalImage = drawable;
        }
        // The selected state is added before the empty catch-all state because a StateListDrawable
        // uses the first entry that matches. A failed load leaves its state out.
        StateListDrawable states = new StateListDrawable();
        if (selectImage != null) {
            states.addState(new int[]{android.R.attr.state_selected}, selectImage);
        }
        if (normalImage != null) {
            states.addState(new int[]{}, normalImage);
        }
        setImageDrawable(states);
        // If both URLs are set before either returns, loading reaches 2 and completion fires once,
        // after the second load. A URL set after an earlier completion fires completion again.
        if (--loading == 0 && urlImageLoadingListener != null) {
            urlImageLoadingListener.onLoadingComplete(this, menuIndex);
        }
    }

    public interface UrlImageLoadingListener {
        void onLoadingComplete(UrlImageView urlImageView, int menuIndex);
    }
}
