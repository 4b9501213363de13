/*
 * Shows a splash screen that reads a stored account from a local SQLite table, signs it, and
 * requests initialisation data with request code 1. onHttpResponse parses the reply, loads the
 * opening image, builds a slide banner when the stored slide version differs from the server's,
 * and creates a five-second countdown. The countdown starts only when no privacy dialog is
 * showing; otherwise the dialog's accept button starts it. When it ends, either the banner is
 * revealed and the new slide version saved, or MainTabActivity opens with the raw JSON in the
 * "data" extra. The skip label and the banner's start button also open MainTabActivity.
 */
package com.oblenia.best.activity_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.oblenia.best.R;
import com.oblenia.best.manager.SQLHelper;
import com.oblenia.best.model.MenuData;
import com.oblenia.best.model.MenuResult;
import com.oblenia.best.privacyview.AppUtil;
import com.oblenia.best.privacyview.PrivacyDialog;
import com.oblenia.best.privacyview.SPUtil;
import com.oblenia.best.util.HttpRequest;
import com.oblenia.best.view.WebViewActivity;
import com.tencent.android.tpush.XGPushConfig;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.ImageLoaderUtil;
import zuo.biao.library.util.Json;
import zuo.biao.library.util.MD5Util;
import zuo.biao.library.util.TimeUtil;

public class SplashActivity extends BaseActivity implements HttpManager.OnHttpResponseListener {
    private ImageView imAd;
    private TextView mCountDownTextView;
    private MyCountDownTimer mCountDownTimer;
    /**
     * Used both as the preference file name and as the key under which the last shown slide
     * version is saved.
     */
    private static final String IMAGE_VERSION = "image_version";
    private SharedPreferences commonSharePref;
    /**
     * Replaced by the parsed response; MyCountDownTimer reads its first entry, which exists
     * because the timer is only created after that entry is checked.
     */
    private List<MenuResult> menuResultList = new ArrayList<>();
    List<MenuData.ImageViewInfo> slideSlideImages;
    private RelativeLayout rlBanner;
    private RelativeLayout rlTop;
    private TextView tvStart;
    private Banner banner;
    /**
     * Raw response body, passed unchanged as the "data" extra on every path that opens
     * MainTabActivity.
     */
    private String jsonData;
    /**
     * Filled by requestHttp from the first stored user row; stays null when the table is empty,
     * which selects the guest request.
     */
    private String uid;
    /**
     * Ends up holding the MD5 digest built in requestHttp, not the stored password.
     */
    private String pwd;
    private String ts;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        commonSharePref = getSharedPreferences(IMAGE_VERSION, MODE_PRIVATE);
        imAd = findViewById(R.id.im_ad);
        rlBanner = findViewById(R.id.rl_banner);
        rlTop = findViewById(R.id.rl_top);
        tvStart = findViewById(R.id.tv_start);
        banner = findViewById(R.id.banner);
        mCountDownTextView = findViewById(R.id.start_skip_count_down);
        // Hidden until a usable response arrives, so skipping cannot happen before jsonData is
        // set.
        mCountDownTextView.setVisibility(View.GONE);
        mCountDownTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first keeps the timer's onFinish from opening MainTabActivity a
                // second time after this click.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                Intent intent = new Intent();
                intent.putExtra("data", jsonData);
                intent.setClass(SplashActivity.this, MainTabActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // tvStart only becomes visible on the last banner page, as set in initBanner.
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("data", jsonData);
                intent.setClass(SplashActivity.this, MainTabActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The request goes out before the privacy check, so the reply may arrive while the dialog
        // is still open.
        requestHttp();

        currentVersionCode = AppUtil.getAppVersionCode(this);
        // Defaults to 0L when nothing is stored, so a first launch never matches the current
        // version and shows the dialog.
        versionCode = (long) SPUtil.get(this, SP_VERSION_CODE, 0L);
        isCheckPrivacy = (boolean) SPUtil.get(this, SP_PRIVACY, false);

        // Consent counts only if it was accepted for this exact version code; after an update the
        // stored code differs and the dialog appears again.
        if (isCheckPrivacy && versionCode == currentVersionCode) {
            Toast.makeText(this, getString(R.string.confirmed), Toast.LENGTH_SHORT).show();
        } else {
            showPrivacy();
        }
    }

    private String SP_PRIVACY = "sp_privacy";
    private String SP_VERSION_CODE = "sp_version_code";

    private long versionCode;
    private long currentVersionCode;
    private boolean isCheckPrivacy = false;
    private CheckBox checkBox;
    private PrivacyDialog privacyDialog;

    /**
     * Shows the consent dialog with two tappable keywords that open WebViewActivity on the
     * agreement and policy pages; exit records refusal and closes the splash, enter records
     * consent and starts a waiting countdown.
     */
    private void showPrivacy() {
        final PrivacyDialog dialog = new PrivacyDialog(this);
        privacyDialog = dialog;
        TextView tvPrivacyTips = dialog.findViewById(R.id.tv_privacy_tips);
        TextView btnExit = dialog.findViewById(R.id.btn_exit);
        TextView btnEnter = dialog.findViewById(R.id.btn_enter);

        dialog.show();

        String content = getResources().getString(R.string.privacy_tips);
        String key1 = getResources().getString(R.string.privacy_tips_key1);
        String key2 = getResources().getString(R.string.privacy_tips_key2);

        // Only the first occurrence of each key is styled; both keys must occur in privacy_tips,
        // since indexOf returns -1 otherwise and setSpan rejects a negative start.
        int start1 = content.indexOf(key1);
        int start2 = content.indexOf(key2);

        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.colorBlue));
        // Each key gets colour, size and click spans over the same range; for example, a
        // 4-character key starting at index 10 is covered from 10 to 14.
        spannableString.setSpan(span1, start1, start1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.colorBlue));
        spannableString.setSpan(span2, start2, start2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        // The true flag makes 18 a dip size rather than pixels.
        AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(18, true);
        spannableString.setSpan(absoluteSizeSpan1, start1, start1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(18, true);
        spannableString.setSpan(absoluteSizeSpan2, start2, start2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Taps reach this span only because tvPrivacyTips gets LinkMovementMethod below.
        ClickableSpan clickableSpanLink1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去掉下划线
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("INTENT_TITLE", "用户协议");
                intent.putExtra("INTENT_URL", "https://app.example/H5/UserAgreement.aspx");
                startActivity(intent);
            }
        };

        spannableString.setSpan(clickableSpanLink1, start1, start1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpanLink2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去掉下划线
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("INTENT_TITLE", "隐私政策");
                intent.putExtra("INTENT_URL", "https://app.example/H5/UserPrivacy.aspx");
                startActivity(intent);
            }
        };

        spannableString.setSpan(clickableSpanLink2, start2, start2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        tvPrivacyTips.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明，否则会一直出现高亮
        // Without a movement method the TextView ignores touches on ClickableSpans.
        tvPrivacyTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyTips.setText(spannableString);


        //获取屏幕高宽
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // For a display 1080 px wide this gives a dialog 864 px wide.
        p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p);     //设置生效
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both buttons store the current version code so the answer is tied to this
                // version; exit stores false, so the dialog returns on the next launch.
                SPUtil.put(SplashActivity.this, SP_VERSION_CODE, currentVersionCode);
                SPUtil.put(SplashActivity.this, SP_PRIVACY, false);
                // Finishing here makes isFinishing true, which onHttpResponse checks before
                // starting the countdown.
                finish();
            }
        });

        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SPUtil.put(SplashActivity.this, SP_VERSION_CODE, currentVersionCode);
                SPUtil.put(SplashActivity.this, SP_PRIVACY, true);
                Toast.makeText(SplashActivity.this, getString(R.string.confirmed), Toast.LENGTH_SHORT).show();
                // The countdown waits for consent when the init data came first.
                if (mCountDownTimer != null) {
                    // Covers a reply that came before consent; if the reply comes later, the timer
                    // is still null here and onHttpResponse starts it because the dialog is no
                    // longer showing.
                    mCountDownTimer.start();
                }
            }
        });

    }

    private TextView tvUser;
    private TextView tvPolicy;

    /**
     * Banner image loader that hands each path, here a URL string from initBanner, to Glide.
     */
    public class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {

            Glide.with(context)
                    .load(path)
                    .into(imageView);
        }
    }


    /**
     * Configures the banner while it is still hidden; rlBanner only becomes visible in
     * MyCountDownTimer.onFinish. With auto play off the user pages by hand, and banner.start must
     * come after every setting.
     */
    public void initBanner(final List<String> mImgList) {
        //设置banner style 显示圆形指示器
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new MyLoader());
        //设置图片集合
        banner.setImages(mImgList);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置自动轮播，默认为true
        banner.isAutoPlay(false);
        //设置轮播时间
        banner.setDelayTime(1500);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // With three images, positions 0 and 1 hide the start button and position 2 shows
                // it; an empty list never matches, since size minus one is -1.
                if (position == mImgList.size() - 1) {
                    tvStart.setVisibility(View.VISIBLE);
                } else {
                    tvStart.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {


            }
        });
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * Builds the request credentials from the first Users row, then sends request code 1, answered
     * in onHttpResponse.
     */
    public void requestHttp() {
        String sql = "select account,password from Users  ";
        SQLHelper helper = new SQLHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        // Only the first row is used; with an empty table uid, pwd and ts stay null.
        if (cursor.moveToFirst()) {
            uid = cursor.getString(cursor.getColumnIndex("account"));
            pwd = cursor.getString(cursor.getColumnIndex("password"));
            ts = TimeUtil.getTS();
            // The digest input is account, stored password, a fixed key string and the timestamp
            // joined in that order; the same ts is sent with the request.
            pwd = uid + pwd + "YOUR_APP_KEY" + ts;
            pwd = MD5Util.MD5(pwd);
        }
        cursor.close();
        // The database is opened writable but only queried, and closed straight after reading.
        db.close();

        // Turns on debug logging in the push library.
        XGPushConfig.enableDebug(this, true);
        // The guest request sends "guest" with empty password and timestamp; both branches send
        // the same fixed "1080x1920" size string.
        if (TextUtils.isEmpty(uid)) {
            HttpRequest.getInitList(1, this, "guest", "", "",
                    "", "1080x1920");
        } else {
            HttpRequest.getInitList(1, this, uid, pwd, ts,
                    "", "1080x1920");
        }
    }

    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
        // Only request code 1, which requestHttp sends, is handled. A network error leaves
        // resultJson null, so it takes the no-data path below.
        if (requestCode == 1) {
            // Prefixing "" turns a null body into the text "null" instead of passing null to the
            // parser, whose result may still be null and is checked below.
            menuResultList = Json.parseArray("" + resultJson, MenuResult.class);
            jsonData = resultJson;
            // If the list or its first data entry is empty, the user is told and the splash
            // closes.
            if (menuResultList != null && menuResultList.size() > 0) {
                if (menuResultList.get(0).getData() != null &&
                        menuResultList.get(0).getData().size() > 0) {

                    if(!TextUtils.isEmpty(menuResultList.get(0)
                            .getData().get(0).OpenScreenImage)) {
                        ImageLoaderUtil.loadImage(imAd,  menuResultList.get(0)
                                .getData().get(0).OpenScreenImage);
                    }
                    // Slides are prepared only when the saved version differs from the server's
                    // OpenSlideVersion; the saved value defaults to the empty string when nothing
                    // is stored.
                    if (!commonSharePref.getString(IMAGE_VERSION, "")
                            .equals(menuResultList.get(0)
                                    .getData().get(0).OpenSlideVersion)) {
                        slideSlideImages = menuResultList.get(0).getData().get(0).slideSlideImages;
                        List<String> list = new ArrayList<>();
                        for (MenuData.ImageViewInfo imageViewInfo : slideSlideImages) {
                            list.add(imageViewInfo.imageURL);
                        }
                        initBanner(list);
                    }
                    mCountDownTextView.setVisibility(View.VISIBLE);
                    mCountDownTextView.setText("5s 跳过");
                    //"num s跳过"总共多少秒倒计时
                    //倒计时1000ms回调一次
                    mCountDownTimer = new MyCountDownTimer(5000, 1000);
                    // While the privacy dialog is open, btn_enter starts the countdown. A declined
                    // consent has finished the splash, and then nothing opens.
                    if (!isFinishing() && (privacyDialog == null || !privacyDialog.isShowing())) {
                        mCountDownTimer.start();
                    }
                    // Returning skips the no-data toast and finish below.
                    return;
                }
            }
            Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from starting an activity after this one is gone, and
        // dismissing the dialog avoids leaking its window.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Drives the skip label once per second and decides at the end whether to show the banner or
     * open the main screen.
     */
    class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Repeats the version test from onHttpResponse; on a mismatch it swaps the top area
            // for the banner and saves the new version, so the next launch goes straight to
            // MainTabActivity.
            if (!commonSharePref.getString(IMAGE_VERSION, "")
                    .equals(menuResultList.get(0)
                            .getData().get(0).OpenSlideVersion)) {
                rlBanner.setVisibility(View.VISIBLE);
                rlTop.setVisibility(View.GONE);
                commonSharePref.edit()
                        .putString(IMAGE_VERSION, menuResultList.get(0)
                                .getData().get(0).OpenSlideVersion)
                        .apply();
            } else {
                Intent intent = new Intent();
                intent.putExtra("data", jsonData);
                intent.setClass(SplashActivity.this, MainTabActivity.class);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 3998 ms shows "3s"; a final tick under 1000
            // ms gives 0 and leaves the previous text in place.
            long second = millisUntilFinished / 1000;
            if (second != 0) {
                mCountDownTextView.setText(second + "s 跳过");
            }
        }
    }
}
