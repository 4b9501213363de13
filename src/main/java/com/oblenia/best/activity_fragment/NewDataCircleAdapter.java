/*
 * Binds CircleData items into list rows, choosing the row's layout from two fields: a catg of "S"
 * shows a price and promotion block, and a type of "A", "B" or "C" shows an image post, a video or
 * a web link. Click handlers on each row copy the title to the clipboard and pass share or
 * download requests to the ClassifyFragment along with the row position. The fragment can later
 * hand that position back to upDataDownQty or upDataForwardQty, which update the counters of a row
 * that is still on screen without a full rebind. curr_button and t_title are shared by all rows
 * and keep track of the one long-pressed title. The helpers at the end register saved files with
 * the device media scanner so the gallery can see them.
 */
package com.oblenia.best.activity_fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayerStandard;

import com.oblenia.best.R;
import com.oblenia.best.adapter.ImageGridAdapter;
import com.oblenia.best.application.Conf;
import com.oblenia.best.model.CircleData;
import com.oblenia.best.model.CircleImage;
import com.oblenia.best.util.DownPicUtil;
import com.oblenia.best.view.WebViewOtherActivity;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.util.ImageLoaderUtil;
import zuo.biao.library.util.StringUtil;
import zuo.biao.library.util.StringUtils;

/**
 * Each item is one CircleData. Layout sizes are worked out once in the constructor and then reused
 * for every row.
 */
public class NewDataCircleAdapter extends BaseAdapter<CircleData>{

    /**
     * Extra keys for ImagePagerActivity: a list of image URLs and the index to start at, both set
     * when the single image is tapped.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    /**
     * Extra keys read by WebViewOtherActivity, set when a type "C" web card is tapped.
     */
    public static final String INTENT_IMAGE = "INTENT_IMAGE";
    public static final String INTENT_URL = "INTENT_URL";


    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * These starting values are always replaced in the constructor by values from resources and
     * the screen width.
     */
    private int imageWidth = 300; // 图片宽度
    private int imageWidthWeb = 60; // 网站图片的宽度
    private int padding = 60; // 内边距
    private int imageWidthVideo = 300; // video图片的宽度
    private  int head_width = 40;  // 头像的宽度
    private  int show_width = 100;  // 内容的宽度

    /**
     * Set once per adapter. When true, every row also shows its status text and forward count.
     */
    private boolean isMe = false;

    /**
     * Replaced each time a row with several images is bound, so it only refers to the grid adapter
     * of the most recently bound row.
     */
    private ImageGridAdapter adapter; // 图片适配器

    /**
     * Receives every share, download and video request raised from the rows.
     */
    private ClassifyFragment fragment;
    /**
     * Hidden when a row is clicked and made invisible by unSelectText.
     */
    private LinearLayout curr_button; // 当前显示的按钮布局
    /**
     * The last title that was long-pressed. unSelectText clears its selected state before another
     * title is selected.
     */
    private TextView t_title; // 被选中的内容
    /**
     * Package-private key for the page title sent to WebViewOtherActivity.
     */
    static final String INTENT_TITLE = "INTENT_TITLE";

    /**
     * Conf.screenWidth must already be set, because the content width is the screen width minus
     * the avatar width. For example, a 1080 screen with a 120 avatar gives show_width 960,
     * imageWidth 288 and imageWidthVideo 576.
     */
    public NewDataCircleAdapter(Activity context, ClassifyFragment fragment, boolean isMe) {
        super(context);
        this.fragment = fragment;
        this.isMe = isMe;

        head_width = (int)context.getResources().getDimension(R.dimen.head_width);
        show_width = Conf.screenWidth - head_width;
        imageWidth = (int)(show_width * 0.3); // 图片宽度
        imageWidthWeb = (int)context.getResources().getDimension(R.dimen.share_web_image_width);
        padding = (int)context.getResources().getDimension(R.dimen.share_web_padding_right);
        imageWidthVideo = imageWidth * 2;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null convertView, or one whose tag is null, means the row layout is inflated now and
        // its views are looked up once.
        if(holder == null){
            convertView = inflater.inflate(R.layout.cirle_data_item, parent, false);

            holder = new ViewHolder();
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
            holder.iv_more= (ImageView) convertView.findViewById(R.id.iv_more);

            holder.tv_zf = (TextView) convertView.findViewById(R.id.tv_zf);
            holder.tv_bc = (TextView) convertView.findViewById(R.id.tv_bc);

            holder.tvZfNum = (TextView) convertView.findViewById(R.id.tv_zf_num);
            holder.tvBcNum = (TextView) convertView.findViewById(R.id.tv_bc_num);

            holder.ll_button= (LinearLayout) convertView.findViewById(R.id.ll_button);
            holder.ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
            holder.gv_images =  (GridView) convertView.findViewById(R.id.gv_images);

            holder.ll_button_a =  (LinearLayout)convertView.findViewById(R.id.ll_button_a);
            holder.ll_button_b =  (LinearLayout)convertView.findViewById(R.id.ll_button_b);
            holder.ll_button_c =  (LinearLayout)convertView.findViewById(R.id.ll_button_c);

            holder.tv_zf_c =  (TextView)convertView.findViewById(R.id.tv_zf_c);

            holder.tv_bc_b =  (TextView)convertView.findViewById(R.id.tv_bc_b);
            holder.tv_zf_b=  (TextView)convertView.findViewById(R.id.tv_zf_b);

            holder.tvZfCNum = (TextView) convertView.findViewById(R.id.tv_zf_c_num);
            holder.tvBcBNum = (TextView) convertView.findViewById(R.id.tv_bc_b_num);
            holder.tvZfBNum = (TextView) convertView.findViewById(R.id.tv_zf_b_num);
            // 网站
            holder.ll_web =  (LinearLayout)convertView.findViewById(R.id.ll_web);
            holder.tv_title_web = (TextView) convertView.findViewById(R.id.tv_title_web);
            holder.iv_image_web= (ImageView) convertView.findViewById(R.id.iv_image_web);
            // 视屏
            holder.ll_video =  (FrameLayout)convertView.findViewById(R.id.ll_video);
            holder.iv_image_video= (ImageView) convertView.findViewById(R.id.iv_image_video);
            holder.ll_main =  (LinearLayout)convertView.findViewById(R.id.ll_main);
            holder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_head= (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_status= (TextView) convertView.findViewById(R.id.tv_status);

            holder.tv_forwardQty= (TextView) convertView.findViewById(R.id.tv_forwardQty);
            holder.ll_forward_qty= (LinearLayout) convertView.findViewById(R.id.ll_forward_qty);

            holder.tvPromotion = (TextView) convertView.findViewById(R.id.tv_promotion);
            holder.rlPromotion = (RelativeLayout) convertView.findViewById(R.id.rl_promotion);
            holder.salePrice = (TextView) convertView.findViewById(R.id.sale_price);
            holder.originalPrice = (TextView) convertView.findViewById(R.id.original_price);
            holder.tvEarn = (TextView) convertView.findViewById(R.id.tv_earn);
            holder.llEarn = (LinearLayout) convertView.findViewById(R.id.ll_earn);

            holder.tvSave = (TextView) convertView.findViewById(R.id.tv_save);
            holder.tvShare = (TextView) convertView.findViewById(R.id.tv_share);

            holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.tvSafeNum = (TextView) convertView.findViewById(R.id.tv_safe_num);
            holder.tvProNum = (TextView) convertView.findViewById(R.id.tv_pro_num);

            // The author name is drawn with fake bold on its Paint, not with a bold typeface.
            setBoldText(holder.tv_name, true);

            convertView.setTag(holder);
        }

        final CircleData data = getItem(position);
        // isMe is the same for every row of this adapter, so recycled rows never need these views
        // hidden again.
        if (isMe) {
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.ll_forward_qty.setVisibility(View.VISIBLE);
            holder.tv_forwardQty.setText(data.getForwardQty() + "");
            holder.tv_status.setText(data.getStatusInfo());
        }

        // A single image is kept between imageWidth and twice that size on each side. The video
        // thumbnail gets the same upper limit.
        holder.iv_image.setMinimumWidth(imageWidth);
        holder.iv_image.setMinimumHeight(imageWidth); // 初始化设置最小宽高

        holder.iv_image.setMaxWidth(imageWidth * 2);
        holder.iv_image.setMaxHeight(imageWidth * 2);

        holder.iv_image_video.setMaxWidth(imageWidth * 2);
        holder.iv_image_video.setMaxHeight(imageWidth * 2);

        final LinearLayout ll_button =  holder.ll_button;

        ImageLoaderUtil.loadImage(holder.iv_head, data.getHeadURL());

        holder.tv_name.setText(data.getAuthor());

        // A null catg goes to the else branch. A goods row ("S") hides the button bar and time,
        // and shows the prices with the original price struck through.
        if (data.getCatg() != null && data.getCatg().equals("S")) {
            holder.ll_button.setVisibility(View.GONE);
            holder.tvPromotion.setVisibility(View.GONE);
            holder.tv_createTime.setVisibility(View.GONE);
            holder.rlPromotion.setVisibility(View.VISIBLE);
            holder.salePrice.setText("¥" + data.getSalePrice());
            holder.originalPrice.setText("¥" + data.getStdPrice());
            // 中划线
            holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            // The profit text is parsed as a number, so "0" and "0.00" both hide the earnings row
            // while "1.5" shows it. The text is shown unchanged either way.
            if (Double.parseDouble(data.getProfitAmt()) == 0) {
                holder.llEarn.setVisibility(View.GONE);
            } else {
                holder.llEarn.setVisibility(View.VISIBLE);
            }
            holder.tvEarn.setText("¥" + data.getProfitAmt());
            holder.llItem.setVisibility(View.VISIBLE);
            // These labels read "sold N items" and "promoted N times", built from the item's sale
            // and share counts.
            holder.tvSafeNum.setText("已售" + data.getSaleQty() + "件");
            holder.tvProNum.setText("已推" + data.getShareQty() + "次");
        } else {
            holder.ll_button.setVisibility(View.VISIBLE);
            holder.tvPromotion.setVisibility(View.GONE);
            holder.rlPromotion.setVisibility(View.GONE);
            holder.tv_createTime.setVisibility(View.VISIBLE);
            holder.llItem.setVisibility(View.GONE);
        }
        // Only assigned inside the multi-image grid branch.
        LinearLayout.LayoutParams llImageParms;

        // May be null. Every use below checks for null or an empty list before reading the first
        // element.
        final List<CircleImage> list = data.getImages();

        // Set for every row. It opens the promotion screen with the goods id, type and data id.
        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(MyPromotionActivity.createIntent(context, data.getGoodsID(), data.getType(), data.getDataID()));
            }
        });

        // A null type, or a value other than "A", "B" or "C", changes none of the content views
        // here, so they stay as the recycled row left them.
        if (data.getType() != null) {
            if (data.getType().equals("A")) {
                holder.ll_web.setVisibility(View.GONE);
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.ll_video.setVisibility(View.GONE);

                if(list != null && list.size() > 0){
                    // Two or more images use the grid. A single image uses iv_image, which keeps
                    // its own aspect ratio.
                    if (list.size() > 1) {
                        holder.ll_image.setVisibility(View.GONE);
                        holder.gv_images.setVisibility(View.VISIBLE);
                        adapter = new ImageGridAdapter(context, list);
                        holder.gv_images.setAdapter(adapter);

                        // The grid is 90% of the content width with three columns, and lineCount
                        // is the list size divided by 3, rounded up.
                        int lineCount;
                        llImageParms = (LinearLayout.LayoutParams) holder.gv_images.getLayoutParams();
                        llImageParms.width = (int) (show_width * 0.9);

                        holder.gv_images.setNumColumns(3);
                        lineCount = list.size() / 3;

                        // Example: 5 images give 5 / 3 = 1 and 5 % 3 = 2, so 2 lines and a height
                        // of 0.6 × show_width.
                        if (list.size() % 3 > 0) {
                            lineCount += 1;
                        }

                        // Four images are shown as a 2×2 grid at 60% width, not as a 3 + 1 layout.
                        if (list.size() == 4) {
                            holder.gv_images.setNumColumns(2);
                            llImageParms.width = (int) (show_width * 0.6);
                            lineCount = 2;
                        }
                        // Each line is 0.3 × show_width tall, the same as imageWidth, so grid
                        // cells match the single-image minimum size.
                        llImageParms.height = (int) (show_width * 0.3 * lineCount);

                        holder.gv_images.setLayoutParams(llImageParms);
                    } else {
                        holder.ll_image.setVisibility(View.VISIBLE);
                        // Stores the downloaded image's real width and height on the first
                        // CircleImage model.
                        ImageLoaderUtil.ImageDownloadListener downloadListener = new ImageLoaderUtil.ImageDownloadListener() {
                            @Override
                            public void onDownloaded(String s, int w, int h) {
                                data.getImages().get(0).setShowWidth(w);
                                data.getImages().get(0).setShowHeight(h);
                            }
                        };

                        holder.gv_images.setVisibility(View.GONE);
                        // The single image loads its full URL with 2 × imageWidth as the size
                        // limit, and the listener above records its dimensions.
                        ImageLoaderUtil.loadImage(holder.iv_image, data.getImages().get(0).getImageUrl(), 0, imageWidth * 2, downloadListener);
                    }
                } else {
                    holder.ll_image.setVisibility(View.GONE);
                    holder.gv_images.setVisibility(View.GONE);
                }
            } else if (data.getType().equals("B")) {
                holder.ll_image.setVisibility(View.GONE);
                holder.gv_images.setVisibility(View.GONE);
                holder.ll_web.setVisibility(View.GONE);
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.ll_video.setVisibility(View.VISIBLE);

                if (list != null && list.size() > 0) {
                    ImageLoaderUtil.loadImage(holder.iv_image_video, data.getImages().get(0).getSmallImageUrl(), 0, imageWidthVideo, null);
                }
            } else if (data.getType().equals("C")) {
                holder.ll_video.setVisibility(View.GONE);
                holder.tv_title.setVisibility(View.GONE);
                holder.ll_image.setVisibility(View.GONE);
                holder.gv_images.setVisibility(View.GONE);

                holder.ll_web.setVisibility(View.VISIBLE);
                holder.tv_title_web.setText(data.getTitle());
                if(list != null && list.size() > 0){
                    ImageLoaderUtil.loadImageSquare(holder.iv_image_web, list.get(0).getSmallImageUrl(), 0, imageWidthWeb, null);
                }
            }
        }

        // Tapping anywhere on the row hides curr_button if one has been recorded.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curr_button != null)
                    curr_button.setVisibility(View.GONE);
            }
        });

        // The title is trimmed and then URL-decoded, so "a%20b" becomes "a b" and "+" becomes a
        // space. A malformed escape such as a lone "%" throws, and the exception is caught,
        // leaving the trimmed text.
        String trimedTitle = StringUtil.getTrimedString(data.getTitle());

        try{
            trimedTitle = URLDecoder.decode(trimedTitle,"UTF-8");
        } catch (Exception e){ }

        // A final copy is needed because the click listeners below capture it.
        final String copyTitle = trimedTitle;

        holder.tv_title.setText(copyTitle);
        holder.tv_createTime.setText(StringUtil.getNoBlankString(data.getCreateTime()));

        // Tapping opens the pager with only the first image's full URL at index 0. With no images
        // the listener is cleared so a recycled row cannot open the previous item's image.
        if(list != null && list.size() > 0){
            holder.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> urls = new ArrayList<String>();
                    urls.add(list.get(0).getImageUrl());
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    intent.putExtra(EXTRA_IMAGE_URLS, (Serializable) urls);
                    intent.putExtra(EXTRA_IMAGE_INDEX, 0);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.iv_image.setOnClickListener(null);
        }

        // Listeners are set only for the buttons of the current type. A recycled row can still
        // hold listeners from earlier items on the buttons of the other types, but those sit in
        // bars that are hidden further down.
        if (data.getType() != null) {
            if (data.getType().equals("A")) {
                // Forward for images: copies the decoded title to the clipboard. Several images go
                // to downloadImage with 0 and the raw title; exactly one image goes to showShare
                // with 0, its full URL and its small URL.
                holder.tv_zf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(list != null && list.size() > 0){
                            // The full image URLs, in list order.
                            final String[] copyurl = new String[list.size()]; // A类 批量下载
                            for(int i = 0 ; i < copyurl.length; i++){
                                copyurl[i] = list.get(i).getImageUrl();
                            }

                            ClipboardManager clip = (ClipboardManager) context
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            clip.setText(copyTitle);

                            if (list.size() > 1) {
                                fragment.downloadImage(data.getDataID(), copyurl, 0, data.getTitle(), position);
                            } else if (list.size() == 1) {
                                fragment.showShare(data.getDataID(), 0, data.getTitle(), data.getTitle(), list.get(0).getImageUrl(), list.get(0).getSmallImageUrl(), position);
                            }
                        }
                    }
                });

                // Save and the tv_bc button send the same request: every full image URL with 2 and
                // an empty title.
                holder.tvSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(list != null && list.size() > 0) {
                            final String[] copyurl = new String[list.size()];
                            for (int i = 0; i < copyurl.length; i++) {
                                copyurl[i] = list.get(i).getImageUrl();
                            }
                            fragment.downloadImage(data.getDataID(), copyurl, 2, "", position);
                        }
                    }
                });

                holder.tv_bc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(list != null && list.size() > 0){
                            final String[] copyurl = new String[list.size()]; // A类 批量下载
                            for(int i = 0 ; i < copyurl.length; i++){
                                copyurl[i] = list.get(i).getImageUrl();
                            }
                            fragment.downloadImage(data.getDataID(), copyurl, 2, "", position);
                        }
                    }
                });

            } else if (data.getType().equals("B")) { // 视屏
                // Hides the row's button bar while keeping its space, copies the title, and asks
                // the fragment for the video with 4. This happens only if the link is not blank.
                holder.tv_zf_b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_button.setVisibility(View.INVISIBLE);
                        ClipboardManager clip = (ClipboardManager) context
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setText(copyTitle);

                        if (!StringUtils.isBlank(data.getLinkUrl())) {
                            fragment.dowloadVideo(data.getDataID(), data.getLinkUrl(), 4, position);
                        }
                    }
                });

                // Plays the link in the full-screen player and then sets the status bar off. The
                // context must be a BaseActivity, or the cast throws ClassCastException.
                holder.ll_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JZVideoPlayerStandard.startFullscreen(context, JZVideoPlayerStandard.class, data.getLinkUrl(), "");
                        (( BaseActivity)context).setStatusBar(false);
                    }
                });

                // This button and tvSave below do the same thing: copy the title and request the
                // video with 3.
                holder.tv_bc_b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clip = (ClipboardManager) context
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setText(copyTitle);

                        if (!StringUtils.isBlank(data.getLinkUrl())) {
                            fragment.dowloadVideo(data.getDataID(), data.getLinkUrl(), 3, position);
                        }
                    }
                });

                holder.tvSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clip = (ClipboardManager) context
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setText(copyTitle);
                        if (!StringUtils.isBlank(data.getLinkUrl())) {
                            fragment.dowloadVideo(data.getDataID(), data.getLinkUrl(), 3, position);
                        }
                    }
                });

            } else if (data.getType().equals("C")) { // 网站
                // Opens the link in WebViewOtherActivity, passing the raw title, the link and the
                // data id under the key "dataId".
                holder.ll_web.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WebViewOtherActivity.class);
                        intent.putExtra(INTENT_TITLE, data.getTitle());
                        // The first image's small url is sent as the page image, "" without images.
                        intent.putExtra(INTENT_IMAGE, list != null && list.size() > 0 ? list.get(0).getSmallImageUrl() : "");
                        intent.putExtra(INTENT_URL, data.getLinkUrl());
                        intent.putExtra("dataId", data.getDataID());
                        context.startActivity(intent);
                    }
                });

                // Shares the link with 1, using the first image's small URL. Nothing happens when
                // the item has no images.
                holder.tv_zf_c.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(list != null && list.size() > 0){
                            String imageUrl = list.size() > 0 ? data.getImages().get(0).getSmallImageUrl() : "";
                            fragment.showShare(data.getDataID(), 1, data.getTitle(), data.getTitle(), data.getLinkUrl(), imageUrl, position);
                        }
                    }
                });
                // A link has nothing to save: no save listener of the row's earlier item stays.
                holder.tvSave.setOnClickListener(null);
            }
        }


        // Exactly one of the three button bars is shown for a known type, and a null type hides
        // all three. Web rows show only a forward count.
        if (data.getType() != null) {
            if (data.getType().equals("A")) {
                holder.tvBcNum.setText(String.valueOf(data.getDownQty()));
                holder.tvZfNum.setText(String.valueOf(data.getForwardQty()));
                holder.ll_button_a.setVisibility(View.VISIBLE);
                holder.ll_button_b.setVisibility(View.GONE);
                holder.ll_button_c.setVisibility(View.GONE);
            } else if (data.getType().equals("B")) {
                holder.tvBcBNum.setText(String.valueOf(data.getDownQty()));
                holder.tvZfBNum.setText(String.valueOf(data.getForwardQty()));
                holder.ll_button_a.setVisibility(View.GONE);
                holder.ll_button_b.setVisibility(View.VISIBLE);
                holder.ll_button_c.setVisibility(View.GONE);
            } else if (data.getType().equals("C")) {
                holder.tvZfCNum.setText(String.valueOf(data.getForwardQty()));
                holder.ll_button_a.setVisibility(View.GONE);
                holder.ll_button_b.setVisibility(View.GONE);
                holder.ll_button_c.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ll_button_a.setVisibility(View.GONE);
            holder.ll_button_b.setVisibility(View.GONE);
            holder.ll_button_c.setVisibility(View.GONE);
        }

        // A long press clears the title selected before, marks this one, and records it in
        // t_title. Returning false leaves the long click unconsumed.
        final TextView title = holder.tv_title;
        holder.tv_title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                unSelectText();
                title.setSelected(true);
                t_title = title;
                return false;
            }
        });

        // Tapping the main area clears the selection of this row's title only. t_title is left as
        // it is.
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setSelected(false);
            }
        });

        // The bound convertView is passed to the base class, and the view it returns is what the
        // list shows.
        return super.getView(position, convertView, parent);
    }

    /**
     *  更新下载次数
     * @param position
     */
    public void upDataDownQty(int position, ListView lv_forward, int downQty) {
        // position is an adapter position. The new count is shown in the view but not stored on
        // the item.
        CircleData data = getItem(position);

        int firstVisible = lv_forward.getFirstVisiblePosition();
        int lastVisble = lv_forward.getLastVisiblePosition();
        View view;
        // A child index is counted from the first visible row. For example, with row 10 first on
        // screen, position 12 is child 2.
        if (position >= firstVisible && position <= lastVisble) {
            view = lv_forward.getChildAt(position - firstVisible);
        } else {
            // A row off screen has no child: getView shows the item's counts when it is bound again.
            return;
        }

        // Relies on the tag set in getView, which holds the ViewHolder of the child found above.
        ViewHolder holder = (ViewHolder) view.getTag();

        if (data.getType() != null) {
            // The new value replaces the download count for "A" and "B". The forward count is
            // taken again from the item.
            if (data.getType().equals("A")) {
                holder.tvBcNum.setText(String.valueOf(downQty));
                holder.tvZfNum.setText(String.valueOf(data.getForwardQty()));
                holder.ll_button_a.setVisibility(View.VISIBLE);
                holder.ll_button_b.setVisibility(View.GONE);
                holder.ll_button_c.setVisibility(View.GONE);
            } else if (data.getType().equals("B")) {
                holder.tvBcBNum.setText(String.valueOf(downQty));
                holder.tvZfBNum.setText(String.valueOf(data.getForwardQty()));
                holder.ll_button_a.setVisibility(View.GONE);
                holder.ll_button_b.setVisibility(View.VISIBLE);
                holder.ll_button_c.setVisibility(View.GONE);
            } else if (data.getType().equals("C")) {
                // A web row has only a forward counter, so the value passed in is shown there.
                holder.tvZfCNum.setText(String.valueOf(downQty));
                holder.ll_button_a.setVisibility(View.GONE);
                holder.ll_button_b.setVisibility(View.GONE);
                holder.ll_button_c.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ll_button_a.setVisibility(View.GONE);
            holder.ll_button_b.setVisibility(View.GONE);
            holder.ll_button_c.setVisibility(View.GONE);
        }

    }

    /**
     * 更新分享的次数
     * @param position
     * @param lv_forward
     * @param forwardQty
     */
    public void upDataForwardQty(int position, ListView lv_forward, int forwardQty) {
        // The same visible-row lookup as upDataDownQty, but the new value is shown as the forward
        // count.
        CircleData data = getItem(position);

        int firstVisible = lv_forward.getFirstVisiblePosition();
        int lastVisble = lv_forward.getLastVisiblePosition();
        View view;
        if (position >= firstVisible && position <= lastVisble) {
            view = lv_forward.getChildAt(position - firstVisible);
        } else {
            // A row off screen has no child: getView shows the item's counts when it is bound again.
            return;
        }

        ViewHolder holder = (ViewHolder) view.getTag();

        if (data.getType() != null) {
            if (data.getType().equals("A")) {
                holder.tvZfNum.setText(String.valueOf(forwardQty));
                holder.tvBcNum.setText(String.valueOf(data.getDownQty()));
                holder.ll_button_a.setVisibility(View.VISIBLE);
                holder.ll_button_b.setVisibility(View.GONE);
                holder.ll_button_c.setVisibility(View.GONE);
            } else if (data.getType().equals("B")) {
                holder.tvZfBNum.setText(String.valueOf(forwardQty));
                holder.tvBcBNum.setText(String.valueOf(data.getDownQty()));
                holder.ll_button_a.setVisibility(View.GONE);
                holder.ll_button_b.setVisibility(View.VISIBLE);
                holder.ll_button_c.setVisibility(View.GONE);
            } else if (data.getType().equals("C")) {
                holder.tvZfCNum.setText(String.valueOf(forwardQty));
                holder.ll_button_a.setVisibility(View.GONE);
                holder.ll_button_b.setVisibility(View.GONE);
                holder.ll_button_c.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ll_button_a.setVisibility(View.GONE);
            holder.ll_button_b.setVisibility(View.GONE);
            holder.ll_button_c.setVisibility(View.GONE);
        }
    }

    // 宽高只做解析校验，固定返回100
    private int getImageHeight(String width, String height, int showWidth) {
        try {
            Integer.parseInt(width);
            Integer.parseInt(height);
        } catch (Exception e) { }
        return 100;
    }

    /**
     * Caches the views of cirle_data_item so findViewById runs once for each inflated row. It is
     * stored as the row's tag, where getView and the two count updaters read it back.
     */
    static class ViewHolder {
        /**
         * A类icon布局start
         */
        // 0或者1图片，缩略图必定是图片
        public ImageView iv_image;
        // 新闻标题
        public TextView tv_title;
        // 创建时间
        public TextView tv_createTime;
        // 底部按钮，灰色长条
        public LinearLayout ll_button;
        // 更多
        public ImageView iv_more;
        // // A类转发
        public TextView tv_zf;
        // // A类保存
        public TextView tv_bc;
        // 底部转发数
        public TextView tvZfNum;
        // 底部保存数
        public TextView tvBcNum;
        // 单图布局
        public LinearLayout ll_image;
        // 组图
        public GridView gv_images;

        /**
         * The three button bars for types "A", "B" and "C". getView and the updaters make at most
         * one of them visible.
         */
        public LinearLayout ll_button_a;
        public LinearLayout ll_button_b;
        public LinearLayout ll_button_c;
        /**
         * A类icon布局end
         */
        /**
         * B类video icon布局start
         */
        // 转发
        public TextView tv_zf_b;
        // 保存
        public TextView tv_bc_b;
        // 缩略图
        public ImageView iv_image_video;
        // 底部保存数
        public TextView tvBcBNum;
        // 底部转发数
        public TextView tvZfBNum;
        // 布局
        public FrameLayout ll_video;
        /**
         * B类video icon布局end
         */
        /**
         * C类网站icon布局start
         */
        // C类转发
        public TextView tv_zf_c;
        // 底部转发数
        public TextView tvZfCNum;
        // 网站图片
        public ImageView iv_image_web;
        // 网页标题
        public TextView tv_title_web;
        // 网站布局
        public LinearLayout ll_web;
        /**
         * C类网站icon布局end
         */
        /**
         * 个人部分图标开始
         */
        public LinearLayout ll_main;
        /**
         * Author name, avatar, status and forward count. The last three only become visible when
         * isMe is true.
         */
        public TextView tv_name;
        public ImageView iv_head;
        public TextView tv_status;
        public TextView tv_forwardQty;
        public LinearLayout ll_forward_qty;

        /**
         * Used only by goods rows (catg "S"): sale price, struck-through original price and
         * earnings.
         */
        public RelativeLayout rlPromotion;
        public TextView tvPromotion;
        public LinearLayout llEarn;
        public TextView salePrice;
        public TextView originalPrice;
        public TextView tvEarn;
        /**
         * Save is wired per type. Share opens the promotion screen on every row.
         */
        public TextView tvSave;
        public TextView tvShare;
        /**
         * 个人部分图标结束
         */

        /**
         * 商城
         */
        public LinearLayout llItem;
        /**
         * Sold and promoted counts, inside llItem, which is visible only for goods rows.
         */
        public TextView tvSafeNum;
        public TextView tvProNum;

    }

    /**
     * 媒体扫描类
     */
    public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection mMs;
        private File mFile;

        /**
         * connect() runs immediately, so the file must exist before the object is built.
         */
        public SingleMediaScanner(Context context, File f) {
            mFile = f;
            mMs = new MediaScannerConnection(context, this);
            mMs.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner work out the type from the file.
            mMs.scanFile(mFile.getAbsolutePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // The connection is closed once the single scan is done, so an instance cannot be
            // reused for another file.
            mMs.disconnect();
        }

    }

    /**
     * Runs after each image saved by saveImages. It registers the path with the media scanner and
     * shows a short toast that includes the path.
     */
    DownPicUtil.DownFinishListener imageDownFinishListener = new DownPicUtil.DownFinishListener() {
        @Override
        public void getDownPath(String s) {
            // 更新图库
            refreshPicture(s);
            toast("图片保存成功！" + s);
        }
    };

    /**
     * 单个图片下载完成的监听
     */
    ImageLoaderUtil.ImageDownloadListener mImageDownloadListener = new ImageLoaderUtil.ImageDownloadListener() {

        @Override
        public void onDownloaded(String s, int w, int h){
            // Prints the downloaded path to standard output, then registers it with the media
            // scanner.
            System.out.println("----"+s);
            File file = new File(s);
            refreshPicture(s);
            // 更新图库
        }
    };

    /**
     * 保存图片
     *
     * @param images
     */
    private void saveImages(List<CircleImage> images) {
        // An empty list starts nothing. Each image starts its own download with the shared
        // listener, so each one that finishes shows its own toast.
        if (images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                DownPicUtil.downPic(context, images.get(i).getImageUrl(), imageDownFinishListener, "image");
            }
        }
    }

    /**
     * True on API level 19 and above. This picks how refreshPicture registers a file.
     */
    public static boolean hasKitkat(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
    /**
     * Asks the system to scan a single file by broadcasting a scan request with a file Uri built
     * from the path.
     */
    public static void scanPhotos(String filePath, Context context) {
        Intent intent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
        Uri uri = Uri.fromFile( new File( filePath ) );
        intent.setData( uri );
        context.sendBroadcast(intent);
    }
    private void refreshPicture(String filePath){
        if (hasKitkat()){
            MediaScannerConnection.scanFile( context,
                    new String[]{filePath},
                    new String[]{"image/*"},
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            scanPhotos( path, context );
                        }
                    } );
            scanPhotos( filePath, context);
        }else{
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath));
            context.sendBroadcast(intent);
        }
    }
    // 获取文件的名字
    public String getFileName(String pathandname) {

        // Returns the text between the last "/" and the last ".", so "/sdcard/pics/a.jpg" gives
        // "a". If either character is missing, it returns null.
        int start = pathandname.lastIndexOf("/");
        int end = pathandname.lastIndexOf(".");
        // If the only dot comes before the last slash, as in "/x.y/z", end is less than start + 1
        // and substring throws.
        if (start != -1 && end != -1) {
            return pathandname.substring(start + 1, end);
        } else {
            return null;
        }

    }

    /**
     *  通用的提示信息
     */
    private void toast(String info) {
        // Shows a short toast on the adapter's context.
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    // 取消长按选中的文字
    public void unSelectText() {
        // Clears the selected state of the last long-pressed title and makes curr_button
        // invisible, keeping its space. Either step is skipped when that reference is null.
        if (t_title != null)
            t_title.setSelected(false);
        if (curr_button != null)
            curr_button.setVisibility(View.INVISIBLE);
    }

    /**
     * Turns fake bold on or off on the text's Paint and sets the view's selected state to the same
     * value.
     */
    private void setBoldText(TextView tv, boolean isBold){
        tv.getPaint().setFakeBoldText(isBold);
        tv.setSelected(isBold);
    }
}
