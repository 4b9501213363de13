/*
 * Shows the picture paths handed over in the Intent as a grid under a text box. On send, it
 * uploads the text and pictures in one request while a progress dialog blocks the screen.
 * startPostActivity is the entry point, and onCreate reads the paths before initView and initData
 * use them. The server's JSON reply decides whether the screen closes or stays open with an error
 * toast.
 */
package com.oblenia.best.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.oblenia.best.R;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.model.BaseResult;
import com.oblenia.best.util.HttpRequest;
import com.oblenia.best.widget.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.Json;
import zuo.biao.library.util.MD5Util;

/**
 * Posts the pictures picked from the main screen's publish bar with a text; the post then shows
 * in "我的投稿" (ClassID "MY").
 */
public class PostImagesActivity extends BaseActivity implements View.OnClickListener, HttpManager.OnHttpResponseListener {
    public static final String PATHS = "paths";
    private static final String ACTION = "UPLOAD_LINE";

    private JPApplication application;
    private ArrayList<String> paths;
    private EditText etContent;
    private CustomGridView gridView;

    public static void startPostActivity(Activity activity, ArrayList<String> paths) {
        activity.startActivity(new Intent(activity, PostImagesActivity.class).putStringArrayListExtra(PATHS, paths));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.post_images_activity);
        application = (JPApplication) getApplication();
        paths = getIntent().getStringArrayListExtra(PATHS);
        initView();
        initData();
    }

    @Override
    public void initView() {
        etContent = findViewById(R.id.et_content);
        gridView = findViewById(R.id.grid_view);
        findViewById(R.id.tv_send, this);
    }

    @Override
    public void initData() {
        PathGridAdapter adapter = new PathGridAdapter(context);
        gridView.setAdapter(adapter);
        adapter.refresh(paths);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send) {
            // The ts that is hashed below is the same one sent as a parameter, so both are taken
            // from a single read.
            String ts = application.getTs();
            Map<String, Object> params = new HashMap<>();
            params.put("action", ACTION);
            params.put("uid", application.getUid());
            // pwd is not the stored password but an MD5 of uid, stored pwd, a fixed string and ts,
            // joined in that order.
            params.put("pwd", MD5Util.MD5(application.getUid() + application.getPwd() + "YOUR_APP_SECRET" + ts));
            params.put("ts", ts);
            params.put("Text", etContent.getText().toString());
            showProgressDialog("发布中");
            // This activity is passed as the listener, so the reply comes back to onHttpResponse;
            // request code 1 is not checked there.
            HttpRequest.uploadLine(params, paths, 1, this);
        }
    }

    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
        // The dialog is closed before parsing so it never stays up, whatever the reply.
        dismissProgressDialog();
        List<BaseResult> data = Json.parseArray(resultJson, BaseResult.class);
        // Only a first entry whose state is the string "0" counts as success; a null or empty list
        // falls to the failure branch.
        if (data != null && data.size() > 0 && "0".equals(data.get(0).getState())) {
            Toast.makeText(context, R.string.post_success, Toast.LENGTH_SHORT).show();
            // Closing only on success keeps the typed text and the pictures on screen for another
            // try.
            finish();
        } else {
            // Prefers the first entry's server message and falls back to post_failed when there is
            // none.
            Toast.makeText(context, data != null && data.size() > 0 && data.get(0).getErrMsg() != null
                    ? data.get(0).getErrMsg() : getString(R.string.post_failed), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /** The picked pictures, three a row. */
    static class PathGridAdapter extends BaseAdapter<String> {

        PathGridAdapter(Activity context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so the image is reloaded for the new path on every call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.photo_item, parent, false);
            }
            Glide.with(context).load(getItem(position)).into((ImageView) convertView.findViewById(R.id.iv_image));
            return convertView;
        }
    }
}
