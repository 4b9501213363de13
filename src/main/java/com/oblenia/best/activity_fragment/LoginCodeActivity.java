/*
 * Second step of quick login: shows the phone number it was given, then starts a 120-second
 * countdown that keeps the resend link unclickable until it ends. The login button is enabled only
 * while the code view holds a complete code. Login sends the phone and code. On state "0", it
 * takes uid and pwd from the server reply, stores them with a fresh ts in the application object,
 * sets a result, saves the user, registers the alias, and posts a LoginSuccessEvent before
 * finishing. pDialog is shared: showWait creates it and each response callback dismisses it.
 */
package com.oblenia.best.activity_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.oblenia.best.R;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.event.LoginSuccessEvent;
import com.oblenia.best.manager.SQLHelper;
import com.oblenia.best.model.BaseResult;
import com.oblenia.best.model.CodeLoginResult;
import com.oblenia.best.receiver.TagAliasOperatorHelper;
import com.oblenia.best.util.HttpRequest;
import com.oblenia.best.util.JsonUtils;
import com.oblenia.best.util.Util;
import com.oblenia.best.view.VerificationCodeView;
import com.oblenia.best.widget.CustomTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.ui.BottomMenuView;
import zuo.biao.library.util.Json;
import zuo.biao.library.util.TimeUtil;

/**
 * 快捷登录验证码输入
 */
public class LoginCodeActivity extends BaseActivity implements View.OnClickListener, BottomMenuView.OnBottomMenuItemClickListener {

    /**获取启动这个Activity的Intent的方法
     * @param context
     * @param phoneNum
     * @return
     */
    public static Intent createIntent(Context context, String phoneNum,int postion,String url) {
        // All three extras are read back in onCreate under the same keys.
        return new Intent(context, LoginCodeActivity.class)
                .putExtra("INTENT_ID", phoneNum)//直接传值
                .putExtra(MENU_POSITION,postion)
                .putExtra(INTENT_URL,url);
    }
    public static final int LOGIN_CODE = 0;

    private JPApplication application;

    private String phone,verificationCode,url;
    public static final String MENU_POSITION = "MENU_POSITION";
    public static final String INTENT_URL = "INTENT_URL";
    private SweetAlertDialog pDialog;
    private int postion = 0;
    private String ts="",uid="",pwd="";
    private TimeCount time;
    private CustomTextView tvPhone;
    private CustomTextView tvLogin, tvNoGetCode, tvResetCode;
    private VerificationCodeView verificationCodeView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_code_activity);
        application = (JPApplication) getApplication();
        url = getIntent().getStringExtra(INTENT_URL);
        postion = getIntent().getIntExtra(MENU_POSITION,0);
        // phone is null if the launcher omitted INTENT_ID; it is shown as is and later sent with
        // the login request.
        phone = getIntent().getStringExtra("INTENT_ID");

        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        super.initView();
        tvPhone = (CustomTextView) findViewById(R.id.tv_phone);
        // These three views are given this activity as listener, and its onClick switch handles
        // exactly their ids.
        tvNoGetCode = (CustomTextView) findViewById(R.id.tv_no_get_code, this);
        tvResetCode = (CustomTextView) findViewById(R.id.tv_reset_code, this);
        tvLogin = (CustomTextView) findViewById(R.id.tv_login, this);
        verificationCodeView = (VerificationCodeView) findViewById(R.id.verification_code_view);
        verificationCodeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onComplete(String content) {
                // verificationCode holds a value only after onComplete, and that value is what the
                // login request sends.
                verificationCode = content;
                tvLogin.setBackgroundColor(Color.parseColor("#6c59e8"));
                tvLogin.setEnabled(true);
            }

            @Override
            public void onAfterInput(String text) {
                // Any length other than 6, such as after deleting one digit, clears the stored
                // code and disables login again.
                if (text.length() != 6) {
                    verificationCode = "";
                    tvLogin.setBackgroundColor(Color.parseColor("#666666"));
                    tvLogin.setEnabled(false);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        tvPhone.setText(phone);
        // The countdown runs 120000 ms in 1000 ms ticks. Integer division in onTick means 59400 ms
        // remaining displays as 59.
        time = new TimeCount(120000, 1000);
        time.start();
    }

    @Override
    public void initEvent() {
        super.initEvent();

    }
    private void toast(String str){
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
    /**
     * 相应点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // showWait replaces pDialog, and the callback dismisses whichever dialog is
                // current.
                showWait(getString(R.string.wait_login));
                HttpRequest.loginCode(0, new HttpManager.OnHttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        if (pDialog != null)
                            pDialog.dismiss();
                        List<CodeLoginResult> list = Json.parseArray(resultJson + "", CodeLoginResult.class);
                        // The first parsed element, or null when the reply is empty or unparsable,
                        // which leads to the no_data toast.
                        CodeLoginResult result = list != null && !list.isEmpty() ? list.get(0) : null;
                        if (result != null) {
                            if (result.State.equals("0")) {
                                // ts is taken when the reply arrives; it was not part of the
                                // request.
                                ts = TimeUtil.getTS();
                                uid = result.Data.uid;
                                pwd = result.Data.pwd;
                                application.setPwd(pwd);
                                application.setUid(uid);
                                application.setTs(ts);
                                Intent intent = new Intent();
                                // The URL is rewritten by getUrlParams before it goes into both
                                // the result intent and the posted event.
                                url =application.getUrlParams(url);
                                intent.putExtra(INTENT_URL, url);
                                intent.putExtra(MENU_POSITION, postion);
                                setResult(RESULT_OK, intent);
                                SQLHelper sqlHelper = new SQLHelper(context);
                                sqlHelper.insertUser(uid, pwd);

                                try {
                                    final TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                                    tagAliasBean.action = 2;
                                    tagAliasBean.alias = uid;
                                    tagAliasBean.isAliasAction = true;
                                    TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
                                }
                                catch (Exception e1){
                                }

                                // The event carries the same position and URL as the result
                                // intent, for subscribers that do not get onActivityResult.
                                EventBus.getDefault().post(new LoginSuccessEvent(postion,url));
                                finish();


                            } else {
                                toast(result.ErrMsg);
                            }
                        } else
                            toast(getString(R.string.no_data));
                    }
                }, phone, verificationCode);
                break;
            case R.id.tv_no_get_code:
                toast(getString(R.string.tip_no_get_code));
                break;
            case R.id.tv_reset_code:
                // The number is checked before any request. An invalid number shows a long toast
                // and opens no wait dialog.
                if (Util.isMobileNO(phone)) {
                    showWait(getString(R.string.wait_get_code));
                    HttpRequest.getPhoneCode(0, new HttpManager.OnHttpResponseListener() {
                        @Override
                        public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                            if (pDialog != null)
                                pDialog.dismiss();
                            List<BaseResult> arr = Json.parseArray(resultJson + "", BaseResult.class);
                            BaseResult result = arr != null && arr.size() > 0 ? arr.get(0) : null;
                            if (result != null) {
                                // Only a "0" state produces a toast; any other state closes the
                                // dialog silently.
                                if (result.getState().equals("0")) {
                                    toast(getString(R.string.send_code_success));
                                }
                            } else
                                toast(getString(R.string.no_data));
                        }
                    }, phone);
                } else
                    Toast.makeText(this, R.string.error_phone, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel stops further ticks, and calling onFinish directly resets the link text and makes
        // it clickable again.
        time.cancel();
        time.onFinish();
        time = null;
    }

    /**
     * 倒计时
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // The resend link stays unclickable on every tick, and onFinish makes it clickable
            // again.
            tvResetCode.setClickable(false);
            tvResetCode.setText(Html.fromHtml("<u>" + millisUntilFinished / 1000 + getString(R.string.s_regain_code) + "</u>"));
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tvResetCode.setText(getString(R.string.again_send_code));
            tvResetCode.setClickable(true);
        }
    }

    private void showWait(String str) {
        // A progress-style dialog titled with the given text.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText(str).setBackground(true);
        pDialog.show();
    }

    @Override
    public Activity getActivity() {
        return LoginCodeActivity.this;
    }

    /**底部按钮列表的点击事件
     */
    @Override
    public void onBottomMenuItemClick(int position) {
        switch (position) {
            case 0:
                break;
            default:
                break;
        }
    }


    @Override
    protected boolean enableSliding() {
        // Swipe-to-close is turned off for this screen.
        return false;
    }

}
