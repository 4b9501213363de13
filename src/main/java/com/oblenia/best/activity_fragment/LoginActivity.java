/*
 * Collects an account and password, hashes the password, and sends a login request whose JSON
 * reply arrives in this activity's onHttpResponse. checkLogin fills the ts, uid and purepwd
 * fields, and the reply handler reads them back, so a request must be sent before any reply is
 * handled. When the first result has state "0", the plain password, uid and ts go into the
 * application object. A result intent is then set with the rewritten URL and menu position from
 * the launch intent, the user is saved through SQLHelper, the uid is registered as a push alias,
 * and the activity finishes.
 */
package com.oblenia.best.activity_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.oblenia.best.R;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.manager.SQLHelper;
import com.oblenia.best.model.BaseResult;
import com.oblenia.best.receiver.TagAliasOperatorHelper;
import com.oblenia.best.util.HttpRequest;

import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.ui.BottomMenuView;
import zuo.biao.library.util.Json;
import zuo.biao.library.util.MD5Util;
import zuo.biao.library.util.StringUtils;
import zuo.biao.library.util.TimeUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener, BottomMenuView.OnBottomMenuItemClickListener, HttpManager.OnHttpResponseListener {

    public static final String TAG = "LoginActivity";

    /**获取启动这个Activity的Intent的方法
     * @param context
     * @param phoneNum
     * @return
     */
    public static Intent createIntent(Context context, long phoneNum) {
        // onCreate reads only INTENT_URL and MENU_POSITION, which this intent does not set, so
        // they fall back to null and 0.
        return new Intent(context, LoginActivity.class)
                .putExtra("INTENT_ID", phoneNum);//直接传值
    }
    public static final int LOGIN_CODE = 0;
    /**切换界面回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
    }

    private JPApplication application;

    private EditText et_account,et_pwd;
    private Button btn_login;
    private List<BaseResult> baseList=null;
    private String url;
    public static final String MENU_POSITION = "MENU_POSITION";
    public static final String INTENT_URL = "INTENT_URL";
    private int postion = 0;
    /**
     * pwd ends up holding the hash that is sent, while purepwd keeps the typed text; both are
     * overwritten on every attempt.
     */
    private String ts="",uid="",pwd="",purepwd="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        application = (JPApplication) getApplication();
        url = getIntent().getStringExtra(INTENT_URL);
        // Defaults to 0 when the launcher gave no position.
        postion = getIntent().getIntExtra(MENU_POSITION,0);

        // initView must come before initEvent, because initEvent dereferences btn_login.
        initView();

        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        et_account = (EditText) findViewById(R.id.et_account);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn_login = (Button)findViewById(R.id.btn_login);
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initEvent() {
        super.initEvent();

        // The button goes straight to checkLogin; the activity's own onClick switch is not what
        // handles it.
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                checkLogin();

            }
        });
    }

    private void checkLogin() {
        // The timestamp is taken once so that the same ts goes into the hash, the request and the
        // application object.
        ts = TimeUtil.getTS();
        uid = et_account.getText().toString();
        pwd = et_pwd.getText().toString();
        purepwd = et_pwd.getText().toString();
        // A blank account or password only shows a toast and returns before any request is made.
        if (StringUtils.isBlank(uid)) {
            toast("手机号不能为空！");
            return;
        }

        if (StringUtils.isBlank(pwd)) {
            toast("密码不能为空！");
            return;
        }
        // For example, uid "13800000000", typed "abc" and ts T give "13800000000abc", then the
        // fixed string, then T, and MD5 of that whole string is sent. The hash therefore changes
        // on every attempt.
        pwd = uid +pwd+"YOUR_LOGIN_SALT"+ts;
        pwd= MD5Util.MD5(pwd);
        // Request code 1, with this activity as listener, so the reply comes back to
        // onHttpResponse below.
        HttpRequest.login(1, this, uid, pwd, ts);
    }
    private void toast(String str){
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
        // Appending "" turns a null reply into the text "null". A null or empty parsed list falls
        // through to the no_data toast.
        baseList = Json.parseArray(resultJson + "", BaseResult.class);
        System.out.println(resultJson);
        if (baseList != null && baseList.size() > 0) {
            // Only the first element's state decides success.
            String State = baseList.get(0).getState();
            if (State != null && State.equals("0")) {
                application.setPwd(purepwd);
                application.setUid(uid);
                application.setTs(ts);
                Intent intent = new Intent();
                // The caller receives the URL rewritten by getUrlParams, plus the position, with
                // RESULT_OK.
                url =application.getUrlParams(url);
                intent.putExtra(INTENT_URL, url);
                intent.putExtra(MENU_POSITION, postion);
                setResult(RESULT_OK, intent);
                SQLHelper sqlHelper = new SQLHelper(context);
                sqlHelper.insertUser(uid, purepwd);

                try {
                    final TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                    tagAliasBean.action = 2;
                    tagAliasBean.alias = uid;
                    tagAliasBean.isAliasAction = true;
                    // Any exception from alias registration is swallowed, so finish still runs.
                    TagAliasOperatorHelper.getInstance().handleAction(this.getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
                }
                catch (Exception e1){
                }
                // setResult was called before finish, so the result reaches the caller.
                finish();
            } else {
                toast(baseList.get(0).getErrMsg());
            }

        } else {
            toast(getString(R.string.no_data));
        }

    }
    /**相应点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                break;
            default:
                break;
        }
    }

    @Override
    public Activity getActivity() {
        return LoginActivity.this;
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

    @Override
    public void finish() {
        super.finish();
    }

}
