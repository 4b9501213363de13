/*
 * Shows a list of CircleImage in square, center-cropped cells, loading the small image when one
 * exists. Tapping any cell gathers the full-size URLs of all items in order and opens
 * ImagePagerActivity at the tapped index, so the pager page and the grid cell line up.
 */
package com.oblenia.best.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblenia.best.activity_fragment.ImagePagerActivity;
import com.oblenia.best.model.CircleImage;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.util.ImageLoaderUtil;

/**
 * 组图九宫格adapter，点击打开大图浏览
 */
public class ImageGridAdapter extends BaseAdapter<CircleImage> {

    public ImageGridAdapter(Activity context, List<CircleImage> list) {
        super(context);
        refresh(list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new SquareImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        CircleImage image = getItem(position);
        // A null or empty small URL falls back to the full image URL.
        String url = image.getSmallImageUrl() != null && image.getSmallImageUrl().length() > 0 ? image.getSmallImageUrl() : image.getImageUrl();
        ImageLoaderUtil.loadImage(imageView, url);
        // Set on every bind so a reused cell opens the index it now shows.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> urls = new ArrayList<>();
                // The pager gets full image URLs, not thumbnails, in grid order.
                for (int i = 0; i < getCount(); i++) {
                    urls.add(getItem(i).getImageUrl());
                }
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls);
                intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
                toActivity(intent);
            }
        });
        return imageView;
    }

    /**
     * 正方形格子
     */
    static class SquareImageView extends ImageView {
        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec for both dimensions makes the height follow the width, giving
            // square cells at any column width.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
