/*
 * Login screen with two paths, an SMS code sent to a phone number and WeChat authorization, both
 * refused until the agreement checkbox is ticked, plus a banner of three local images. The SMS
 * path requests a code and opens LoginCodeActivity with the target url, menu position and phone
 * number; when a LoginSuccessEvent arrives this screen returns those values as its result and
 * closes. The WeChat path sends an SDK auth request, gets the code back through RxBus, exchanges
 * it for a token, fetches the user profile and then logs in on the server. On success it stores
 * uid, pwd and ts in the application and in SQLHelper, sets a push alias, returns the url and
 * position and finishes. url, postion, pDialog, the ts/uid/pwd trio and rxBus are shared across
 * these callbacks.
 */
package com.oblenia.best.activity_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.oblenia.best.R;
import com.oblenia.best.RxBus.RxBus;
import com.oblenia.best.RxBus.RxBusResult;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.event.LoginSuccessEvent;
import com.oblenia.best.manager.SQLHelper;
import com.oblenia.best.model.BaseResult;
import com.oblenia.best.model.WxBaseResult;
import com.oblenia.best.model.WxUser;
import com.oblenia.best.receiver.TagAliasOperatorHelper;
import com.oblenia.best.util.HttpRequest;
import com.oblenia.best.util.JsonUtils;
import com.oblenia.best.util.Util;
import com.oblenia.best.view.WebViewActivity;
import com.oblenia.best.widget.CustomEditText;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.ui.BottomMenuView;
import zuo.biao.library.util.Json;
import zuo.biao.library.util.MD5Util;
import zuo.biao.library.util.StringUtils;
import zuo.biao.library.util.TimeUtil;

public class NewLoginActivity extends BaseActivity implements View.OnClickListener, BottomMenuView.OnBottomMenuItemClickListener, HttpManager.OnHttpResponseListener {


    /**
     * 启动这个Activity的Intent
     */
    public static Intent createIntent(Context context, long location) {
        // The id is put under "INTENT_ID" as a long; onCreate itself reads only INTENT_URL and
        // MENU_POSITION.
        return new Intent(context, NewLoginActivity.class)
                .putExtra("INTENT_ID", location);
    }

    /**
     * Request code passed with the SMS code request.
     */
    public static final int LOGIN_CODE = 0;
    /**
     * The same keys are used for the incoming extras, the extras forwarded to LoginCodeActivity
     * and the result intent.
     */
    public static final String INTENT_URL = "INTENT_URL";
    public static final String MENU_POSITION = "MENU_POSITION";

    private TextView tvGetCode;

    private CustomEditText customEditTextAccount;
    private ImageView imX;
    private LinearLayout llWechatLogin;
    private Banner banner;

    private CheckBox checkBox;

    private JPApplication application;

    /**
     * Read in onCreate, forwarded to LoginCodeActivity, and on WeChat success rewritten through
     * application.getUrlParams before it is returned.
     */
    private String url; // intent请求数据

    private TextView tvUser;
    private TextView tvPolicy;

    @Override
    protected boolean enableSliding() {
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Menu position from the starting intent, defaulting to 0 when absent; it is handed back
     * unchanged in the result.
     */
    private int postion = 0; //菜单判断

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_login_activity);
        application = (JPApplication) getApplication();
        url = getIntent().getStringExtra(INTENT_URL);
        postion = getIntent().getIntExtra(MENU_POSITION, 0);
        // Needed for handlerLoginSuccess to receive the event; onDestroy unregisters.
        EventBus.getDefault().register(NewLoginActivity.this);
        initView();
        initData();
        initEvent();
    }

    /**
     * Copied into images by initData; the Integer resource ids are what GlideImageLoader gets as
     * its path.
     */
    int[] bannerImageIds = new int[]{R.drawable.pic1, R.drawable.pic2, R.drawable.pic3};
    List<Integer> images = new ArrayList<>();

    @Override
    public void initView() { //初始化控件
        super.initView();
        customEditTextAccount = (CustomEditText) findViewById(R.id.et_account);
        imX = (ImageView) findViewById(R.id.im_x, this);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code, this);
        llWechatLogin = (LinearLayout) findViewById(R.id.ll_wechat_login, this);
        banner = (Banner) findViewById(R.id.banner);
        tvUser = (TextView) findViewById(R.id.tv_user, this);
        tvPolicy = (TextView) findViewById(R.id.tv_policy, this);
        checkBox = (CheckBox) findViewById(R.id.ck_image_pager);
    }

    @Override
    public void initData() {//必须调用
        super.initData();
        for (int i = 0; i < bannerImageIds.length; i++) {
            images.add(i, bannerImageIds[i]);
        }
        banner.setBannerStyle(0);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images);

        // Started only after the image list and the loader are set.
        banner.start();
    }

    class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Here path is one of the drawable resource ids from images.
            Glide.with(context).load(path).into(imageView); //用户可自定义图片加载框架
        }
    }

    @Override
    public void initEvent() {//必须调用
        super.initEvent();

        customEditTextAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field has text.
                if (s.length() > 0) {
                    imX.setVisibility(View.VISIBLE);
                } else {
                    imX.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shared by checkLogin and the WeChat login callback, which overwrites all three with server
     * values.
     */
    private String ts = "";
    private String uid = "";
    private String pwd = "";

    private void checkLogin() {

        // ts is refreshed before the checks, so even a call that stops on blank input updates it.
        ts = TimeUtil.getTS();
        if (StringUtils.isBlank(uid)) {
            toast("手机号不能为空！");
            return;
        }
        if (StringUtils.isBlank(pwd)) {
            toast("密码不能为空！");
            return;
        }
        String salt = "YOUR_LOGIN_SALT";
        // The digest input is uid, then password, then salt, then timestamp in that order, so the
        // same password gives a different hash for each ts.
        pwd = uid + pwd + salt + ts;
        pwd = MD5Util.md5(pwd);

    }

    private void toast(String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_x:
                customEditTextAccount.setText("");
                imX.setVisibility(View.GONE);
                break;
            case R.id.tv_get_code: //获取短信验证码
                // Neither login path starts until the agreement checkbox is ticked.
                if (!checkBox.isChecked()) {
                    showShortToast("请查看用户协议和隐私政策");
                    return;
                }
                // The number is checked with Util.isMobileNO before any request; otherwise a long
                // toast reports the error.
                if (Util.isMobileNO(customEditTextAccount.getText().toString())) {
                    showWait(getString(R.string.wait_get_code));
                    HttpRequest.getPhoneCode(LOGIN_CODE, new HttpManager.OnHttpResponseListener() {
                        @Override
                        public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                            // The wait dialog is dismissed first, whatever the outcome.
                            if (pDialog != null) {
                                pDialog.dismiss();
                            }
                            List<BaseResult> arr = Json.parseArray(resultJson + "", BaseResult.class);
                            BaseResult result = arr != null && arr.size() > 0 ? arr.get(0) : null;
                            if (result != null) {
                                // Only state "0" counts as sent and opens the code screen; any
                                // other state closes the dialog without a message.
                                if (result.getState().equals("0")) {
                                    toast(getString(R.string.send_code_success));
                                    Intent intent = new Intent(context, LoginCodeActivity.class);
                                    intent.putExtra(INTENT_URL,url);
                                    intent.putExtra(MENU_POSITION,postion);
                                    // Unlike createIntent, the phone number goes under "INTENT_ID"
                                    // as a String.
                                    intent.putExtra("INTENT_ID", customEditTextAccount.getText().toString());
                                    startActivity(intent);
                                }
                            } else {
                                toast(getString(R.string.no_data));
                            }
                        }
                    }, customEditTextAccount.getText().toString());
                } else {
                    Toast.makeText(this, R.string.error_phone, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_wechat_login: //微信登录
                if (!checkBox.isChecked()) {
                    showShortToast("请查看用户协议和隐私政策");
                    return;
                }
                checkLoginWX();
                break;

            case R.id.tv_user: //用户协议
                // Opens the user agreement page in WebViewActivity, with its address under
                // INTENT_URL.
                Intent instent = new Intent(context, WebViewActivity.class);
                instent.putExtra("INTENT_TITLE", "用户协议");
                instent.putExtra(INTENT_URL, "https://portal.example/H5/UserAgreement.aspx");
                startActivity(instent);
                break;
            case R.id.tv_policy: //隐私政策
                // Opens the privacy policy page the same way.
                Intent policyIntent = new Intent(context, WebViewActivity.class);
                policyIntent.putExtra("INTENT_TITLE", "隐私政策");
                policyIntent.putExtra(INTENT_URL, "https://portal.example/H5/UserPrivacy.aspx");
                startActivity(policyIntent);
                break;
        }
    }

    @Override
    public void onBottomMenuItemClick(int position) {

    }

    private SweetAlertDialog pDialog;

    private void showWait(String str) {
        // Each call creates a new dialog in pDialog; the dismiss calls elsewhere check for null
        // because pDialog stays null until the first call.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText(str).setBackground(true);
        pDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerLoginSuccess(LoginSuccessEvent loginSuccessEvent) {
        // Hands the url and position carried by the event back to the caller before closing.
        setResult(RESULT_OK, new Intent().putExtra(INTENT_URL, loginSuccessEvent.url).putExtra(MENU_POSITION, loginSuccessEvent.position));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(NewLoginActivity.this);
        // Releases the RxBus subscription if the WeChat flow set one up.
        releaseRXBUS();
    }

    // 获取access_token的网络请求
    private void getAccess_token(String code) {
        // The wait dialog is closed before the token exchange starts.
        if (pDialog != null) {
            pDialog.dismiss();
        }
        // The OAuth2 token request is built from the app id, the app secret and the authorization
        // code.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + APP_ID + "&secret=" + APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
        HttpManager.getInstance().get(null, url, 1, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                String openId = JsonUtils.getValue(resultJson, "openid");
                String access_token = JsonUtils.getValue(resultJson, "access_token");
                // A blank token stops the flow with a toast; otherwise the token and openid go on
                // to getUserMesg.
                if (StringUtils.isBlank(access_token)) {
                    toast(getString(R.string.no_data));
                    return;
                }
                getUserMesg(access_token, openId);
            }
        });
    }

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private RxBus rxBus;

    private void checkLoginWX() {
        // The SDK handle is created and the app id registered before checking whether WeChat is
        // installed.
        final IWXAPI mApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        mApi.registerApp(APP_ID);
        if (mApi.isWXAppInstalled()) {// isWXAppInstalled()方法判断手机上是否装有微信
            showWait(getString(R.string.wait_wechat_login));
            // After a 1500 ms delay the RxBus subscription is set up before sendReq, so a listener
            // exists when the code comes back.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initRXBUS();
                    final SendAuth.Req req = new SendAuth.Req();
                    // snsapi_userinfo asks for profile access, which getUserMesg later relies on.
                    req.scope = "snsapi_userinfo"; //用于向微信请求用户信息
                    req.state = "wechat_sdk_demo_test_neng";

                    mApi.sendReq(req);

                    if (pDialog != null) {
                        pDialog.dismiss();
                    }
                }
            }, 1500);
        } else {

            Toast.makeText(context, "您的手机还没有安装微信！", Toast.LENGTH_SHORT).show();
        }
    }

    private void initRXBUS() {
        rxBus = RxBus.getInstance();
        // The payload's toString is used as the authorization code, and the tags are cleared once
        // it has been handed on.
        rxBus.toObserverableOnMainThread("WxLogin", new RxBusResult() {
            @Override
            public void onRxBusResult(Object o) {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                getAccess_token(o.toString());

                if (rxBus != null) {
                    rxBus.cleanTags();
                }
            }
        });
    }

    /**
     * rxBus is set only by initRXBUS, so this does nothing if the WeChat flow never started.
     */
    private void releaseRXBUS() {
        if (rxBus != null) {
            rxBus.release();
        }
    }

    private void getUserMesg(String access_token, String openId) {
        final String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openId;
        HttpManager.getInstance().get(null, userInfoUrl, 1, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                // The RxBus subscription is no longer needed once the profile answer arrives.
                releaseRXBUS();
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                String openid = "";
                String unionid = "";
                String nickname = "";
                String headimgurl = "";
                try {
                    openid = JsonUtils.getValue(resultJson, "openid");
                    unionid = JsonUtils.getValue(resultJson, "unionid");
                    nickname = JsonUtils.getValue(resultJson, "nickname");
                    headimgurl = JsonUtils.getValue(resultJson, "headimgurl");

                    // wxUser is only printed here; the server call receives the four fields
                    // directly.
                    WxUser wxUser = new WxUser();
                    wxUser.setOpenid(openid);
                    wxUser.setUnionid(unionid);
                    wxUser.setNickname(nickname);
                    wxUser.setHeadimgurl(headimgurl);
                    System.out.println("===微信登录返回：" + JsonUtils.toJson(wxUser));
                    // Server login with the WeChat ids and profile, using request code 0.
                    HttpRequest.wechatLogin(0, new HttpManager.OnHttpResponseListener() {
                        @Override
                        public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                            List<WxBaseResult> arr = Json.parseArray(resultJson + "", WxBaseResult.class);
                            WxBaseResult result = arr != null && arr.size() > 0 ? arr.get(0) : null;
                            if (result != null) {
                                // State "0" is success; any other state shows the server's ErrMsg.
                                if (result.State.equals("0")) {
                                    // The uid and pwd come from the server, and ts is taken fresh
                                    // for this login.
                                    ts = TimeUtil.getTS();
                                    uid = result.Data.uid;
                                    pwd = result.Data.pwd;
                                    application.setPwd(pwd);
                                    application.setUid(uid);
                                    application.setTs(ts);
                                    Intent intent = new Intent();
                                    // url is rewritten by the application before it is put into
                                    // the result.
                                    url = application.getUrlParams(url);
                                    intent.putExtra(INTENT_URL,url);
                                    intent.putExtra(MENU_POSITION,postion);
                                    setResult(RESULT_OK,intent);
                                    // The credentials are also saved in the local database.
                                    new SQLHelper(context).insertUser(uid, pwd);
                                    try {
                                        // Sets the push alias to uid; any exception here is
                                        // ignored, so the screen still finishes.
                                        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                                        tagAliasBean.action = 2;
                                        tagAliasBean.alias = uid;
                                        tagAliasBean.isAliasAction = true;
                                        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
                                    } catch (Exception ex) {

                                    }
                                    // Called after setResult, so the caller receives the url and
                                    // position.
                                    finish();
                                } else {
                                    toast(result.ErrMsg);
                                }
                            } else {
                                toast(getString(R.string.no_data));
                            }
                        }
                    }, unionid, nickname, headimgurl, openid);
                } catch (Exception ex) {
                    // Any failure while reading or sending the profile is only printed, with no
                    // message to the user.
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Every request here uses its own anonymous listener, so this method has nothing to handle.
     */
    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {

    }
}
