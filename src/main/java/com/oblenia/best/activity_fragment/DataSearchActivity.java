/*
 * Search screen: the user types a keyword, picks one of two tabs, and the search button opens
 * FragmentActivity with that keyword. Tab clicks update searchType and the tab styling together,
 * using setBoldText. tv_search reads searchType and sends pageIndex 0 or 1, with the text as both
 * key and title. A blank query shows a toast and opens nothing. Dragging closes the screen, and
 * the HTTP and bottom-menu callbacks do nothing.
 */
package com.oblenia.best.activity_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblenia.best.R;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.ui.BottomMenuView;
import zuo.biao.library.util.StringUtils;

public class DataSearchActivity extends BaseActivity implements View.OnClickListener
        , OnBottomDragListener,  BottomMenuView.OnBottomMenuItemClickListener,HttpManager.OnHttpResponseListener {
    public static final String TAG = "DataSearchActivity";

    /**
     * userId goes under INTENT_ID; nothing in this activity reads it.
     */
    public static Intent createIntent(Context context, long userId) {
        return new Intent(context, DataSearchActivity.class)
                .putExtra("INTENT_ID", userId);
    }

    private ImageView tv_clean;
    private EditText et_search;
    private TextView tv_data_circle;
    private TextView tv_data_qa;
    private TextView tv_search;

    /**
     * Starts at 0, matching the circle tab that initView styles as selected.
     */
    private int searchType = 0;// 0 圈聊 ; 1疑问

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_search_activity, this);

        canScrollClose = true;

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();

        tv_clean = (ImageView) findViewById(R.id.tv_clean);
        et_search = (EditText) findViewById(R.id.et_search);

        tv_data_circle = (TextView) findViewById(R.id.tv_data_circle);
        tv_data_qa = (TextView) findViewById(R.id.tv_data_qa);

        tv_search = (TextView) findViewById(R.id.tv_search);

        tv_data_qa.setOnClickListener(this);
        tv_data_circle.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_clean.setOnClickListener(this);

        // Only the circle tab is styled at start; tv_data_qa keeps its unselected look until
        // clicked.
        setBoldText(tv_data_circle, true);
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
        // Only a drag with isDraggingBottom false closes the screen.
        if (isDraggingBottom) {
            return;
        }

        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clean:
                et_search.setText("");
                break;
            case R.id.tv_data_circle:
                setBoldText(tv_data_circle, true);
                setBoldText(tv_data_qa, false);
                searchType = 0;
                break;
            case R.id.tv_data_qa:
                setBoldText(tv_data_circle, false);
                setBoldText(tv_data_qa, true);
                searchType = 1;
                break;
            case R.id.tv_search:
                // search stays "" when getText is null, so the blank check below covers that case
                // too.
                String search = "";
                if (et_search.getText() != null) {
                    search = et_search.getText().toString();
                }
                // A blank query shows the prompt toast and returns before any page is opened.
                if (StringUtils.isBlank(search)) {
                    showMsg(getResources().getString(R.string.input_search_search));
                    return;
                }
                // The two branches differ only in pageIndex, which FragmentActivity uses to choose
                // the circle list (0) or the QA list (1). No ClassID extra is sent, so the list it
                // opens gets a null class ID.
                if (searchType == 0) {
                    Intent intent = new Intent(context, FragmentActivity.class);
                    intent.putExtra("pageIndex", 0);
                    intent.putExtra("key", search);
                    intent.putExtra("title", search);
                    context.startActivity(intent);
                } else if (searchType == 1) {
                    Intent intent = new Intent(context, FragmentActivity.class);
                    intent.putExtra("pageIndex", 1);
                    intent.putExtra("key", search);
                    intent.putExtra("title", search);
                    context.startActivity(intent);
                }

                break;
        }
    }

    /**
     * Works on either tab. It sets both the fake-bold paint and the selected state, so selector
     * resources follow the choice.
     */
    private void setBoldText(TextView textView, boolean selected) {
        textView.getPaint().setFakeBoldText(selected);
        textView.setSelected(selected);
    }

    private void showMsg(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result returns early; an OK result also does nothing further.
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
