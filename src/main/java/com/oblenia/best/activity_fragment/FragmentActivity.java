/*
 * Hosts one list fragment chosen by the pageIndex extra and owns the floating copy button those
 * lists use. onCreate binds MainService and then builds the views. When the binder connects, the
 * service is stored and asked to start location, and onDestroy unbinds it. initView reads the
 * title, class ID and key extras and puts a circle list (index 0) or DataQAListFragment (index 1)
 * into fragment_container. showCopy positions tv_copy and stores the text, and a tap on tv_copy
 * puts that text on the clipboard and hides the button. The video player gets the back key first.
 */
package com.oblenia.best.activity_fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.oblenia.best.R;
import com.oblenia.best.service.MainService;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;

public class FragmentActivity extends BaseActivity implements OnBottomDragListener{
    private static final String TAG = "SettingActivity";

    private TextView page_title;

    private int pageIndex = 0;


    public static Intent createIntent(Context context) {
        return new Intent(context, FragmentActivity.class);
    }

    private MainService mainService;

    private void initService() {
        Intent serviceIntent = new Intent().setClass(this, MainService.class);
        // BIND_AUTO_CREATE starts the service if needed; the connection arrives asynchronously, so
        // mainService is null until onServiceConnected runs.
        bindService(serviceIntent, mConnection, BIND_AUTO_CREATE);// 绑定服务
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only if MainService's onBind returns a MsgBinder.
            MainService.MsgBinder binder = (MainService.MsgBinder) service;
            mainService = binder.getService();
            mainService.initLocation();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Returns null until the service has connected.
     */
    public MainService getMainService() {
        return mainService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity, this);

        initService();
        canScrollClose = true;

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();

        page_title = (TextView) findViewById(R.id.page_title);
        // A missing extra gives 0, the circle list.
        pageIndex = getIntent().getIntExtra("pageIndex",0);
        String classId = getIntent().getStringExtra("ClassID");
        String title = getIntent().getStringExtra("title");
        // A null or empty title keeps the title from the layout.
        if(title!=null && !title.equals("")){
            page_title.setText(title);
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        String search_key = getIntent().getStringExtra("key");
        switch (pageIndex){
            case 0:
                // Only the circle fragment gets this activity, which it can use for the copy
                // popup; the QA fragment is built without one.
                fragmentTransaction.replace(R.id.fragment_container, DataCircleListFragmentV2.createInstance(classId,search_key,null,this));
                fragmentTransaction.commit();
                break;
            case 1:
                fragmentTransaction.replace(R.id.fragment_container, DataQAListFragment.createInstance(classId,search_key));
                fragmentTransaction.commit();
                break;
            // Any other index commits nothing and leaves the container empty.
            default:break;
        }

        tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                // Copies copyText, which the last showCopy stored; it is "" before any showCopy.
                clipboardManager.setText(copyText);
                Toast.makeText(context, "内容已复制", Toast.LENGTH_SHORT).show();
                tv_copy.setVisibility(View.GONE);
            }
        });
        // showCopy centres the button using screenWidth; the 200 and 300 margins are only a
        // starting position until showCopy recomputes them.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_copy.getLayoutParams();
        layoutParams.leftMargin=200;
        layoutParams.topMargin=300;
        tv_copy.setLayoutParams(layoutParams);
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
        finish();
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with bindService in onCreate, so the binding ends with the activity.
        unbindService(mConnection);
    }

    @Override
    public void onBackPressed() {
        // When the video player takes the back press, the activity stays open.
        if (JZVideoPlayer.backPress()) {

            return;
        }
        super.onBackPressed();
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On back-key release the player goes first and setStatusBar(true) is called; otherwise
        // the activity finishes. Both paths return true, so the base class never sees the back
        // key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (JZVideoPlayer.backPress()) {
                    setStatusBar(true);
                    return true;
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * State for the copy popup, shared by initView, showCopy and the tv_copy click listener;
     * statusBarHeight is never changed from 0 in this class.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int statusBarHeight = 0;
    private String copyText = "";
    private TextView tv_copy;

    /**
     * x is ignored: the button is centred horizontally, so screenWidth 1080 and width 200 give
     * leftMargin 440. It sits just above the clicked view: y 500, height 80 and statusBarHeight 0
     * give topMargin 420. A negative top is clamped to 0.
     */
    public void showCopy(String content, int x, int y) {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_copy.getLayoutParams();
        layoutParams.leftMargin=(screenWidth-tv_copy.getWidth())/2;
        int top = (y - tv_copy.getHeight()-statusBarHeight);
        if(top<0){
            top=0;
        }
        layoutParams.topMargin=top;

        tv_copy.setLayoutParams(layoutParams);
        this.copyText = content;
        tv_copy.setVisibility(View.VISIBLE);
    }

    public void hideCopy(){
        tv_copy.setVisibility(View.GONE);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

}
