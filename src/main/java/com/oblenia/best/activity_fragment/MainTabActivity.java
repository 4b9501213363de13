/*
 * Runs the app's bottom-tab screen, building its tabs at runtime from a JSON menu passed in the
 * launching intent and showing each tab as either a WebViewFragment or a NewCircleFragment.
 * onCreate registers with EventBus, finds the views, parses the menu (initData, then autoLogin,
 * setMenu and handleMessage), binds MainService and registers a receiver for "com.jp.cmd"
 * broadcasts. Web fragments are kept in fragmentMap under their position as a string, so the
 * top-bar buttons, broadcasts, refresh events and the service connection can reach them later. Tab
 * changes arrive from taps, EventBus events, push extras and broadcasts; the last two are posted
 * through viewHandler. Tabs 2, 3 and 4 need a login, which goes through NewLoginActivity and comes
 * back in onActivityResult.
 */
package com.oblenia.best.activity_fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.laojiang.imagepickers.ImagePicker;
import com.laojiang.imagepickers.data.ImagePickType;
import com.laojiang.imagepickers.data.MediaDataBean;
import com.laojiang.imagepickers.utils.GlideImagePickerDisplayer;
import com.oblenia.best.R;
import com.oblenia.best.activity.PostImagesActivity;
import com.oblenia.best.application.Conf;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.event.LogOutEvent;
import com.oblenia.best.event.RefreshWebFragmentEvent;
import com.oblenia.best.event.SelectTabEvent;
import com.oblenia.best.event.UpdateNavBadgeEvent;
import com.oblenia.best.event.ViewScrollEvent;
import com.oblenia.best.interfaces.OnObservableScrollViewListener;
import com.oblenia.best.manager.SQLHelper;
import com.oblenia.best.model.BdAddress;
import com.oblenia.best.model.Menu;
import com.oblenia.best.model.MenuData;
import com.oblenia.best.model.MenuResult;
import com.oblenia.best.receiver.TagAliasOperatorHelper;
import com.oblenia.best.service.MainService;
import com.oblenia.best.util.WxUtil;
import com.oblenia.best.view.WebViewActivity;
import com.oblenia.best.view.WebViewFragment;
import com.oblenia.best.widget.UrlImageView;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import zuo.biao.library.base.BaseBottomTabActivity;
import zuo.biao.library.util.DataKeeper;
import zuo.biao.library.util.Json;
import zuo.biao.library.util.StringUtils;
import zuo.biao.library.util.TimeUtil;

public class MainTabActivity extends BaseBottomTabActivity implements OnObservableScrollViewListener {

    private JPApplication application;
    private MainService mainService;
    private List<Menu> listMenu = new ArrayList<>();
    /**
     * Registered with the base class in initView; it gates tab positions 2, 3 and 4 behind
     * application.isLogin() and opens the login screen for them.
     */
    private BaseBottomTabActivity.ClickListener mClickListener = new ClickListener();
    private RelativeLayout rlBottomTabTopbar;

    public static final String INTENT_URL = "INTENT_URL";
    public static final String MENU_POSITION = "MENU_POSITION";
    public static final int LOGIN_CODE = 0;
    private List<MenuResult> menuList = new ArrayList<>();
    private RelativeLayout rl_main;
    private RelativeLayout.LayoutParams rlParams;
    private RelativeLayout relativeLayout;
    /**
     * Set only by handler message 100, so that initData shows the splash image again and reselects
     * tab 0 after reloading the menu.
     */
    private boolean needAlert = false;

    private ImageView mSplashItem_iv;
    private TextView tv_top_left;
    private TextView tv_top_right;
    private LinearLayout ll_menu;
    private LinearLayout ll_line;
    private LinearLayout ll_photo;
    private LinearLayout ll_album;
    private boolean callWather = false;

    /**
     * Scroll distance in pixels over which the transparent top bar fades to opaque.
     */
    private int mHeight = 500;
    /**
     * Static, so it outlives this instance; onDestroy clears it only when it still points at this
     * activity.
     */
    private static OnObservableScrollViewListener mOnObservableScrollViewListener;

    public static final String DATA = "data";
    private String uid;
    private String pwd;
    private String oldpwd;
    private String ts;

    /**
     * One inflated layout_menu view per menu item, built in setMenu; badge updates look up their
     * tv_num child by tab index.
     */
    private View[] vTabClickViews;
    /**
     * Row 0 holds each tab's icon and row 1 its title, in menu order, both passed to setMenuView.
     */
    private View[][] vTabSelectViews;
    /**
     * Keyed by position as a string ("0", "1", ...); only Type "A" tabs create a WebViewFragment,
     * so other positions have no entry.
     */
    private HashMap<String, WebViewFragment> fragmentMap = new HashMap<>();

    @Override
    public void onObservableScrollViewListener(int l, int t, int oldl, int oldt) {
        // At or above the top of the page, both the bar and the title are fully transparent.
        if (t <= 0) {
            rlBottomTabTopbar.setBackgroundColor(Color.argb(0, 247, 248, 248));
            tvBaseTitle.setTextColor(Color.argb(0, 247, 248, 248));

        } else if (t > 0 && t < mHeight) {
            // Alpha grows with scroll offset; for example t = 250 with mHeight 500 gives 250 / 500
            // * 255 = 127, about half opaque.
            rlBottomTabTopbar.setBackgroundColor(Color.argb((int) ((float) t / mHeight * 255), 247, 248, 248));
            tvBaseTitle.setTextColor(Color.argb((int) ((float) t / mHeight * 255), 247, 248, 248));
        } else {
            rlBottomTabTopbar.setBackgroundColor(Color.argb(255, 247, 248, 248));
            // Past mHeight the bar is fully opaque, and the title switches to the black color
            // resource instead of the bar color.
            tvBaseTitle.setTextColor(getResources().getColor(R.color.black));
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MainTabActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_activity);
        application = (JPApplication) getApplication();

        // Creates the API object from WXAPIFactory, registers it, and keeps it in the static
        // WxUtil.api field for use by other classes.
        WxUtil.api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WxUtil.api.registerApp("YOUR_WECHAT_APP_ID");

        // Enables the @Subscribe handlers below (logout, badge, refresh, tab select, scroll);
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        // initView must run before initData, because setMenu and selectTab use ll_menu,
        // rlBottomTabTopbar and relativeLayout, which are found there.
        initView();
        initData();
        initEvent();
        // Binding completes asynchronously, so fragments made before the connection get the
        // service in onServiceConnected instead.
        initService();
        getScreen();

        // 注册广播接收器以获取推送cmd
        msgReceiver = new MsgReceiver();
        // Only broadcasts with the "com.jp.cmd" action reach MsgReceiver; onDestroy unregisters
        // it.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.jp.cmd");
        registerReceiver(msgReceiver, mFilter);
    }

    /**
     * 自动登陆
     */
    private void autoLogin() {
        // Uses only the first row of the Users table; with no row, the application's uid, pwd and
        // ts keep their earlier values.
        SQLHelper sqlHelper = new SQLHelper(context);
        SQLiteDatabase sqLiteDatabase = sqlHelper.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select account,password from Users  ", null);
        if (cursor.moveToFirst()) {
            uid = cursor.getString(cursor.getColumnIndex("account"));
            oldpwd = cursor.getString(cursor.getColumnIndex("password"));
            pwd = cursor.getString(cursor.getColumnIndex("password"));
            // A new timestamp is taken on every call and stored together with the credentials.
            ts = TimeUtil.getTS();

            application.setPwd(pwd);
            application.setUid(uid);
            application.setTs(ts);
        }
        // Cursor and database are closed whether or not a row was found.
        cursor.close();
        sqLiteDatabase.close();
    }

    /**
     * 去掉启动图片
     */
    private void showMain() {
        // Called from the icon loading listener each time a tab icon finishes loading, so the
        // content appears once the tab bar has images.
        rl_main.setVisibility(View.VISIBLE);
        mSplashItem_iv.clearAnimation();
        mSplashItem_iv.setVisibility(View.GONE);
    }

    /**
     * 获得屏幕宽高
     */
    private void getScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Stored in static Conf fields, where other classes can read the full display size.
        Conf.screenWidth = screenWidth;
        Conf.screenHeight = screenHeight;
    }


    @Override
    public void initView() {
        super.initView();
        rlBottomTabTopbar = findViewById(R.id.rlBottomTabTopbar);
        relativeLayout = findViewById(R.id.rl);
        // The same LayoutParams object is kept, so the addRule calls in selectTab change the
        // content container's position in place.
        rlParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        exitAnim = R.anim.bottom_push_out;
        rl_main = findViewById(R.id.rl_main);
        tv_top_left = findViewById(R.id.tv_top_left);
        tv_top_right = findViewById(R.id.tv_top_right);
        ll_menu = findViewById(R.id.ll_menu);

        mSplashItem_iv = findViewById(R.id.splash_loading_item);
        mSplashItem_iv.clearAnimation();
        // The splash image starts hidden; initData shows it again only when needAlert is set.
        mSplashItem_iv.setVisibility(View.GONE);
        setClickListener(mClickListener);

        ll_line = findViewById(R.id.ll_line);
        ll_photo = findViewById(R.id.ll_photo);
        ll_album = findViewById(R.id.ll_album);
        ll_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera-only capture; the result comes back under request code 1001, and the
                // publish panel is closed right away.
                ImagePicker imagePicker = new ImagePicker.Builder()
                        //种类
                        .pickType(ImagePickType.ONLY_CAMERA)
                        .cachePath(DataKeeper.imagePath)
                        .displayer(new GlideImagePickerDisplayer()).needVideo(true)
                        .build();
                imagePicker.start(getActivity(), 1001, RESULT_OK);
                ll_line.setVisibility(View.GONE);
            }
        });
        ll_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi-select of up to 9 items without a camera entry, with videos allowed; it
                // uses the same request code 1001 as the camera, so both results share one branch
                // in onActivityResult.
                ImagePicker imagePicker = new ImagePicker.Builder()
                        //种类
                        .pickType(ImagePickType.MUTIL)
                        //最大选择图片数量
                        .maxNum(9)
                        .needCamera(false)
                        .cachePath(DataKeeper.imagePath)
                        .displayer(new GlideImagePickerDisplayer()).needVideo(true)
                        .build();
                imagePicker.start(getActivity(), 1001, RESULT_OK);
                ll_line.setVisibility(View.GONE);
            }
        });
        // Tapping the panel's backdrop dismisses it without starting a picker.
        ll_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_line.setVisibility(View.GONE);
            }
        });
    }

    public void setOnObservableScrollViewListener(OnObservableScrollViewListener onObservableScrollViewListener) {
        mOnObservableScrollViewListener = onObservableScrollViewListener;
    }

    /**
     * 展示发布框
     */
    public void showLine() {
        // Opens the publish panel; it closes again on a backdrop tap, after either option is
        // chosen, or on the back key.
        ll_line.setVisibility(View.VISIBLE);
    }

    /**
     * Tab positions that need a login, checked by ClickListener.onStartCheck.
     */
    private int checkSessionPostion = 2;
    private int checkSessionPostion2 = 3;
    private int checkSessionPostion3 = 4;


    @Override
    protected int[] getTabClickIds() {
        // Tab views come from setMenu through setMenuView, so no fixed id arrays are given here.
        return null;
    }

    @Override
    protected int[][] getTabSelectIds() {
        return null;
    }

    @Override
    protected Fragment getFragment(int position) {
        if (listMenu != null) {

            // Type "A" gets a web page fragment and any other type gets NewCircleFragment;
            // position must be within listMenu.
            if (listMenu.get(position).Type.equals("A")) {
                String url = listMenu.get(position).LinkURL;
                // Once a user id is set, the session parameters from getUrlParams are added to the
                // link before the fragment is created.
                if (!"".equals(application.getUid())) {
                    url = application.getUrlParams(url);
                }
                System.out.println("URL：" + url);
                WebViewFragment webViewFragment = WebViewFragment.createInstance(application, position, application.getUrlParams(url), webviewLoadingListener);
                // If the service is already bound, it is handed over now; otherwise
                // onServiceConnected gives it to every stored fragment later.
                if (mainService != null) {
                    webViewFragment.setMainService(mainService);
                }
                // Stored under the position string, so the top-bar buttons and the refresh
                // handlers can find this tab's fragment later.
                fragmentMap.put(position + "", webViewFragment);
                return webViewFragment;
            } else {
                return NewCircleFragment.createInstance();
            }
        }
        return null;
    }

    private WebViewFragment.WebviewLoadingListener webviewLoadingListener = new WebViewFragment.WebviewLoadingListener() {
        @Override
        public void onLoadingComplete(WebViewFragment webViewFragment) {
            // After a page loads, passes the city to the page's CallBack_GetCity function as a
            // quoted string, but only once the service is bound and a city is known.
            BdAddress bdAddress = application.getAddress();
            if (mainService != null && bdAddress.getRegCity() != null) {
                callWather = true;
                webViewFragment.callJS("javascript:CallBack_GetCity(\"" + bdAddress.getRegCity() + "\")");
            }
        }

        @Override
        public void onLoading(WebViewFragment webViewFragment, int process) {
        }
    };

    @Override
    protected void selectTab(int position) {

        // Position 2 hides the bar first; the ShowTopBar switch below can override this.
        rlBottomTabTopbar.setVisibility(position == 2 ? View.GONE : View.VISIBLE);

        // Tab 0 shows the app name; every other tab shows its menu title.
        if (position == 0) {
            tvBaseTitle.setText(getResources().getString(R.string.app_name));
        } else {
            if (listMenu != null && listMenu.size() > 0) {
                tvBaseTitle.setText(listMenu.get(position).Title);

            }
        }

        if (listMenu != null) {
            final Menu menu = listMenu.get(position);
            if (menu != null) {
                // An unknown ShowTopBar value matches no case and leaves the bar as set above.
                switch (menu.ShowTopBar) {//0 嵌入  1非嵌入 2透明带动画
                    case "0"://嵌入式
                        rlBottomTabTopbar.setVisibility(View.GONE);
                        tvBaseTitle.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case "1"://非嵌入式
                        // Non-embedded mode puts the content container below the bar.
                        rlParams.addRule(RelativeLayout.BELOW, R.id.rlBottomTabTopbar);
                        rlBottomTabTopbar.setVisibility(View.VISIBLE);
                        rlBottomTabTopbar.setBackgroundColor(getResources().getColor(R.color.activity_bg));
                        tvBaseTitle.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case "2"://透明渐变
                        // An anchor of 0 removes the BELOW rule, so the content slides under the
                        // transparent bar, which then fades in through scroll events.
                        rlParams.addRule(RelativeLayout.BELOW, 0);
                        rlBottomTabTopbar.setVisibility(View.VISIBLE);
                        rlBottomTabTopbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                        tvBaseTitle.setTextColor(getResources().getColor(R.color.transparent));
                        // Makes scroll events from handlerViewScroll drive this activity's fade
                        // effect.
                        setOnObservableScrollViewListener(this);
                        break;
                }
                // The application URL follows the selected tab's link, but only when the link is
                // non-empty.
                if (!TextUtils.isEmpty(menu.LinkURL)) {
                    application.setUrl(menu.LinkURL);
                }
                // The left button shows only with a non-blank label; its click runs TopLeftFunc as
                // JavaScript in this position's web fragment, found at click time.
                if (StringUtils.isBlank(menu.TopLeftBtn)) {
                    tv_top_left.setVisibility(View.GONE);
                } else {
                    tv_top_left.setVisibility(View.VISIBLE);
                    tv_top_left.setText(menu.TopLeftBtn);
                    if (!StringUtils.isBlank(menu.TopLeftFunc)) {
                        tv_top_left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //调用js
                                WebViewFragment webViewFragment = fragmentMap.get(position + "");
                                webViewFragment.callJS("javascript:" + menu.TopLeftFunc);
                            }
                        });
                    }
                }
                // Mirrors the left button: a label from TopRightBtn, and a click that runs
                // TopRightFunc in this position's web fragment.
                if (StringUtils.isBlank(menu.TopRightBtn)) {
                    tv_top_right.setVisibility(View.GONE);
                } else {
                    tv_top_right.setVisibility(View.VISIBLE);
                    tv_top_right.setText(menu.TopRightBtn);
                    if (!StringUtils.isBlank(menu.TopRightFunc)) {
                        tv_top_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //调用js
                                WebViewFragment webViewFragment = fragmentMap.get(position + "");
                                webViewFragment.callJS("javascript:" + menu.TopRightFunc);
                            }
                        });
                    }
                }
            }
        }
    }


    private class ClickListener implements BaseBottomTabActivity.ClickListener {

        @Override
        public boolean onStartCheck(int position) {
            // Open positions always pass; for positions 2, 3 and 4 the result is the current login
            // state.
            return (position == checkSessionPostion || position == checkSessionPostion2 || position == checkSessionPostion3) ? application.isLogin() : true;

        }

        @Override
        public void onEndCheck(int position) {
            // Sends the target position and its link to the login screen, which hands them back so
            // onActivityResult can open that tab.
            Intent intent = new Intent(context, NewLoginActivity.class);
            intent.putExtra(MENU_POSITION, position);
            intent.putExtra(INTENT_URL, listMenu.get(position).LinkURL);
            getActivity().startActivityForResult(intent, LOGIN_CODE);
        }
    }

    //1.定义Handler
    @SuppressLint("HandlerLeak")
    Handler viewHandler = new Handler() {
        //2.重写消息处理方法
        @Override
        public void handleMessage(Message msg) {
            //判断发送过来的消息，然后解析出相应的消息值
            switch (msg.what) {
                // Messages 0 to 5 select that tab position; 100 reloads the menu with the splash
                // image; any other value is ignored.
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    selectFragment(msg.what);
                    break;
                case 100:
                    needAlert = true;
                    initData();
                    break;
            }
        }
    };

    public void sendViewCommand(int what) {
        // Posting through the handler delays the tab change until the current work on the
        // handler's thread has finished, for example while setMenu is still running.
        Message msg = viewHandler.obtainMessage(); // 获取一个Message
        msg.what = what;// 设置消息标示
        viewHandler.sendMessage(msg);//发送消息
    }


    @Override
    public void initData() {
        super.initData();
        // The splash image reappears only on a reload triggered by message 100.
        if (needAlert) {
            mSplashItem_iv.setVisibility(View.VISIBLE);
        }
        // Adding "" turns a missing extra into the text "null" instead of a null reference.
        menuList = Json.parseArray(getIntent().getStringExtra(DATA) + "", MenuResult.class);
        if (menuList != null && menuList.size() > 0) {
            // Login data, tab building and the storage permission request happen only when the
            // menu has at least one entry; only the first MenuResult is used.
            autoLogin();
            setMenu(menuList.get(0));
            getPermissions();
        }
        if (needAlert) {
            selectFragment(0);
        }
    }


    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode:" + requestCode + "resultCode:" + resultCode);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOGIN_CODE:
                    // The login screen returns the target link and position; the position defaults
                    // to 0 if it is missing.
                    String url = data.getStringExtra(INTENT_URL);
                    application.setUrl(url);
                    int menu_position = data.getIntExtra(MENU_POSITION, 0);
                    // Position 3 is only selected; any other position is treated as a web fragment
                    // and made to load the returned link.
                    if (menu_position == 3) {
                        selectFragment(menu_position);
                    } else {
                        WebViewFragment webViewFragment = (WebViewFragment) selectFragment(menu_position);
                        webViewFragment.setUrl(url);
                        webViewFragment.load();
                    }
                    break;

                case 1001:
                    //选择的多媒体文件
                    ArrayList<MediaDataBean> paths = data.getParcelableArrayListExtra("ImageBeans");
                    ArrayList<String> stringPath = new ArrayList<>();
                    for (int i = 0; i < paths.size(); i++) {
                        stringPath.add(paths.get(i).getMediaPath());
                    }
                    PostImagesActivity.startPostActivity(getActivity(), stringPath);
                    break;

                // Codes 125 and 126 each return one path under "diycamerapath", which is sent on
                // as a one-item list.
                case 125:
                    String diyCameraPath = data.getStringExtra("diycamerapath");

                    ArrayList<String> list = new ArrayList<>();
                    list.add(diyCameraPath);

                    PostImagesActivity.startPostActivity(getActivity(), list);
                    break;
                case 126:
                    String diyCameraPath2 = data.getStringExtra("diycamerapath");

                    ArrayList<String> list2 = new ArrayList<>();
                    list2.add(diyCameraPath2);

                    PostImagesActivity.startPostActivity(getActivity(), list2);
                    break;
            }
        } else if (requestCode == LOGIN_CODE) {
            // If the login is cancelled, the app falls back to tab 0.
            WebViewFragment webViewFragment = (WebViewFragment) selectFragment(0);
        }
    }


    private long firstTime = 0;

    @SuppressLint("MissingSuperCall")
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back handling order: the video player gets the key first, then an open publish
            // panel, then the double-press exit.
            if (JZVideoPlayer.backPress()) {
                setStatusBar(true);
                return true;
            }
            if (ll_line.getVisibility() == View.VISIBLE) {
                ll_line.setVisibility(View.GONE);
                return true;
            }
            long secondTime = System.currentTimeMillis();
            // For example, a first press at 10000 ms shows the toast and stores 10000; a second
            // press at 11500 (1500 ms later) exits, but one at 12500 (2500 ms later) shows the
            // toast again and restarts the window.
            if (secondTime - firstTime > 2000) {
                showShortToast("再按一次退出");
                firstTime = secondTime;
            } else {
                /**
                 * 点击返回桌面效果
                 */
                this.moveTaskToBack(false);
                System.exit(0);
            }
            return true;
        }
        // Keys other than back go to the base class.
        return super.onKeyUp(keyCode, event);

    }

    //设置菜单
    private void setMenu(MenuResult menuResult) {

        // Only the first MenuData entry is used: its version is recorded on the device info and
        // its items become the tabs; with no entries, listMenu keeps its earlier value.
        List<MenuData> menuDataList = menuResult.getData();
        if (menuDataList.size() > 0) {

            MenuData menuData = menuDataList.get(0);
            if (menuData != null) {
                application.getDeviceInfo().setMenuVersion(menuDataList.get(0).getVersion());
            }

            listMenu = menuDataList.get(0).MenuData;
        }
        // Stays -1 for an unknown ShowTopBar value, so the bar is left unchanged.
        int mode = -1;
        // Zero width with weight 1 makes all tabs share the bar's width equally.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        if (listMenu != null) {
            if (listMenu.size() > 0) {
                vTabClickViews = new View[listMenu.size()];
                vTabSelectViews = new View[2][listMenu.size()];
                // Cleared first, so that a reload through message 100 does not add the tabs a
                // second time.
                ll_menu.removeAllViews();

                // The first tab's ShowTopBar sets the bar's starting mode; selectTab applies each
                // tab's own mode later.
                switch (listMenu.get(0).ShowTopBar) {//0 嵌入  1非嵌入 2透明带动画
                    case "0"://嵌入式
                        mode = 0;
                        break;
                    case "1"://非嵌入式
                        mode = 1;
                        break;
                    case "2"://透明渐变
                        mode = 2;
                        break;
                }
                switch (mode) {
                    case 0:
                        rlBottomTabTopbar.setVisibility(View.GONE);
                        tvBaseTitle.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case 1:
                        RelativeLayout.LayoutParams rlParam = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                        rlParam.addRule(RelativeLayout.BELOW, R.id.rlBottomTabTopbar);
                        rlBottomTabTopbar.setVisibility(View.VISIBLE);
                        rlBottomTabTopbar.setBackgroundColor(getResources().getColor(R.color.activity_bg));
                        tvBaseTitle.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case 2:
                        rlBottomTabTopbar.setVisibility(View.VISIBLE);
                        setOnObservableScrollViewListener(this);
                        tvBaseTitle.setTextColor(getResources().getColor(R.color.transparent));
                        break;
                }
                for (int i = 0; i < listMenu.size(); i++) {
                    Menu menu = listMenu.get(i);
                    vTabClickViews[i] = inflater.inflate(R.layout.layout_menu, null);
                    UrlImageView iv = vTabClickViews[i].findViewById(R.id.iv_icon);
                    TextView tv = vTabClickViews[i].findViewById(R.id.tv_name);
                    vTabSelectViews[0][i] = iv;
                    vTabSelectViews[1][i] = tv;
                    vTabClickViews[i].setLayoutParams(param);
                    ll_menu.addView(vTabClickViews[i]);
                    // The index lets the icon loading listener tell whether this icon belongs to
                    // the tab that is currently selected.
                    iv.setMenuIndex(i);
                    iv.setUrlImageLoadingListener(mUrlImageLoadingListener);
                    iv.setSelectImageUrl(menu.IconOn);
                    iv.setNormalImageUrl(menu.IconOff);
                    tv.setText(menu.Title);
                }
                // Hands the built views to the base class, which handles selection and clicks.
                setMenuView(vTabClickViews, vTabSelectViews);
            }
        }
        // Runs after the tabs exist, so a tab index from a push extra has a tab to select.
        handleMessage();
    }


    private MsgReceiver msgReceiver;

    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "reload" reloads the fragment stored at position 3 if it exists; "changeBottomMenu"
            // selects the tab given in menuIndex.
            String cmd = intent.getStringExtra("cmd");
            if (cmd != null) {
                if (cmd.equals("reload")) {
                    if (fragmentMap != null && fragmentMap.get("3") != null)
                        fragmentMap.get("3").reload();
                } else if (cmd.equals("changeBottomMenu")) {
                    try {
                        String strIndex = intent.getStringExtra("menuIndex");
                        // A missing or non-numeric menuIndex throws, and the catch below ignores
                        // the broadcast.
                        int menuIndex = Integer.parseInt(strIndex);
                        sendViewCommand(menuIndex);
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    private UrlImageView.UrlImageLoadingListener mUrlImageLoadingListener = new UrlImageView.UrlImageLoadingListener() {
        @Override
        public void onLoadingComplete(UrlImageView urlImageView, int menuIndex) {
            // Icons load asynchronously, so the current tab's icon is marked selected once its
            // image arrives.
            if (getCurrentPosition() == menuIndex) {
                urlImageView.setSelected(true);
            }
            showMain();
        }
    };

    //获取MainService
    public MainService getMainService() {
        return mainService;
    }


    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Once bound, starts location and gives the service to every web fragment already
            // created.
            mainService = ((MainService.MsgBinder) service).getService();
            mainService.initLocation();
            for (String key : fragmentMap.keySet()) {
                WebViewFragment webViewFragment = fragmentMap.get(key);
                webViewFragment.setMainService(mainService);
            }
        }

    };

    private void initService() {
        Intent serviceIntent = new Intent().setClass(this, MainService.class);
        // BIND_AUTO_CREATE creates the service if needed; onDestroy unbinds it.
        bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    //退出登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerLogOut(LogOutEvent logOut) {

        // Clears the credentials in memory and stores an empty user, so autoLogin later reads
        // empty values.
        application.setPwd("");
        application.setUid("");
        application.setTs("");
        SQLHelper sqlHelper = new SQLHelper(context);
        sqlHelper.insertUser("", "");
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        // Sends an alias operation with an empty alias to TagAliasOperatorHelper.
        tagAliasBean.action = 3;
        tagAliasBean.alias = "";
        tagAliasBean.isAliasAction = true;
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);

        application.logout();

        // Afterwards opens login for tab 4, which needs listMenu to have at least five entries.
        Intent intent = new Intent(context, NewLoginActivity.class);
        intent.putExtra(MENU_POSITION, 4);
        intent.putExtra(INTENT_URL, listMenu.get(4).LinkURL);
        startActivityForResult(intent, LOGIN_CODE);
    }


    //更新底部导航角标
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerUpdateNavBadge(UpdateNavBadgeEvent updateNavBadgeEvent) {
        // The event index is 1-based; for example index 2 with qty "5" shows "5" on the second
        // tab's badge, and qty "0" hides that badge.
        if (updateNavBadgeEvent.index <= vTabClickViews.length && !updateNavBadgeEvent.qty.equals("0")) {
            TextView tv_num = (TextView) vTabClickViews[updateNavBadgeEvent.index - 1].findViewById(R.id.tv_num);
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText(updateNavBadgeEvent.qty);
        } else if (updateNavBadgeEvent.index <= vTabClickViews.length && updateNavBadgeEvent.qty.equals("0")) {
            TextView tv = (TextView) vTabClickViews[updateNavBadgeEvent.index - 1].findViewById(R.id.tv_num);
            tv.setVisibility(View.GONE);
        }
    }


    //刷新Fragment
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerRefreshFragment(RefreshWebFragmentEvent refreshWebFragment) {

        // Turns the 1-based event index into a tab position; for example index 3 becomes position
        // 2.
        int index = refreshWebFragment.index - 1;
        if (listMenu != null) {
            final Menu menu = listMenu.get(index);
            if (menu != null) {
                if (!TextUtils.isEmpty(menu.LinkURL)) {
                    application.setUrl(menu.LinkURL);
                }
            }
        }
        // Only positions 0, 1, 2 and 4 are reloaded, and only if their web fragment was created;
        // each reloads its own menu link.
        if (index == 4 && fragmentMap.get(index + "") != null) {
            fragmentMap.get(index + "").reload(listMenu.get(index).LinkURL);
        }

        if (index == 2 && fragmentMap.get(index + "") != null) {
            fragmentMap.get(index + "").reload(listMenu.get(index).LinkURL);
        }

        if (index == 1 && fragmentMap.get(index + "") != null) {
            fragmentMap.get(index + "").reload(listMenu.get(index).LinkURL);
        }

        if (index == 0 && fragmentMap.get(index + "") != null) {
            fragmentMap.get(index + "").reload(listMenu.get(index).LinkURL);
        }

    }


    //切换底部标签
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerSelectTab(SelectTabEvent selectTab) {
        // Unlike the badge and refresh events, this index is used as a 0-based position.
        selectFragment(selectTab.index);
    }


    //分发页面滚动事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerViewScroll(ViewScrollEvent viewScrollEvent) {
        if (mOnObservableScrollViewListener != null) {
            // Forwards the page's scroll offsets to the registered listener, which is set when a
            // transparent-mode tab is shown.
            mOnObservableScrollViewListener.onObservableScrollViewListener(viewScrollEvent.l, viewScrollEvent.t, viewScrollEvent.oldl, viewScrollEvent.oldt);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes each registration made in onCreate: EventBus, the static scroll listener, the
        // service binding and the receiver.
        EventBus.getDefault().unregister(this);// unregister
        if (mOnObservableScrollViewListener == this) {
            mOnObservableScrollViewListener = null;
        }
        unbindService(mConnection);
        if (msgReceiver != null) {
            unregisterReceiver(msgReceiver);
            msgReceiver = null;
        }
    }

    @Override
    protected boolean enableSliding() {
        // Turns off the base activity's sliding behaviour for this screen.
        return false;
    }

    @Override
    public Activity getActivity() {
        // Used as the launching activity for the pickers and the login screen.
        return this;
    }

    @Override
    public int getFragmentContainerResId() {
        // All tab fragments are placed in this container.
        return R.id.flMainTabFragmentContainer;
    }

    private void getPermissions() {
        // Asks for both read and write storage when read access is missing, with request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    private void handleMessage() {
        // Reads the push payload stored in the launch intent under "cn.jpush.android.EXTRA" as
        // JSON.
        if (null == getIntent()) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        try {

            JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
            json.keys();
            String key = json.optString("key");
            // A missing or non-numeric "Index" throws here, before any tab is selected; the catch
            // at the end ignores the whole payload.
            int index = Integer.parseInt(json.optString("Index"));

            sendViewCommand(index);
            // For the "AgentOrder" and "MyOrder" keys, the page also opens in WebViewActivity with
            // the payload's title and buttons; the URL is passed only when logged in, otherwise it
            // is empty.
            if (key.equals("AgentOrder") || key.equals("MyOrder")) {
                Intent intent1 = new Intent(context, WebViewActivity.class);
                intent1.putExtra("INTENT_TITLE", json.optString("Title"));
                intent1.putExtra("LeftBtn", json.optString("LeftBtn"));
                intent1.putExtra("LeftFunc", json.optString("LeftFunc"));
                intent1.putExtra("RightBtn", json.optString("RightBtn"));
                intent1.putExtra("RightFunc", json.optString("RightFunc"));
                intent1.putExtra("INTENT_URL", application.isLogin() ? application.getUrlParams(json.optString("URL")) : "");
                startActivity(intent1);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // A back press is used up by the video player when it handles it; otherwise the normal
        // back behaviour applies.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
