/*
 * Binds CircleData items to list rows and picks one of three row layouts from the item type: an
 * image post ("A"), a video post ("B") or a web-link card ("C"). Each inflated row keeps a
 * ViewHolder in its tag, so recycled rows skip the findViewById lookups. Click handlers copy the
 * title to the clipboard and hand share, download and copy actions to the owning
 * DataCircleListFragmentV2 with the row position. The upDataDownQty and upDataForwardQty methods
 * change the counters of a visible row in place. Downloaded files go through refreshPicture so the
 * media scanner indexes them.
 */
package com.oblenia.best.activity_fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.util.ImageLoaderUtil;
import zuo.biao.library.util.ImageLoaderUtil.ImageDownloadListener;
import zuo.biao.library.util.StringUtil;
import zuo.biao.library.util.StringUtils;

public class DataCircleAdapterV2 extends BaseAdapter<CircleData> {
	private static final String STATE_POSITION = "STATE_POSITION";
	private ImageGridAdapter adapter;
	// 每张图片显示的宽度
	private int imageWidth = 300;
	/**
	 * These defaults are replaced in the constructor with values from the dimension resources.
	 */
	private int imageWidthWeb = 60;
	private int padding = 60;
	private int imageWidthVideo = 300;
	/**
	 * Shared across all rows: a row click sets it to GONE and unSelectText sets it to INVISIBLE,
	 * each only when it is non-null.
	 */
	private LinearLayout curr_button;
	
	// 头像的宽度
	private int head_width = 40;
	
	/**
	 * Width left for content beside the avatar; the image, grid and video sizes are all fractions
	 * of it.
	 */
	private int show_width = 100;
	
	/**
	 * Title view that was long-pressed most recently, kept so that unSelectText can clear its
	 * selected state when another title is long-pressed.
	 */
	private TextView t_title;
	
	private boolean isMe = false;
	
	/**
	 * Passed to each DownPicUtil.downPic call in saveImages; when a file is written, its local
	 * path is sent to the media scanner and shown in a toast.
	 */
	DownPicUtil.DownFinishListener imageDownFinishListener = new DownPicUtil.DownFinishListener() {

		@Override
		public void getDownPath(String localPath) {
			refreshPicture(localPath);
			toast("图片保存成功！"+ localPath);
		}
	};
	/**
	 * Intent extra keys that the started image pager and web view activities read back.
	 */
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String INTENT_IMAGE = "INTENT_IMAGE";
	static final String INTENT_TITLE = "INTENT_TITLE";
	public static final String INTENT_URL = "INTENT_URL";
	
	private DataCircleListFragmentV2 fragment;
	/**
	 * Sizes depend on Conf.screenWidth, so it must be set before this runs. Example: screenWidth
	 * 1080 and head_width 120 give show_width 960, imageWidth 288 (30%) and imageWidthVideo 576.
	 */
	public DataCircleAdapterV2(Activity context,DataCircleListFragmentV2 fragment,boolean isMe) {
		super(context);
		this.fragment = fragment;
		this.isMe = isMe;
		head_width = (int) context.getResources().getDimension(R.dimen.head_width);
		show_width = Conf.screenWidth - head_width;
		imageWidth = (int)(show_width * 0.3);
		imageWidthWeb = (int) context.getResources().getDimension(R.dimen.share_web_image_width);
		padding = (int) context.getResources().getDimension(R.dimen.share_web_padding_right);
		imageWidthVideo = imageWidth * 2;
	}

	/**
	 * Holds views for all three layouts, because a recycled row can be reused for an item of
	 * another type, and getView switches sections by changing visibility.
	 */
	static class ViewHolder {
		public TextView tv_name;
		public LinearLayout ll_main;
		public ImageView iv_head;
		public ImageView iv_image;
		public TextView tv_title;
		public TextView tv_createTime;
		public ImageView iv_more;
		public TextView tv_zf;
		public TextView tv_bc;
		public LinearLayout ll_button;
		public LinearLayout ll_image;
		public TextView tvZfNum;
		public TextView tvBcNum;

		public LinearLayout ll_web;
		public TextView tv_title_web;

		public ImageView iv_image_web;

		public GridView gv_images;
		
		public LinearLayout ll_button_a;
		public LinearLayout ll_button_b;
		public LinearLayout ll_button_c;
		
		public TextView tv_zf_c;
		public TextView tv_bc_b;
		public TextView tv_zf_b;

		public TextView tvZfCNum;
		public TextView tvBcBNum;
		public TextView tvZfBNum;

		public FrameLayout ll_video;
		public ImageView iv_image_video;
		
		public TextView tv_status;
		public TextView tv_forwardQty;
		public LinearLayout ll_forward_qty;
	}
  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A convertView with no ViewHolder tag is treated like no convertView, and a new row is
		// inflated.
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}
		// 没有可复用的 ViewHolder 时重新创建
		if (holder == null) {
			convertView = inflater.inflate(R.layout.cirle_data_item, parent, false);
			holder = new ViewHolder();
			
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			
			holder.tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
			holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
			
			holder.tv_zf = (TextView) convertView.findViewById(R.id.tv_zf);
			holder.tv_bc = (TextView) convertView.findViewById(R.id.tv_bc);
			
			holder.tvZfNum = (TextView) convertView.findViewById(R.id.tv_zf_num);
			holder.tvBcNum = (TextView) convertView.findViewById(R.id.tv_bc_num);

			holder.ll_button = (LinearLayout) convertView.findViewById(R.id.ll_button);
			holder.ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
			holder.gv_images = (GridView) convertView.findViewById(R.id.gv_images);
			
			holder.ll_button_a = (LinearLayout) convertView.findViewById(R.id.ll_button_a);
			holder.ll_button_b = (LinearLayout) convertView.findViewById(R.id.ll_button_b);
			holder.ll_button_c = (LinearLayout) convertView.findViewById(R.id.ll_button_c);
			
			holder.tv_zf_c = (TextView) convertView.findViewById(R.id.tv_zf_c);
			holder.tv_bc_b = (TextView) convertView.findViewById(R.id.tv_bc_b);
			holder.tv_zf_b = (TextView) convertView.findViewById(R.id.tv_zf_b);
			
			holder.tvZfCNum = (TextView) convertView.findViewById(R.id.tv_zf_c_num);
			holder.tvBcBNum = (TextView) convertView.findViewById(R.id.tv_bc_b_num);
			holder.tvZfBNum = (TextView) convertView.findViewById(R.id.tv_zf_b_num);
			
			holder.ll_web = (LinearLayout) convertView.findViewById(R.id.ll_web);
			holder.tv_title_web = (TextView) convertView.findViewById(R.id.tv_title_web);
			holder.iv_image_web = (ImageView) convertView.findViewById(R.id.iv_image_web);
			
			holder.ll_video = (FrameLayout) convertView.findViewById(R.id.ll_video);
			holder.iv_image_video = (ImageView) convertView.findViewById(R.id.iv_image_video);
			holder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
			
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			
			holder.tv_forwardQty = (TextView) convertView.findViewById(R.id.tv_forwardQty);
			holder.ll_forward_qty = (LinearLayout) convertView.findViewById(R.id.ll_forward_qty);
			// Runs once for each inflated row; the author name is drawn with fake bold and its
			// selected state is set to true.
			setBoldText(holder.tv_name, true);
			convertView.setTag(holder);
		}
		final CircleData data = getItem(position);
		
		// Publication status and forward count are shown only when the adapter was built for the
		// user's own list.
		if(isMe){
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.ll_forward_qty.setVisibility(View.VISIBLE);
			holder.tv_forwardQty.setText(data.getForwardQty() + "");
			holder.tv_status.setText(data.getStatusInfo());
		}
		
		// A single image is at least imageWidth square and at most twice that in each direction.
		holder.iv_image.setMinimumWidth(imageWidth);
		holder.iv_image.setMinimumHeight(imageWidth);
		
		holder.iv_image.setMaxWidth(imageWidth*2);
		holder.iv_image.setMaxHeight(imageWidth*2);
		
		holder.iv_image_video.setMaxWidth(imageWidth*2);
		holder.iv_image_video.setMaxHeight(imageWidth*2);
		
		LinearLayout ll_button = holder.ll_button;
		ImageLoaderUtil.loadImage(holder.iv_head,  data.getHeadURL());
		holder.tv_name.setText(data.getAuthor());
		final List<CircleImage> list = data.getImages();
		// Type "A" shows a single image or a grid, "B" a video thumbnail, "C" a web card with its
		// own title; a null type changes none of these sections.
		if(data.getType() != null){
			if(data.getType().equals("A")){
				holder.ll_web.setVisibility(View.GONE);
				holder.tv_title.setVisibility(View.VISIBLE);
				holder.ll_video.setVisibility(View.GONE);
				if(list != null && list.size()>0){
					if(list.size()>1){
						holder.ll_image.setVisibility(View.GONE);
						holder.gv_images.setVisibility(View.VISIBLE);
						// A new grid adapter is built on every bind, and the field keeps only the
						// most recent one.
						adapter = new ImageGridAdapter(context, list);
						holder.gv_images.setAdapter(adapter);
						android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) holder.gv_images.getLayoutParams();
						params.width = (int)(show_width * 0.9);
						// The grid uses 3 columns with ceil(n/3) rows. Example: 5 images give 5/3
						// = 1 plus 1 for the remainder, so 2 rows and a height of
						// show_width*0.3*2. Exactly 4 images switch to a 2x2 grid at 60% width.
						int rows;
						holder.gv_images.setNumColumns(3);
						rows = list.size()/3;
						if(list.size()%3>0){
							rows++;
						}
						if(list.size() == 4){
							holder.gv_images.setNumColumns(2);
							params.width =  (int)(show_width * 0.6);
							rows = 2;
						}
						params.height = (int) (show_width * 0.3 * rows);
						holder.gv_images.setLayoutParams(params);
					}else{
						holder.ll_image.setVisibility(View.VISIBLE);
						// Writes the decoded size of the single image back into its CircleImage
						// once loading finishes.
						ImageDownloadListener mImageDownloadListener = new ImageDownloadListener() {
							
							@Override
							public void onDownloaded(String imgPath, int imageWidth, int imageHeight) {
								data.getImages().get(0).setShowWidth(imageWidth);
								data.getImages().get(0).setShowHeight(imageHeight);
							}
						};
						holder.gv_images.setVisibility(View.GONE);
						// The image is loaded with imageWidth*2 as the size bound, which matches
						// the maximum set on the view above.
						ImageLoaderUtil.loadImage(holder.iv_image, list.get(0).getImageUrl(), 0, imageWidth*2, mImageDownloadListener);
					}
				}else{
					holder.ll_image.setVisibility(View.GONE);
					holder.gv_images.setVisibility(View.GONE);
				}
			}else if(data.getType().equals("B")){
				
				holder.ll_image.setVisibility(View.GONE);
				holder.gv_images.setVisibility(View.GONE);
				holder.ll_web.setVisibility(View.GONE);
				holder.tv_title.setVisibility(View.VISIBLE);
				holder.ll_video.setVisibility(View.VISIBLE);
				
				
				if(list != null && list.size()>0){
					
						// The video row shows only the small thumbnail of the first image; nothing
						// is loaded if the list is empty.
						ImageLoaderUtil.loadImage(holder.iv_image_video, list.get(0).getSmallImageUrl(), 0, imageWidthVideo, null);
					
				}
				
				
			}else if(data.getType().equals("C")){
				
				holder.ll_video.setVisibility(View.GONE);
				
				holder.tv_title.setVisibility(View.GONE);
				holder.ll_image.setVisibility(View.GONE);
				holder.gv_images.setVisibility(View.GONE);
				holder.ll_web.setVisibility(View.VISIBLE);
				holder.tv_title_web.setText(data.getTitle());
				if(list != null && list.size()>0){
					// The web card thumbnail is loaded square at imageWidthWeb.
					ImageLoaderUtil.loadImageSquare(holder.iv_image_web, list.get(0).getSmallImageUrl(), 0, imageWidthWeb, null);
				}
				
			}
		}
		
		// Tapping anywhere on the row hides curr_button, if one is set.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(curr_button != null){
					curr_button.setVisibility(View.GONE);
				}
			}
		});
		// The title is trimmed and then URL-decoded, which also turns '+' into a space. If
		// decoding throws, for example on a broken %-sequence, the trimmed raw title is kept.
		String copyTitle = StringUtil.getTrimedString(data.getTitle());
		try {
			copyTitle = URLDecoder.decode(copyTitle, "UTF-8");
		} catch (Exception e) {
		}
		holder.tv_title.setText(copyTitle);
		holder.tv_createTime.setText(StringUtil.getNoBlankString(data.getCreateTime()));
		OnClickListener showDetail = null;
		// The image click opens the pager with only the first image at index 0. With no images the
		// listener is cleared, so a recycled row does not keep a handler from an earlier item.
		if (list != null && list.size() > 0) {
			showDetail = new OnClickListener() {
				@Override
				public void onClick(View view) {
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(list.get(0).getImageUrl());
					Intent intent = new Intent(context, ImagePagerActivity.class);
					intent.putExtra(EXTRA_IMAGE_URLS, urls);
					intent.putExtra(EXTRA_IMAGE_INDEX, 0);
					context.startActivity(intent);
				}
			};
			holder.iv_image.setOnClickListener(showDetail);
		}else{
			holder.iv_image.setOnClickListener(null);
		}
		if(data.getType() != null){
			if(data.getType().equals("A")){
				final String copyT = copyTitle;
				// Copies the decoded title to the clipboard. Several images go to
				// fragment.downloadImage with mode 0 and the raw title; a single image goes to
				// fragment.showShare with its full and small URLs. An empty or null list does
				// nothing.
				holder.tv_zf.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(list != null && list.size()>0){
							String[] images = new String[list.size()];
							for(int i=0;i<images.length;i++){
								images[i] = list.get(i).getImageUrl();
							}
							ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(copyT); 
							if(list.size()>1){
								fragment.downloadImage(data.getDataID(),images,0,data.getTitle(),position);
							}else if(list.size() == 1){
								fragment.showShare(data.getDataID(),0,data.getTitle(),data.getTitle(),list.get(0).getImageUrl(),list.get(0).getSmallImageUrl(),position);
							}
						}
					}
				});
				// Sends all image URLs of the post to fragment.downloadImage with mode 2 and an
				// empty title, and does not touch the clipboard.
				holder.tv_bc.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (list != null && list.size() > 0) {
							String[] images = new String[list.size()];
							for(int i=0;i<images.length;i++){
								images[i] = list.get(i).getImageUrl();
							}
							fragment.downloadImage(data.getDataID(), images, 2, "", position);
						}
					}
				});
			}else if(data.getType().equals("B")){
				final String copyT = copyTitle;
				// Makes the holder's ll_button invisible and copies the title. A video download
				// with mode 4 is requested only when the link URL is not blank.
				holder.tv_zf_b.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ll_button.setVisibility(View.INVISIBLE);
						ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(copyT); 
						if(!StringUtils.isBlank(data.getLinkUrl())){
							fragment.dowloadVideo(data.getDataID(), data.getLinkUrl(), 4, position);
						}
					}
				});
				holder.ll_video.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Plays the link URL full screen. The cast needs the adapter's context to
						// be a BaseActivity.
						JZVideoPlayerStandard.startFullscreen(context, JZVideoPlayerStandard.class, data.getLinkUrl() , "");
                     	((BaseActivity)context).setStatusBar(false);
					}
				});
				// Like the handler above but with mode 3, and ll_button stays visible.
				holder.tv_bc_b.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(copyT); 
						if(!StringUtils.isBlank(data.getLinkUrl())){
							fragment.dowloadVideo(data.getDataID(), data.getLinkUrl(), 3, position);
						}
					}
				});
			}else if(data.getType().equals("C")){
				// Opens the link in WebViewOtherActivity with the raw title, first small image,
				// link URL and data id as extras.
				OnClickListener showDetail2 = new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, WebViewOtherActivity.class);
						intent.putExtra(INTENT_TITLE, data.getTitle());
						// This click uses the first image's small URL, or "" without images.
						intent.putExtra(INTENT_IMAGE, list != null && list.size()>0 ? list.get(0).getSmallImageUrl() : "");
						intent.putExtra(INTENT_URL, data.getLinkUrl());
						intent.putExtra("dataId", data.getDataID());
						context.startActivity(intent);
					}
				};
				holder.ll_web.setOnClickListener(showDetail2);
				// Shares the web card through fragment.showShare with mode 1, the link URL and the
				// first small image. This happens only when the post has at least one image.
				holder.tv_zf_c.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(list != null && list.size()>0){
							String url = "";
							if(list.size()>0){
								url = list.get(0).getSmallImageUrl();
							}
							fragment.showShare(data.getDataID(),1,data.getTitle(),data.getTitle(),data.getLinkUrl(),url,position);
						}
					}
				});
			}
		}
		
		// Only the button bar for the item's type is shown. Bars "A" and "B" show download and
		// forward counts, bar "C" only the forward count, and a null type hides all three.
		if(data.getType() != null){
			if(data.getType().equals("A")){
				holder.tvBcNum.setText(String.valueOf(data.getDownQty()));
				holder.tvZfNum.setText(String.valueOf(data.getForwardQty()));
				holder.ll_button_a.setVisibility(View.VISIBLE);
				holder.ll_button_b.setVisibility(View.GONE);
				holder.ll_button_c.setVisibility(View.GONE);
			}else if(data.getType().equals("B")){
				holder.tvBcBNum.setText(String.valueOf(data.getDownQty()));
				holder.tvZfBNum.setText(String.valueOf(data.getForwardQty()));
				holder.ll_button_a.setVisibility(View.GONE);
				holder.ll_button_b.setVisibility(View.VISIBLE);
				holder.ll_button_c.setVisibility(View.GONE);
			}else if(data.getType().equals("C")){
				holder.tvZfCNum.setText(String.valueOf(data.getForwardQty()));
				holder.ll_button_a.setVisibility(View.GONE);
				holder.ll_button_b.setVisibility(View.GONE);
				holder.ll_button_c.setVisibility(View.VISIBLE);
			}
		}else{
			holder.ll_button_a.setVisibility(View.GONE);
			holder.ll_button_b.setVisibility(View.GONE);
			holder.ll_button_c.setVisibility(View.GONE);
		}
		
		// Final copies of the title text and view are needed so the anonymous listeners below can
		// capture them.
		final String copyTitle2 = copyTitle;
		final TextView title = holder.tv_title;
		// Clears the previous selection, marks this title as selected and remembers it in t_title,
		// then asks the fragment to show the copy option for the decoded title. Returning false
		// leaves the long-press event unconsumed.
		holder.tv_title.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				unSelectText();
				title.setSelected(true);
				t_title = title;
				fragment.showCopy(copyTitle2,v);
				return false;
			}
		});
		
		// A tap on the main area undoes the long-press: the title is no longer selected and the
		// copy option is hidden.
		holder.ll_main.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				title.setSelected(false);
				fragment.hideCopy();
			}
		});
		return super.getView(position, convertView, parent);
	}
	
	/**
	 * Changes only the views of a row that is on screen. The CircleData item keeps its old
	 * download count, so a later rebind shows data.getDownQty() unless the caller updates the item
	 * as well.
	 */
	public void upDataDownQty(int position,ListView gv_circle_data,int downQty){
		CircleData data = getItem(position);
		
		int first = gv_circle_data.getFirstVisiblePosition();  
		int last = gv_circle_data.getLastVisiblePosition(); 

		// ListView children cover only the rows on screen, so a visible row's child index is its
		// adapter position minus the first visible position. For example, with first = 5 and
		// position = 7, the row is child 2. A row off screen has no child: getView shows the
		// item's counts when it is bound again.
		if(position < first || position > last){
			return;
		}
		// The child must already be bound by getView, because its tag is read as a ViewHolder.
		View temp = gv_circle_data.getChildAt(position-first);
		
		ViewHolder holder = (ViewHolder) temp.getTag();
		if(data.getType() != null){
			if(data.getType().equals("A")){
				holder.tvBcNum.setText(String.valueOf(downQty));
				holder.tvZfNum.setText(String.valueOf(data.getForwardQty()));
				holder.ll_button_a.setVisibility(View.VISIBLE);
				holder.ll_button_b.setVisibility(View.GONE);
				holder.ll_button_c.setVisibility(View.GONE);
			}else if(data.getType().equals("B")){
				holder.tvBcBNum.setText(String.valueOf(downQty));
				holder.tvZfBNum.setText(String.valueOf(data.getForwardQty()));
				holder.ll_button_a.setVisibility(View.GONE);
				holder.ll_button_b.setVisibility(View.VISIBLE);
				holder.ll_button_c.setVisibility(View.GONE);
			}else if(data.getType().equals("C")){
				holder.tvZfCNum.setText(String.valueOf(downQty));
				holder.ll_button_a.setVisibility(View.GONE);
				holder.ll_button_b.setVisibility(View.GONE);
				holder.ll_button_c.setVisibility(View.VISIBLE);
			}
		}else{
			holder.ll_button_a.setVisibility(View.GONE);
			holder.ll_button_b.setVisibility(View.GONE);
			holder.ll_button_c.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does the same for the forward count. The same visible-range check and child index arithmetic
	 * apply, and the item's stored count is not changed here.
	 */
	public void upDataForwardQty(int position,ListView gv_circle_data,int forwardQty){
		CircleData data = getItem(position);
		
		int first = gv_circle_data.getFirstVisiblePosition();  
		int last = gv_circle_data.getLastVisiblePosition(); 
		
		if(position < first || position > last){
			return;
		}
		View temp = gv_circle_data.getChildAt(position-first);
		ViewHolder holder = (ViewHolder) temp.getTag();
		if(data.getType() != null){
			if(data.getType().equals("A")){
				holder.tvBcNum.setText(String.valueOf(data.getDownQty()));
				holder.tvZfNum.setText(String.valueOf(forwardQty));
				holder.ll_button_a.setVisibility(View.VISIBLE);
				holder.ll_button_b.setVisibility(View.GONE);
				holder.ll_button_c.setVisibility(View.GONE);
			}else if(data.getType().equals("B")){
				holder.tvBcBNum.setText(String.valueOf(data.getDownQty()));
				holder.tvZfBNum.setText(String.valueOf(forwardQty));
				holder.ll_button_a.setVisibility(View.GONE);
				holder.ll_button_b.setVisibility(View.VISIBLE);
				holder.ll_button_c.setVisibility(View.GONE);
			}else if(data.getType().equals("C")){
				holder.tvZfCNum.setText(String.valueOf(forwardQty));
				holder.ll_button_a.setVisibility(View.GONE);
				holder.ll_button_b.setVisibility(View.GONE);
				holder.ll_button_c.setVisibility(View.VISIBLE);
			}
		}else{
			holder.ll_button_a.setVisibility(View.GONE);
			holder.ll_button_b.setVisibility(View.GONE);
			holder.ll_button_c.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 暂用统一高度
	 * @return 高度
	 */
	private int getImageHeight(String imageWidth,String imageHeight,int width){
		try{
			Integer.parseInt(imageWidth);
			Integer.parseInt(imageHeight);
		}catch(Exception e){
		}
		return 100;
	}
	
	/**
	 * Starts one DownPicUtil download for each image. Each completed download calls
	 * imageDownFinishListener separately, so the user gets one toast and one media scan per file.
	 * An empty list starts nothing.
	 */
	private void saveImages(final List<CircleImage> list){
		if (list.size() > 0) {
			for(int i=0;i<list.size();i++){
				DownPicUtil.downPic(context,list.get(i).getImageUrl(),imageDownFinishListener,"image");
			}
		}
	}
	
	/**
	 * 判断当前系统是否是安卓4.4及以上
	 */
	public static boolean hasKitkat() {
	    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
	
	/**
	 * Asks the media scanner to index one file by broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with
	 * a file Uri.
	 */
	public static void scanPhotos(String filePath, Context mContext) {
	    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File file = new File(filePath);
	    Uri contentUri = Uri.fromFile(file);
	    scanIntent.setData(contentUri);
	    mContext.sendBroadcast(scanIntent);
	}
	
	/**
	 * Scans one file through a MediaScannerConnection. The constructor connects, the connect
	 * callback starts the scan and the completion callback disconnects, so a single instance
	 * handles exactly one scan.
	 */
	public class SingleMediaScanner implements MediaScannerConnectionClient {

		private MediaScannerConnection mMs;
		private File mFile;

		public SingleMediaScanner(Context context, File f) {
			mFile = f;
			mMs = new MediaScannerConnection(context, this);
			mMs.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			mMs.scanFile(mFile.getAbsolutePath(), null);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			mMs.disconnect();
		}
	}
	
	private void refreshPicture(String path){
		if(hasKitkat()){
			MediaScannerConnection.scanFile(context, new String[]{ path }, new String[]{ "image/*" },new OnScanCompletedListener() {
	            @Override
	            public void onScanCompleted(String path, Uri uri) {
	            	scanPhotos(path, context);
	            }
	        });
			scanPhotos(path, context);
		}else{
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
		}
	}
	
	/**
	 * Returns the text between the last '/' and the last '.', for example "pic" from
	 * "/a/b/pic.jpg", and null if either character is missing. When the last '.' comes before the
	 * last '/', as in "/a.b/c", substring throws StringIndexOutOfBoundsException.
	 */
	public  String getFileName(String path){
		int start=path.lastIndexOf("/");
		int end=path.lastIndexOf(".");
		if(start!=-1 && end !=-1){   
			return path.substring(start+1,end);     
		}else{     
			return null;  
		}   
	}
	
	private void toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Logs the downloaded path and sends the file to the media scanner; the File object it builds
	 * is not used afterwards.
	 */
	ImageDownloadListener mImageDownloadListener = new ImageDownloadListener() {
		
		@Override
		public void onDownloaded(String imgPath, int imageWidth, int imageHeight) {
			System.out.println("----"+imgPath);
			File file = new File(imgPath);
			refreshPicture(imgPath);
		}
	}; 
	
	/**
	 * Called before a new title is selected, so only one title in the list stays selected.
	 * curr_button is made INVISIBLE here, while a row click makes it GONE.
	 */
	public void unSelectText(){
		if(t_title != null){
			t_title.setSelected(false);
		}
		if(curr_button != null){
			curr_button.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 设置指定文本内容加粗
	 * @param text
	 * @param isBold
	 */
	private void setBoldText(TextView text , boolean isBold){
		text.getPaint().setFakeBoldText(isBold );
		text.setSelected(isBold);
	}
}
