/*
 * Full-screen image viewer: initView reads the url extra and has ImageLoaderUtil load it into
 * iv_image. A drag with isDraggingBottom false closes the screen, and the click, menu, result and
 * HTTP callbacks do nothing.
 */
package com.oblenia.best.activity_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.oblenia.best.R;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.ui.BottomMenuView;
import zuo.biao.library.util.ImageLoaderUtil;

public class ImageActivity extends BaseActivity implements View.OnClickListener
        , OnBottomDragListener,  BottomMenuView.OnBottomMenuItemClickListener,HttpManager.OnHttpResponseListener {
    public static final String TAG = "ImageActivity";

    /**
     * Only INTENT_ID is set here, but initView reads url, so callers that want an image must add
     * the url extra themselves.
     */
    public static Intent createIntent(Context context, long userId) {
        return new Intent(context, ImageActivity.class)
                .putExtra("INTENT_ID", userId);
    }

    private ImageView iv_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_activity, this);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();

        iv_image = (ImageView) findViewById(R.id.iv_image);

        // A missing extra gives a null imgUrl, which is passed to the loader unchanged.
        String imgUrl = getIntent().getStringExtra("url");
        ImageLoaderUtil.loadImage(iv_image,imgUrl);
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initEvent() {
        super.initEvent();

    }

    @Override
    public void onDragBottom(boolean isDraggingBottom) {
        // Returns while isDraggingBottom is true; any other drag finishes the activity.
        if (isDraggingBottom) {
            return;
        }

        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the default case exists, so every click is ignored.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result returns early; an OK one also does nothing more.
        if (resultCode != RESULT_OK) {
            return;
        }
    }


    @Override
    public void onBottomMenuItemClick(int position) {

    }

    @Override
    public void onHttpResponse(int requestCode, String json, Exception e) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
