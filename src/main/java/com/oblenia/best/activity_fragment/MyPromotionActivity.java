/*
 * Runs a goods promotion screen that fetches the goods' template list, then the chosen template's
 * pictures, share text and short URL, and lets the user switch between single picture, several
 * pictures, a four-picture grid, video and link modes. onCreate reads the goods id, template id
 * and type from the intent, registers on EventBus and binds MainService, through which picture
 * downloads run. Answers arrive in onHttpResponse keyed by request code: 1 for the template list,
 * 2 for the template content and 3 for a poster image, and binding the selected template row is
 * what sends request 2. Download and share actions store a shareType that the download listeners
 * read once files arrive, to choose between a toast, the share sheet or a prompt to open the
 * messaging app. The four-picture grid is turned into a bitmap inside a layout-change listener,
 * after its adapter's showChange flag has been set to false.
 */
package com.oblenia.best.activity_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayerStandard;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.hys.utils.BitmapUitl;
import com.laojiang.imagepickers.ImagePicker;
import com.laojiang.imagepickers.data.ImagePickType;
import com.laojiang.imagepickers.data.MediaDataBean;
import com.laojiang.imagepickers.utils.GlideImagePickerDisplayer;
import com.oblenia.best.R;
import com.oblenia.best.adapter.GridViewAddImagesAdapter;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.event.CodeSelectEvent;
import com.oblenia.best.event.FlashAdapterEvent;
import com.oblenia.best.event.GetCodeEvent;
import com.oblenia.best.event.UpdatePicListEvent;
import com.oblenia.best.model.BaseResult;
import com.oblenia.best.model.CircleImage;
import com.oblenia.best.model.CodeImageData;
import com.oblenia.best.model.PromotionData;
import com.oblenia.best.model.TemData;
import com.oblenia.best.service.DownThread;
import com.oblenia.best.service.MainService;
import com.oblenia.best.util.DownPicUtil;
import com.oblenia.best.util.HttpRequest;
import com.oblenia.best.util.WxUtil;
import com.oblenia.best.view.CustomImageViewDialog;
import com.oblenia.best.widget.CustomGridView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.DataKeeper;
import zuo.biao.library.util.Json;
import zuo.biao.library.util.MD5Util;

/**
 * Serves both as click listener for the mode tabs and action buttons and as the HTTP listener for
 * every request that passes this activity as its callback.
 */
public class MyPromotionActivity extends BaseActivity implements View.OnClickListener, HttpManager.OnHttpResponseListener {
    private JPApplication application;
    /**
     * The ll* containers are the mode tabs; the selected flag on their ll*Item children is what
     * the download, code and send actions test to decide the current mode.
     */
    LinearLayout llSingle;
    LinearLayout llLine;
    TextView tvTemName;
    LinearLayout llMore;
    LinearLayout llFour;
    LinearLayout llVideo;
    LinearLayout llChange;
    LinearLayout llDownload;
    LinearLayout llCode;
    TextView tvSend;
    LinearLayout llSingleItem;
    LinearLayout llLineItem;
    LinearLayout llVideoItem;
    LinearLayout llMoreItem;
    LinearLayout llFourItem;
    /**
     * Horizontal list of templates; the row at selectPosition is highlighted and binding it loads
     * that template.
     */
    RecyclerView rvTemplateList;
    TemplateSelectListAdapter templateSelectListAdapter;
    RelativeLayout rlLink;
    ImageView imHead;
    TextView tvLink;
    ImageView imageView;
    ImageView imPlay;
    /**
     * gridView shows several pictures in more mode; addGridView shows the four-picture grid, whose
     * drawing cache becomes the shared or uploaded image.
     */
    CustomGridView gridView;
    CustomGridView addGridView;
    TextView tvUrl;
    TextView tvLine;
    RelativeLayout rlPic;
    /**
     * Share sheet, rebuilt by each showShare call and dismissed by hideShare.
     */
    private Dialog dialog;
    ImageGridAdapter adapter;
    GridViewAddImagesAdapter addImagesAdapter;
    private View inflate;
    private TextView tv_wx;
    private TextView tv_circle;
    private TextView tv_cancel;
    /**
     * Set from the ImageUrl of the first picture in a request-2 answer; used for full-screen
     * playback and video download.
     */
    String videoUrls;
    /**
     * Index of the highlighted template; set from the request-1 answer by matching dataId and from
     * row clicks.
     */
    int selectPosition;
    /**
     * Intent extra keys written by createIntent and read back in onCreate.
     */
    public static final String TYPE="type";
    public static final String GOOD_ID="good_id";
    public static final String DATA_ID="data_id";
    /**
     * Small image URLs of the current template in server order; selectPositions holds indices into
     * this list.
     */
    List<String> imageUrls = new ArrayList<>();
    /**
     * Separate list for the four-picture grid, so the picker can append or replace a slot without
     * changing imageUrls.
     */
    List<String> imageFourUrls = new ArrayList<>();
    /**
     * Indices into imageUrls shown in more mode; starts as 0..n-1 and is replaced by
     * handlerPicListEvent.
     */
    List<Integer> selectPositions = new ArrayList<>();
    /**
     * First entry of imageUrls, or null when the template has no pictures; used as preview, link
     * cover and share URL.
     */
    String smartImageUrl;
    String goodsId;
    String dataId;
    String type;
    /**
     * MD5 digest recomputed before most requests; the template adapter reads whatever value was
     * last stored here.
     */
    String password;
    /**
     * Local path of the downloaded poster, read only by share scene 4.
     */
    String codeUrl;
    /**
     * Tells the grid's layout listener whether the capture is for a poster upload (true) or a
     * direct share (false).
     */
    boolean isCodeRequest = false;
    private DownThread.DownLoadListener mDownLoadListener;
    private DownPicUtil.DownFinishListener mVideoDownLoadListener;
    private SweetAlertDialog pDialog;
    /**
     * Stays null until onServiceConnected runs; downloadImage calls it without a check.
     */
    private MainService mainService;

    /**
     * BIND_AUTO_CREATE starts the service if needed; onDestroy unbinds with the same connection
     * object.
     */
    private void initService() {
        bindService(new Intent().setClass(MyPromotionActivity.this, MainService.class), mConnection, BIND_AUTO_CREATE);
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast requires the binder to be MainService's own MsgBinder, which hands back the
            // service instance directly.
            mainService = ((MainService.MsgBinder) service).getService();
        }

        // Leaves mainService pointing at the old instance.
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * Builds the intent this screen expects; a null type is accepted because onCreate turns it
     * into an empty string.
     */
    public static Intent createIntent(Context context, String goodsId,String type,String dataId){
        return new Intent(context, MyPromotionActivity.class).putExtra(GOOD_ID,goodsId).putExtra(TYPE,type).putExtra(DATA_ID,dataId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_activity);
        application = (JPApplication) getApplication();
        goodsId = getIntent().getStringExtra(GOOD_ID);
        dataId = getIntent().getStringExtra(DATA_ID);
        // An empty rather than null type keeps the later equals calls from throwing; the request-1
        // answer can replace an empty type with the first template's type.
        type = getIntent().getStringExtra(TYPE) == null ? "" : getIntent().getStringExtra(TYPE);
        // Registered before any request goes out, so events posted from the answers reach the
        // handlers below.
        EventBus.getDefault().register(this);
        initService();
        // Listeners are built before anything can start a download that reports to them.
        initDownloadListener();
        // Views are looked up before getData sends request 1, whose answer writes into them.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        rvTemplateList = findViewById(R.id.rv_template_list);
        tvTemName = findViewById(R.id.tv_tem);
        imageView = findViewById(R.id.im);
        tvLine = findViewById(R.id.tv_line);
        tvUrl = findViewById(R.id.tv_url);
        // The views looked up with this as second argument are exactly the ids onClick handles.
        llSingle = findViewById(R.id.ll_single, this);
        llLine = findViewById(R.id.ll_line, this);
        llMore = findViewById(R.id.ll_more, this);
        llFour = findViewById(R.id.ll_four, this);
        llVideo = findViewById(R.id.ll_video, this);
        llSingleItem = findViewById(R.id.ll_single_item);
        llLineItem = findViewById(R.id.ll_line_item);
        llMoreItem = findViewById(R.id.ll_more_item);
        llFourItem = findViewById(R.id.ll_four_item);
        llVideoItem = findViewById(R.id.ll_video_item);
        llChange = findViewById(R.id.ll_change,this);
        llDownload = findViewById(R.id.ll_download, this);
        llCode = findViewById(R.id.ll_code, this);
        tvSend = findViewById(R.id.tv_send, this);
        imPlay = findViewById(R.id.iv_image_play, this);
        rlLink = findViewById(R.id.rl_link);
        rlPic = findViewById(R.id.rl_pic);
        imHead = (ImageView) findViewById(R.id.im_head);
        tvLink = (TextView) findViewById(R.id.tv_link);
        gridView = findViewById(R.id.grid_view);
        addGridView = findViewById(R.id.add_grid_view);

        // Type A offers single, four and link tabs with single selected; type B offers video and
        // link with the play overlay shown; any other type, the empty one included, offers only
        // link. The more tab stays hidden until a request-2 answer for type A has more than one
        // picture.
        if (type.equals("A")) {
            llSingle.setVisibility(View.VISIBLE);
            llMore.setVisibility(View.GONE);
            llFour.setVisibility(View.VISIBLE);
            llVideo.setVisibility(View.GONE);
            llLine.setVisibility(View.VISIBLE);
            imPlay.setVisibility(View.GONE);
            llSingleItem.setSelected(true);
            gridView.setVisibility(View.GONE);
            addGridView.setVisibility(View.GONE);
        } else if (type.equals("B")) {
            llSingle.setVisibility(View.GONE);
            llMore.setVisibility(View.GONE);
            llFour.setVisibility(View.GONE);
            llVideo.setVisibility(View.VISIBLE);
            llLine.setVisibility(View.VISIBLE);
            imPlay.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            addGridView.setVisibility(View.GONE);
            llVideoItem.setSelected(true);
        } else  {
            llSingle.setVisibility(View.GONE);
            llMore.setVisibility(View.GONE);
            llFour.setVisibility(View.GONE);
            llVideo.setVisibility(View.GONE);
            llLine.setVisibility(View.VISIBLE);
            imPlay.setVisibility(View.GONE);
            llLineItem.setSelected(true);
        }
    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public void initEvent() {
        // A position equal to the picture count is the cell after the last picture and opens the
        // picker for one new image; any other position opens the pager on the whole list at that
        // picture.
        addGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (addImagesAdapter.getPicList().size() == position) {
                    ImagePicker.Builder builder = new ImagePicker.Builder();
                    ImagePicker imagePicker = builder.pickType(ImagePickType.MUTIL).maxNum(1).needCamera(false).cachePath(DataKeeper.imagePath).displayer(new GlideImagePickerDisplayer()).needVideo(false).build();
                    // Request code 1001 routes the result to onActivityResult, which treats the
                    // startP extra as the grid slot to fill.
                    imagePicker.start(MyPromotionActivity.this, 1001, RESULT_OK, position);
                } else {
                    Intent intent = new Intent(context, ImagePagerActivity.class);

                    intent.putExtra("image_urls", (Serializable) addImagesAdapter.getPicList());
                    intent.putExtra("image_index", position);

                    context.startActivity(intent);
                }
            }
        });
        // Runs on layout passes of the grid but acts only while showChange is false; the code and
        // share-sheet paths set it false and notify, the resulting relayout reaches here, and
        // setting it true again means one capture per request.
        addGridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!isCodeRequest) {//四图分享单独处理
                    if (!addImagesAdapter.isShowChange()) {
                        // The drawing cache is enabled only around the read, so getDrawingCache
                        // returns the grid as currently laid out.
                        addGridView.setDrawingCacheEnabled(true);
                        // shareType here is 1 or 0, set by the share sheet's default branch just
                        // before it requested the relayout.
                        WxUtil.shareToFourWXImage(addGridView.getDrawingCache(), shareType);
                        addGridView.setDrawingCacheEnabled(false);

                        addImagesAdapter.setShowChange(true);
                        addImagesAdapter.notifyDataSetChanged();
                    }
                } else if (!addImagesAdapter.isShowChange()) {
                    addGridView.setDrawingCacheEnabled(true);
                    // Each poster request overwrites the same fourPic.jpg file; a failed save is
                    // printed and the request is still sent with the path.
                    String path = DataKeeper.imagePath + "/fourPic.jpg";
                    try {
                        BitmapUitl.saveFile(addGridView.getDrawingCache(), path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    addGridView.setDrawingCacheEnabled(false);

                    addImagesAdapter.setShowChange(true);
                    addImagesAdapter.notifyDataSetChanged();
                    // The poster request reuses the password computed when the code button was
                    // tapped; its answer arrives as request code 3.
                    Map<String, Object> params = new HashMap<>();
                    params.put("GoodsID", goodsId);
                    params.put("action", "GET_GOODS_POSTER");
                    params.put("uid", application.getUid());
                    params.put("pwd", password);
                    params.put("ts", application.getTs());
                    HttpRequest.getCodeInfo(3, MyPromotionActivity.this, params, path);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1001:
                List<MediaDataBean> pictureBeans = data.getParcelableArrayListExtra("ImageBeans");
                int startP= data.getIntExtra("startP", -1);
                // With three paths and startP 3 the picked path is appended as the fourth; with
                // startP 1 the second path is replaced in place, leaving the size unchanged.
                if (imageFourUrls.size() == startP) {
                    imageFourUrls.add(pictureBeans.get(0).getMediaPath());
                } else {
                    imageFourUrls.remove(startP);
                    imageFourUrls.add(startP,pictureBeans.get(0).getMediaPath());
                }
                addImagesAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Receives the poster URL posted by the request-3 branch and shows it in a dialog that outside
     * taps do not close.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerCodeEvent(GetCodeEvent event) {
        CustomImageViewDialog customImageViewDialog = new CustomImageViewDialog(MyPromotionActivity.this);
        customImageViewDialog.setImageUrl(event.ImageUrl);
        customImageViewDialog.show();
        customImageViewDialog.setAllOutsideClose(false);
    }

    /**
     * Rebuilds the more-mode grid from the chosen indices, e.g. positions [2, 0] show the third
     * then the first URL, and keeps the positions so the next change tap passes them back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerPicListEvent(UpdatePicListEvent event) {
        List<String> urlList=new ArrayList<>();
        selectPositions=event.selectPositions;
        for (int position:event.selectPositions){
            urlList.add(imageUrls.get(position));
        }
        adapter=new ImageGridAdapter(context,urlList);
        gridView.setAdapter(adapter);
    }


    /**
     * Position 0 only saves the poster (shareType 2); any other position uses shareType 6, whose
     * download completion stores the file in codeUrl and opens share scene 4.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerCodeClickEvent(CodeSelectEvent event) {
        String[] strings = new String[1];
        strings[0] = event.imageUrl;
        if (event.position == 0) {
            downloadImage(strings, 2);
        } else {
            downloadImage(strings, 6);
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_image_play:
                // videoUrls is set only by a request-2 answer with at least one picture.
                if (!TextUtils.isEmpty(videoUrls)) {
                    JZVideoPlayerStandard.startFullscreen(context, JZVideoPlayerStandard.class, videoUrls, "");
                    context.setStatusBar(false);
                }
                break;
            case R.id.ll_change:
                // Passes all template URLs plus the current selection to the picture chooser.
                Intent intent = CustomMapStorageActivity.createIntent(this, imageUrls,selectPositions);
                toActivity(intent);
                break;
            case R.id.ll_download:
                // Link mode has no file to download, so only a toast is shown.
                if (llLineItem.isSelected()) {
                    Toast.makeText(this, "链接类型的无法下载", Toast.LENGTH_LONG).show();
                } else {
                    if (llSingleItem.isSelected()) {
                        String[] strings = new String[1];
                        strings[0] = smartImageUrl;
                        downloadImage(strings, 2);
                    } else if (llMoreItem.isSelected()) {
                        // Copies the grid adapter's list, which after handlerPicListEvent is the
                        // chosen subset rather than all of imageUrls.
                        String[] strings = new String[adapter.getList().size()];
                        for (int i = 0; i < strings.length; i++) {
                            strings[i] = adapter.getList().get(i);
                        }
                        downloadImage(strings, 2);
                    } else if (llVideoItem.isSelected()) {
                        dowloadVideo(videoUrls, 2);
                    } else if (llFourItem.isSelected()) {
                        // The grid shows at most four pictures, so at most four are saved.
                        String[] strings = new String[Math.min(4, imageFourUrls.size())];
                        // With two URLs the array has length 2, and the size check keeps the loop
                        // from writing past it.
                        for (int i = 0; i < 4; i++) {
                            if (imageFourUrls.size() > i) {
                                strings[i] = imageFourUrls.get(i);
                            }
                        }
                        downloadImage(strings, 2);
                    }
                }
                // Logged as D1 on every download tap, including the link-mode refusal.
                getNewLineLogs(dataId,"D1");
                break;
            case R.id.ll_code:
                // Digest of uid, stored pwd, a fixed string and timestamp, recomputed so the
                // poster request carries the current timestamp.
                password = application.getUid() + application.getPwd() + "YOUR_APP_SECRET" + application.getTs();
                password = MD5Util.MD5(password);
                showProgressDialog("生成海报中");


                // Four mode needs the grid's bitmap, so instead of a direct request it clears
                // showChange and lets the layout listener save the grid and send request 3; other
                // modes ask for the poster by goods id straight away.
                if (llFourItem.isSelected()) {
                    isCodeRequest = true;
                    addImagesAdapter.setShowChange(false);
                    addImagesAdapter.notifyDataSetChanged();
                } else {
                    HttpRequest.getCodeInfo(3, this, application.getUid(), password, application.getTs(), goodsId);
                }
                break;
            case R.id.ll_four:
                // Re-tapping the current tab does nothing; a switch clears the other four selected
                // flags and shows only the four-picture grid.
                if (!llFourItem.isSelected()) {
                    llSingleItem.setSelected(false);
                    llLineItem.setSelected(false);
                    llMoreItem.setSelected(false);
                    llFourItem.setSelected(true);
                    llVideoItem.setSelected(false);
                    rlPic.setVisibility(View.VISIBLE);
                    rlLink.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    addGridView.setVisibility(View.VISIBLE);
                    llChange.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_line:
                // Link mode hides the picture area and shows the link preview instead.
                if (!llLineItem.isSelected()) {
                    llSingleItem.setSelected(false);
                    llLineItem.setSelected(true);
                    llMoreItem.setSelected(false);
                    llFourItem.setSelected(false);
                    llVideoItem.setSelected(false);
                    rlPic.setVisibility(View.GONE);
                    llChange.setVisibility(View.GONE);
                    rlLink.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_more:
                // More mode shows the several-picture grid and the change button that opens the
                // chooser.
                if (!llMoreItem.isSelected()) {
                    llSingleItem.setSelected(false);
                    llLineItem.setSelected(false);
                    llMoreItem.setSelected(true);
                    llFourItem.setSelected(false);
                    llVideoItem.setSelected(false);
                    gridView.setVisibility(View.VISIBLE);
                    addGridView.setVisibility(View.GONE);
                    rlPic.setVisibility(View.VISIBLE);
                    rlLink.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    llChange.setVisibility(View.VISIBLE);


                }
                break;
            case R.id.ll_single:
                // Single mode shows the one preview image and hides both grids.
                if (!llSingleItem.isSelected()) {
                    llSingleItem.setSelected(true);
                    llLineItem.setSelected(false);
                    llMoreItem.setSelected(false);
                    llFourItem.setSelected(false);
                    llVideoItem.setSelected(false);
                    llChange.setVisibility(View.GONE);
                    rlPic.setVisibility(View.VISIBLE);
                    rlLink.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    addGridView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_video:
                // Video mode keeps the picture area but hides both grids and the change button.
                if (!llVideoItem.isSelected()) {
                    llSingleItem.setSelected(false);
                    llLineItem.setSelected(false);
                    llMoreItem.setSelected(false);
                    llFourItem.setSelected(false);
                    llVideoItem.setSelected(true);
                    rlPic.setVisibility(View.VISIBLE);
                    rlLink.setVisibility(View.GONE);
                    llChange.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    addGridView.setVisibility(View.GONE);

                }
                break;
            case R.id.tv_send:
                // Every send first copies the link text, a newline and the short URL to the
                // clipboard, whatever the mode.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tvLink.getText().toString() + "\n" + tvUrl.getText().toString());
                if (llLineItem.isSelected()) {
                    // Scene 1 shares a web page: link text as title and brief, short URL as
                    // target, first picture as cover.
                    showShare(1, tvLink.getText().toString(), tvLink.getText().toString(), tvUrl.getText().toString(), smartImageUrl);
                } else if (llSingleItem.isSelected()) {
                    String[] strings = new String[1];
                    strings[0] = smartImageUrl;
                    // shareType 3 makes the download completion open share scene 3 on the
                    // downloaded local file.
                    downloadImage(strings, 3);
                } else if (llMoreItem.isSelected()) {
                    String[] strings = new String[adapter.getList().size()];
                    for (int i = 0; i < strings.length; i++) {
                        strings[i] = adapter.getList().get(i);
                    }
                    // shareType 0: once more than one file is downloaded the user is asked to open
                    // the messaging app; with one file nothing follows.
                    downloadImage(strings, 0);
                } else if (llVideoItem.isSelected()) {
                    // shareType 0 sends the finished video to the open-app prompt rather than a
                    // toast.
                    dowloadVideo(videoUrls, 0);
                } else if (llFourItem.isSelected()) {
                    // The grid's picture list must hold at least four entries before a
                    // four-picture image is built.
                    if (addImagesAdapter.getPicList().size() < 4) {
                        Toast.makeText(MyPromotionActivity.this, "请凑满四张图片生成四宫格图片", Toast.LENGTH_LONG).show();
                    } else {
                        isCodeRequest = false;
                        // Scene 5 reaches the sheet's default branch, which never reads the URL,
                        // but the sheet refuses an empty share_url, so smartImageUrl has to be
                        // non-empty here.
                        showShare(5, tvLine.getText().toString(), tvLine.getText().toString(), smartImageUrl, smartImageUrl);
                    }
                }
                break;

        }
    }

    /**
     * Request 1 asks for the goods' templates, with dataId naming the template to preselect.
     */
    private void getData() {
        password = application.getUid() + application.getPwd() + "YOUR_APP_SECRET" + application.getTs();
        password = MD5Util.MD5(password);
        HttpRequest.getProInfo(1, this, application.getUid(), password, application.getTs(), goodsId,dataId);
    }

    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
        dismissProgressDialog();
        if (requestCode == 1) {
            List<PromotionData> resultList = Json.parseArray(""+resultJson,PromotionData.class);
            // An error answer (e.g. an unknown goods) has no Data.
            if (resultList != null && resultList.size() > 0 && resultList.get(0).Data != null) {
                // selectPosition becomes the last template whose ID equals dataId, e.g. IDs [7, 9]
                // with dataId 9 give 1; with no match it keeps its current value.
                if (resultList.get(0).Data.Templates != null && resultList.get(0).Data.Templates.size() > 0){
                    for (int i=0;i<resultList.get(0).Data.Templates.size();i++){
                        if (resultList.get(0).Data.Templates.get(i).ID.equals(dataId)){
                            selectPosition=i;
                        }
                    }

                }
                // Binding the row at selectPosition sends request 2, so setting this adapter is
                // what loads the template content.
                templateSelectListAdapter=new TemplateSelectListAdapter(resultList.get(0).Data.Templates);
                rvTemplateList.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
                rvTemplateList.setLayoutManager(linearLayoutManager);
                rvTemplateList.setAdapter(templateSelectListAdapter);
                rvTemplateList.setNestedScrollingEnabled(false);
                // Only an empty type is replaced, by the first template's type when there is one. The
                // tabs are then laid out exactly as in initView.
                if (TextUtils.isEmpty(type) && resultList.get(0).Data.Templates.size() > 0) {
                    type = resultList.get(0).Data.Templates.get(0).Type;
                    // An empty type made initView select the link tab, so the A and B branches
                    // clear that flag.
                    if (type.equals("A")) {
                        llSingle.setVisibility(View.VISIBLE);
                        llMore.setVisibility(View.GONE);
                        llFour.setVisibility(View.VISIBLE);
                        llVideo.setVisibility(View.GONE);
                        llLine.setVisibility(View.VISIBLE);
                        imPlay.setVisibility(View.GONE);
                        llSingleItem.setSelected(true);
                        llLineItem.setSelected(false);
                        gridView.setVisibility(View.GONE);
                        addGridView.setVisibility(View.GONE);
                    } else if (type.equals("B")) {
                        llSingle.setVisibility(View.GONE);
                        llMore.setVisibility(View.GONE);
                        llFour.setVisibility(View.GONE);
                        llVideo.setVisibility(View.VISIBLE);
                        llLine.setVisibility(View.VISIBLE);
                        imPlay.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                        addGridView.setVisibility(View.GONE);
                        llVideoItem.setSelected(true);
                        llLineItem.setSelected(false);
                    } else {
                        llSingle.setVisibility(View.GONE);
                        llMore.setVisibility(View.GONE);
                        llFour.setVisibility(View.GONE);
                        llVideo.setVisibility(View.GONE);
                        llLine.setVisibility(View.VISIBLE);
                        imPlay.setVisibility(View.GONE);
                        llLineItem.setSelected(true);
                    }
                }
            }
        } else if (requestCode == 2) {
            List<TemData> resultList = Json.parseArray(""+resultJson,TemData.class);

            if (resultList != null && resultList.size() > 0 && resultList.get(0).Data != null) {
                List<TemData.TemInfo.ImageInfo> result = resultList.get(0).Data.Images;
                // New lists per answer, so pictures of a previously loaded template do not remain.
                imageUrls = new ArrayList<>();
                imageFourUrls = new ArrayList<>();
                selectPositions = new ArrayList<>();
                if (result != null && result.size() > 0) {
                    // The more tab exists only for type A with at least two pictures; if more mode
                    // was active for a template that no longer qualifies, the screen falls back to
                    // single mode.
                    if (result.size() > 1 && type.equals("A")) {
                        llMore.setVisibility(View.VISIBLE);
                    } else {
                        if (llMoreItem.isSelected()){
                            llSingle.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.VISIBLE);
                            llMore.setVisibility(View.GONE);
                            llFour.setVisibility(View.VISIBLE);
                            llVideo.setVisibility(View.GONE);
                            llLine.setVisibility(View.VISIBLE);
                            imPlay.setVisibility(View.GONE);
                            llSingleItem.setSelected(true);
                            llMoreItem.setSelected(false);
                            gridView.setVisibility(View.GONE);
                        }
                        llMore.setVisibility(View.GONE);
                        gridView.setVisibility(View.GONE);
                    }
                    // Pictures [a, b, c] give imageUrls and imageFourUrls [a, b, c] and
                    // selectPositions [0, 1, 2].
                    for (int i = 0; i < result.size(); i++) {
                        TemData.TemInfo.ImageInfo info = result.get(i);
                        imageUrls.add(info.SmallImageUrl);
                        imageFourUrls.add(info.SmallImageUrl);
                        selectPositions.add(i);
                    }
                    // The video URL is the first picture's full ImageUrl, while the lists hold
                    // SmallImageUrl values.
                    videoUrls = result.get(0).ImageUrl;
                } else {
                    llMore.setVisibility(View.GONE);
                }
                // Re-applies grid and preview visibility for whichever mode is selected, since the
                // block above may have changed it.
                if (llSingleItem.isSelected()){
                    gridView.setVisibility(View.GONE);
                    addGridView.setVisibility(View.GONE);
                }
                if (llMoreItem.isSelected()){
                    gridView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    imPlay.setVisibility(View.GONE);
                    addGridView.setVisibility(View.GONE);
                }
                if (llFourItem.isSelected()){
                    gridView.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    imPlay.setVisibility(View.GONE);
                    addGridView.setVisibility(View.VISIBLE);
                }

                // Null when the template has no pictures, so the previews and share paths see null
                // rather than an index error.
                smartImageUrl=imageUrls.isEmpty() ? null : imageUrls.get(0);
                Glide.with(context).load(smartImageUrl).into(imageView);
                Glide.with(context).load(smartImageUrl).into(imHead);
                // The same line text feeds the link preview and the titles of the picture and
                // poster shares.
                tvLink.setText(resultList.get(0).Data.LineText);
                tvLine.setText(resultList.get(0).Data.LineText);
                tvUrl.setText(resultList.get(0).Data.ShortURL);

                // The adapter keeps this exact list object, so adapter.getList() is imageUrls
                // until the chooser replaces the adapter.
                adapter = new ImageGridAdapter(context, imageUrls);
                gridView.setAdapter(adapter);

                addImagesAdapter = new GridViewAddImagesAdapter( imageFourUrls, context);
                addGridView.setAdapter(addImagesAdapter);
            }
        }else if (requestCode == 3) {
            List<CodeImageData> resultList = Json.parseArray(""+resultJson,CodeImageData.class);

            if (resultList != null && resultList.size()>0 && resultList.get(0).Data != null) {
                CodeImageData.Image result = resultList.get(0).Data;
                EventBus.getDefault().post(new GetCodeEvent(result.ImageURL));
            }
        }
    }


    /**
     * Grid adapter over a list of image URLs held by reference; each cell loads its URL and opens
     * the pager on the whole list at its position.
     */
    class ImageGridAdapter extends BaseAdapter {
        private List<String> list;
        private Context context;

        public ImageGridAdapter(Context mContext, List<String> list) {
            this.context = mContext;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        public List<String> getList() {
            return list;
        }

        /**
         * Only swaps the reference; callers must notify the grid themselves.
         */
        public void setList(ArrayList<String> list) {
            this.list = list;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolderContent viewHolder;
            // Reuses the recycled cell's holder from its tag instead of searching the view again.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_item, null);
                viewHolder = new ViewHolderContent();
                viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderContent) convertView.getTag();
            }
            String url = list.get(position);
            Glide.with(context).load(url).into(viewHolder.ivImage);
            // A new listener on each bind, so a recycled cell opens the pager at its current
            // position, not its old one.
            viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    intent.putExtra("image_urls", (Serializable) list);
                    intent.putExtra("image_index", position);
                    context.startActivity(intent);
                }
            });

            return convertView;
        }

        public class ViewHolderContent {
            private ImageView ivImage;
        }
    }


    // 点击分享，显示的提示框的代码
    //分享方式：0为图片、1为链接、2为视频
    private int share_scene = 0;
    /**
     * Besides the 0, 1 and 2 of the comment above, scenes 3 and 4 share a local image file, and
     * any other value (5 from four mode) triggers the grid capture.
     */
    private String share_url = "";
    private String share_cover = "";
    private String share_title = "";
    private String share_brief = "";

    private void hideShare() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stores the share arguments in the fields the sheet's listener reads, then shows a new
     * full-width sheet at the bottom, 20 px above the edge.
     */
    public void showShare(int scene, String title, String brief, String url, String cover) {
        share_scene = scene;
        share_title = title;//有可能是空串
        share_brief = brief;//有可能是空串
        share_url = url;
        share_cover = cover;//有可能是空
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(context).inflate(R.layout.share_win, null);
        tv_wx = (TextView) inflate.findViewById(R.id.tv_wx);
        tv_circle = (TextView) inflate.findViewById(R.id.tv_circle);
        tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        tv_wx.setOnClickListener(mOnClickListener);
        tv_circle.setOnClickListener(mOnClickListener);
        tv_cancel.setOnClickListener(mOnClickListener);

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * tv_wx passes 1 and tv_circle passes 0 as the target flag to the WxUtil calls; both log (F2
     * or F1) before their checks, so a tap is logged even when nothing is shared.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_wx:
                    getNewLineLogs(dataId,"F2");
                    if (!WxUtil.isWeChatAppInstalled(getActivity())) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_wx_app), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Every scene needs a non-empty share_url, including 4 and the default, which
                    // do not read it.
                    if (share_url == null || share_url.equals("")) {
                        Toast.makeText(getActivity(), "无法获取图片资源，不能分享。", Toast.LENGTH_LONG).show();
                        return;
                    }
                    switch (share_scene) {
                        case 0:
                            WxUtil.shareImage(1, share_title, share_brief, share_url, share_cover, context);
                            break;
                        case 1:
                            WxUtil.shareWeb(1, share_title, share_brief, share_url, share_cover);
                            break;
                        case 2:
                            WxUtil.shareVideo(1, share_title, share_brief, share_url, share_cover);
                            break;
                        case 3:
                            // In scene 3 share_url is a local file path from the download;
                            // try-with-resources closes the stream after decoding.
                            try (FileInputStream in = new FileInputStream(share_url)) {
                                WxUtil.shareToWXImage(BitmapFactory.decodeStream(in), 1);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4:
                            // Scene 4 reads the poster file from codeUrl; share_url only had to
                            // pass the emptiness check.
                            try (FileInputStream in = new FileInputStream(codeUrl)) {
                                WxUtil.shareToWXImage(BitmapFactory.decodeStream(in), 1);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            // notifyDataSetChanged only requests a relayout, so the grid's layout
                            // listener runs after this handler returns and reads the shareType set
                            // on the next line.
                            addImagesAdapter.setShowChange(false);
                            addImagesAdapter.notifyDataSetChanged();
                            shareType = 1;
                            break;
                    }
                    hideShare();
                    break;
                case R.id.tv_circle:
                    getNewLineLogs(dataId,"F1");
                    if (!WxUtil.isWeChatAppInstalled(getActivity())) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_wx_app), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (share_url == null || share_url.equals("")) {
                        Toast.makeText(getActivity(), "无法获取图片资源，不能分享。", Toast.LENGTH_LONG).show();
                        return;
                    }
                    switch (share_scene) {
                        case 0:
                            WxUtil.shareImage(0, share_title, share_brief, share_url, share_cover, context);
                            break;
                        case 1:
                            WxUtil.shareWeb(0, share_title, share_brief, share_url, share_cover);
                            break;
                        case 2:
                            WxUtil.shareVideo(0, share_title, share_brief, share_url, share_cover);
                            break;
                        case 3:
                            try (FileInputStream in = new FileInputStream(share_url)) {
                                WxUtil.shareToWXImage(BitmapFactory.decodeStream(in), 0);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4:
                            try (FileInputStream in = new FileInputStream(codeUrl)) {
                                WxUtil.shareToWXImage(BitmapFactory.decodeStream(in), 0);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            addImagesAdapter.setShowChange(false);
                            addImagesAdapter.notifyDataSetChanged();
                            shareType = 0;
                            break;
                    }
                    hideShare();
                    break;
                case R.id.tv_cancel:
                    hideShare();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set by downloadImage, dowloadVideo and the share sheet; 2 means save only, 3 share one
     * picture, 6 poster, 0 prompt to open the app, while 1 and 0 also pick the grid capture's
     * share target.
     */
    private int shareType = 0;

    /**
     * Shows a "0/n" progress dialog and queues the URLs on the bound service, which reports
     * progress and completion to mDownLoadListener.
     */
    public void downloadImage(String[] urls, int shareType) {
        this.shareType = shareType;
        showWait(urls.length);
        try {
            mainService.addDownloadList(urls, mDownLoadListener);
        } catch (Exception e) {
            mainService.addDownloadList(urls, mDownLoadListener);
        }
    }

    /**
     * Not cancellable, so it stays until a download listener dismisses it.
     */
    private void showWait(int size) {
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setTitleText("下载原图中\n0/" + size).setBackground(true);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    private void showWaitVideo() {
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setTitleText("内容已复制,视频下载中...").setBackground(true);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Video goes through DownPicUtil rather than the service, and completion reaches
     * mVideoDownLoadListener.
     */
    public void dowloadVideo(String videoUrl, int shareType) {
        this.shareType = shareType;
        showWaitVideo();
        DownPicUtil.downPic(context, videoUrl, mVideoDownLoadListener, "video");
    }

    private void initDownloadListener() {
        mVideoDownLoadListener = new DownPicUtil.DownFinishListener() {
            @Override
            public void getDownPath(String result) {
                if (null != pDialog)
                    pDialog.dismiss();
                // Both the scanner call and the broadcast register the saved file so the gallery
                // lists it.
                MediaScannerConnection.scanFile(context, new String[]{result}, new String[]{"video/*"}, null);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(result))));
                // shareType 2 ends with a toast; any other value checks the messaging app and
                // offers to open it.
                if (shareType == 2) {
                    Toast.makeText(MyPromotionActivity.this, "视频下载完成", Toast.LENGTH_SHORT).show();
                } else {
                    if (!WxUtil.isWeChatAppInstalled(getActivity())) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_wx_app), Toast.LENGTH_LONG).show();
                        return;
                    }
                    showToWx(getString(R.string.download_video_to_wx));
                }
            }
        };
        mDownLoadListener = new DownThread.DownLoadListener() {
            @Override
            public void onDownloading(String currentUrl, int total, int current) {
                // Called per file, e.g. the third of five shows 3/5 in the title.
                pDialog.setTitleText("下载原图中\n" + current + "/" + total);
            }

            @Override
            public void onDownloaded(final ArrayList<CircleImage> imageList) {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                // A null or empty result only closes the dialog.
                if (imageList != null && imageList.size() > 0) {
                    if (shareType == 2) {
                        Toast.makeText(MyPromotionActivity.this, "原图下载完成", Toast.LENGTH_SHORT).show();
                    } else {
                        if (shareType == 3) {
                            showShare(3, tvLine.getText().toString(), tvLine.getText().toString(), imageList.get(0).getImageUrl(), imageList.get(0).getImageUrl());
                        } else if (shareType == 6) {
                            // The poster's local path is kept for scene 4; smartImageUrl is passed
                            // as url only so the sheet's emptiness check passes.
                            codeUrl = imageList.get(0).getImageUrl();
                            showShare(4, tvLine.getText().toString(), tvLine.getText().toString(), smartImageUrl, smartImageUrl);
                        } else if (imageList.size() > 1) {
                            if (!WxUtil.isWeChatAppInstalled(getActivity())) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.no_wx_app), Toast.LENGTH_LONG).show();
                                return;
                            }
                            showToWx(getString(R.string.download_photo_to_wx));
                        }
                    }
                }
            }
        };
    }

    /**
     * Undoes the EventBus registration and service binding made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbindService(mConnection);
    }

    /**
     * Opens another installed app by package name; an empty or null name does nothing.
     */
    public void launchApp(String packageName) {
        if (packageName == null || packageName.equals("")) {
            return;
        }
        Intent it = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
        startActivity(it);
    }

    /**
     * Warning dialog whose confirm button opens the messaging app through launchApp; it replaces
     * the pDialog reference.
     */
    private void showToWx(String title) {
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(title).setBackground(true).setCancelText("取消").setConfirmText("打开").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                launchApp("com.tencent.mm");
            }
        });
        pDialog.show();
    }

    /**
     * The parameter type is the action code (D1, F1, F2), not the template type field; it goes out
     * with request code 2 to its own listener, so onHttpResponse above is not reached.
     */
    private void getNewLineLogs(String dataId, String type) {
        password = application.getUid() + application.getPwd() + "YOUR_APP_SECRET" + application.getTs();
        password = MD5Util.MD5(password);
        HttpRequest.getNewLineLogs(2, application.getUid(), password, application.getTs(), type, dataId, new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                List<BaseResult> data = Json.parseArray(resultJson, BaseResult.class);
                // Only a state of "0" posts FlashAdapterEvent with the action code.
                if (data != null && data.size() > 0 && data.get(0).getState().equals("0")) {
                    EventBus.getDefault().post(new FlashAdapterEvent(type));
                }
            }
        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Row adapter for templates: the row at selectPosition is highlighted and, each time it is
     * bound, shows a loading dialog and sends request 2 for its ID.
     */
    class TemplateSelectListAdapter extends RecyclerView.Adapter<TemplateSelectListAdapter.ViewHolder> {
        List<PromotionData.PromotionResult.TemInfo> temInfoList;

        public TemplateSelectListAdapter(List<PromotionData.PromotionResult.TemInfo> temInfoList) {
            this.temInfoList = temInfoList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            final PromotionData.PromotionResult.TemInfo temInfo = temInfoList.get(position);
            if (position == selectPosition) {
                showProgressDialog(R.string.loading);
                holder.relativeLayout.setBackground(getResources().getDrawable(R.drawable.bg_tem_item));
                tvTemName.setText(temInfo.Name);
                // Uses the password field as last computed by getData or another action.
                HttpRequest.getTemplateInfo(2, MyPromotionActivity.this, application.getUid(), password, application.getTs(), temInfo.ID);
            } else {
                holder.relativeLayout.setBackground(null);
            }
            holder.tvTitle.setText(temInfo.Name);
            Glide.with(context).load(temInfo.ImageUrl).into(holder.im);
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates selection and dataId, then rebinds every row, so binding the new
                    // selected row sends request 2 and later logs use the new template id.
                    selectPosition = position;
                    dataId=temInfo.ID;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return temInfoList.size();
        }

        /**
         * Holds the row's background layout, title and thumbnail so binding skips repeated
         * lookups.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout relativeLayout;
            TextView tvTitle;
            ImageView im;

            public ViewHolder(View itemView) {
                super(itemView);
                relativeLayout = itemView.findViewById(R.id.rl);
                tvTitle = itemView.findViewById(R.id.tv_title);
                im = itemView.findViewById(R.id.im);
            }
        }

    }
}
