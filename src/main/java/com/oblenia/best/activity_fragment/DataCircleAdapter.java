/*
 * Binds a list of circle posts to rows of one layout, choosing per row between a picture post
 * (type "A"), a video post ("B") and a web-link card ("C") by showing only that type's views and
 * "more" button group. getView reuses a ViewHolder kept in each row's tag, loads the avatar and
 * media, then wires click handlers that open the image pager, the video player or the web page,
 * share through the owning fragment or WxUtil, or download the media. Downloads finish in the
 * DownPicUtil listeners, which ask the media scanner to index the saved file so it shows up in the
 * gallery. Layout sizes are worked out once in the constructor from the screen width and dimension
 * resources, and are read by every later bind.
 */
package com.oblenia.best.activity_fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblenia.best.R;
import com.oblenia.best.adapter.ImageGridAdapter;
import com.oblenia.best.application.Conf;
import com.oblenia.best.model.CircleData;
import com.oblenia.best.model.CircleImage;
import com.oblenia.best.util.DownPicUtil;
import com.oblenia.best.util.WxUtil;
import com.oblenia.best.view.WebViewOtherActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.util.ImageLoaderUtil;
import zuo.biao.library.util.StringUtil;
import zuo.biao.library.util.StringUtils;

/**
 * 圈子数据adapter
 * 
 */
public class DataCircleAdapter extends BaseAdapter<CircleData> {
    
    // 跳转
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    /**
     * The EXTRA_ keys carry the URL list and start index to ImagePagerActivity. The INTENT_ keys
     * carry the title, image and link to WebViewOtherActivity.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    
    public static final String INTENT_IMAGE = "INTENT_IMAGE";
    static final String INTENT_TITLE = "INTENT_TITLE";
    public static final String INTENT_URL = "INTENT_URL";
    
    private static final String STATE_POSITION = "STATE_POSITION";
    
    /**
     * The defaults here are replaced in the constructor. The one exception is imageWidthVideo,
     * whose default of 300 feeds into its own new value.
     */
    private int imageWidth = 300;
    private int imageWidthWeb = 60;
    private int padding = 60;
    private int imageWidthVideo = 300;
    
    private int head_width = 40;
    private int show_width = 100;
    
    /**
     * Fixed at construction. When true, every row shows the status text and forward count. When
     * false, getView never touches those views.
     */
    private boolean isMe = false;
    
	/**
	 * 保存图片
	 */
	DownPicUtil.DownFinishListener imageDownFinishListener = new DownPicUtil.DownFinishListener() {
		@Override
		public void getDownPath(String localPath) {
			// The gallery rescan runs before the toast, so the saved path is already queued for
			// indexing when the user sees the message.
			refreshPicture(localPath);
			toast("图片保存成功！"+localPath);
		}
	};
	
	ImageLoaderUtil.ImageDownloadListener mImageDownloadListener = new ImageLoaderUtil.ImageDownloadListener(){
		
		@Override
		public void onDownloaded(String path,int width, int height) {
		
			System.out.println("----"+path);
			File file = new File(path);
			refreshPicture(path);
			
		}
	};
	
	/**
	 * 视频本地化
	 */
	private DownPicUtil.DownFinishListener downFinishListener = new DownPicUtil.DownFinishListener() {
		@Override
		public void getDownPath(final String localPath) {
			// Indexes the saved video both through MediaScannerConnection with a video MIME type
			// and through the scan-file broadcast. The toast comes only after both requests are
			// sent.
			MediaScannerConnection.scanFile(context, new String[]{ localPath },
					new String[] { "video/*" }, null);
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
							.fromFile(new File(localPath))));
			toast("视频保存成功！");
		}
	};
    
    
    /**
     * Receives the share calls. The first argument is 0 for a single picture, 2 for a video and 1
     * for a web card.
     */
    private DataCircleListFragment fragment;
    
    /**
     * Overwritten each time a multi-image row is bound, so it only holds the grid adapter of the
     * most recently bound such row.
     */
    private ImageGridAdapter adapter;
    
    /**
     * Derives the layout sizes. For example, with a 1080 px screen and a 120 px head_width,
     * show_width is 960 and imageWidth is 30% of that, 288. imageWidthVideo becomes 1080 - 2 * 300
     * = 480.
     */
    public DataCircleAdapter(Activity context,DataCircleListFragment fragment,boolean isMe) {
        super(context);
        this.fragment = fragment;
        this.isMe = isMe;
        head_width = (int) context.getResources().getDimension(R.dimen.head_width);
        show_width = Conf.screenWidth - head_width;
        imageWidth = (int)(show_width*0.3);
        imageWidthWeb = (int)context.getResources().getDimension(R.dimen.share_web_image_width);
        padding = (int)context.getResources().getDimension(R.dimen.share_web_padding_right);
        imageWidthVideo = Conf.screenWidth - (imageWidthVideo * 2);
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view has no tag, so holder is null and the row is inflated. A recycled view brings
        // back its holder and skips every findViewById.
        ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
        if (holder == null) {
            convertView = inflater.inflate(R.layout.cirle_data_item, parent, false);
            holder = new ViewHolder();
            
            holder.iv_image_web = (ImageView) convertView.findViewById(R.id.iv_image_web);
            holder.tv_title_web = (TextView) convertView.findViewById(R.id.tv_title_web);
            holder.ll_web = (LinearLayout)convertView.findViewById(R.id.ll_web);
            
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            
            holder.ll_image = (LinearLayout)convertView.findViewById(R.id.ll_image);
			holder.gv_images = (GridView) convertView.findViewById(R.id.gv_images);
            
			holder.ll_forward_qty  = (LinearLayout)convertView.findViewById(R.id.ll_forward_qty);
			holder.tv_status  = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_forwardQty  = (TextView) convertView.findViewById(R.id.tv_forwardQty);
			
            //更多按钮
            holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.ll_button_a = (LinearLayout)convertView.findViewById(R.id.ll_button_a);
            holder.ll_button_b = (LinearLayout)convertView.findViewById(R.id.ll_button_b);
            holder.ll_button_c = (LinearLayout)convertView.findViewById(R.id.ll_button_c);
            holder.tv_zf = (TextView) convertView.findViewById(R.id.tv_zf);
            holder.tv_bc = (TextView) convertView.findViewById(R.id.tv_bc);
            holder.ll_button = (LinearLayout)convertView.findViewById(R.id.ll_button);
            
            holder.tv_zf_c = (TextView) convertView.findViewById(R.id.tv_zf_c);
            holder.tv_bc_b = (TextView) convertView.findViewById(R.id.tv_bc_b);
            holder.tv_zf_b = (TextView) convertView.findViewById(R.id.tv_zf_b);
            
            holder.ll_video = (FrameLayout)convertView.findViewById(R.id.ll_video);
            holder.iv_image_video = (ImageView) convertView.findViewById(R.id.iv_image_video);
            
            // Bolding the name does not depend on the data, so it is done once per inflated view
            // instead of on every bind.
            setBoldText(holder.tv_name,true);
            convertView.setTag(holder);
        }
        final CircleData data = getItem(position);

        if (isMe) {
        	holder.tv_status.setVisibility(View.VISIBLE);
            holder.ll_forward_qty.setVisibility(View.VISIBLE);
            holder.tv_forwardQty.setText(""+data.getForwardQty());
            holder.tv_status.setText(data.getStatusInfo());
        }
        
        
        final LinearLayout ll_button = holder.ll_button;
        ImageLoaderUtil.loadImage(holder.iv_head, data.getHeadURL());
        holder.tv_name.setText(data.getAuthor());
        
        // The image list may be null or empty. Every later use checks it first, including the
        // click handlers, which capture it as a final local.
        final List<CircleImage> list = data.getImages();
        if (null != data.getType()) {
        	
        	// A picture post uses the grid for two or more images, a single sized frame for
        	// exactly one, and neither when there are none.
        	if (data.getType().equals("A")){
        		holder.ll_web.setVisibility(View.GONE);
        		holder.tv_title.setVisibility(View.VISIBLE);
        		holder.ll_video.setVisibility(View.GONE);
        		if (null != list && list.size() > 0) {
        			if (list.size() > 1) {
        				holder.ll_image.setVisibility(View.GONE);
						holder.gv_images.setVisibility(View.VISIBLE);
        				adapter = new ImageGridAdapter(context,list);
        				holder.gv_images.setAdapter(adapter);
        				LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) holder.gv_images.getLayoutParams();
        				param.width = (int)(show_width * 0.9);
        				holder.gv_images.setNumColumns(3);
        				
        				// The row count is the image count divided by 3, rounded up. Five images
        				// give 5/3 = 1 plus 1 for the remainder, so 2 rows and a height of 1080 *
        				// 0.3 * 2 = 648 px on a 1080 px screen.
        				int line = list.size()/3;
        				if (list.size()%3 > 0) {line = line + 1;}
        				
        				// Four images are laid out as a 2x2 grid at 60% of show_width, instead of
        				// 3 columns over 2 rows.
        				if (list.size() == 4) {
        					line = 2;
        					holder.gv_images.setNumColumns(2);
        					param.width = (int)(show_width * 0.6);
        				}
        				
        				param.height = (int)(Conf.screenWidth * 0.3 * line);
        				holder.gv_images.setLayoutParams(param);
        				
        			}else {
        				int width = 0;
        				int height = 0;
        				int show_width_picture = 0;
        				// A positive showWidth means an earlier load of this same image already
        				// reported its size. The frame is then sized before the image arrives.
        				// Otherwise the frame wraps its content.
        				if (data.getImages().get(0).getShowWidth() > 0) {
        					width = data.getImages().get(0).getShowWidth();
        					height = data.getImages().get(0).getShowHeight();
        					//获取ll
        					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ll_image.getLayoutParams();
        					//修改宽度
        					params.width = width;
        					params.height = height;
        					holder.ll_image.setLayoutParams(params);
        				}else {
        					//获取ll
        					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ll_image.getLayoutParams();
        					//修改宽度
        					params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        					params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        					holder.ll_image.setLayoutParams(params);
        				}
        				
        				holder.ll_image.setVisibility(View.VISIBLE);
        				// Writes the loaded size back into the first CircleImage, so the next bind
        				// of this post can size ll_image up front through the branch above.
        				ImageLoaderUtil.ImageDownloadListener imageSizeListener = new ImageLoaderUtil.ImageDownloadListener(){
        					@Override
        					public void onDownloaded(String path,int width, int height) {
        						data.getImages().get(0).setShowWidth(width);
        						data.getImages().get(0).setShowHeight(height);
        					}
        				};
						holder.gv_images.setVisibility(View.GONE);
						// show_width_picture is still 0 at this point. The size passed here is
						// imageWidth, computed in the constructor.
						ImageLoaderUtil.loadImage(holder.iv_image, data.getImages().get(0).getImageUrl(),show_width_picture, imageWidth,imageSizeListener);
        			}
        		}else {
        			holder.ll_image.setVisibility(View.GONE);
        			holder.gv_images.setVisibility(View.GONE);
        		}
        	}else if(data.getType().equals("B")){
        		holder.ll_image.setVisibility(View.GONE);
				holder.gv_images.setVisibility(View.GONE);
        		holder.ll_web.setVisibility(View.GONE);
        		holder.tv_title.setVisibility(View.VISIBLE);
        		holder.ll_video.setVisibility(View.VISIBLE);
        		if (null != list && list.size() > 0) {
        			// The video thumbnail uses the first image's small URL. Nothing is loaded when
        			// there are no images, and the recycled view keeps what it showed before.
        			ImageLoaderUtil.loadImage(holder.iv_image_video, data.getImages().get(0).getSmallImageUrl(),0,imageWidthVideo, null);
        		}
        	}else if (data.getType().equals("C")){
        		holder.ll_video.setVisibility(View.GONE);
        		holder.tv_title.setVisibility(View.GONE);
        		holder.ll_image.setVisibility(View.GONE);
        		holder.gv_images.setVisibility(View.GONE);
        		holder.ll_web.setVisibility(View.VISIBLE);
        		holder.tv_title_web.setText(data.getTitle());
        		if (null != list && list.size() > 0) {
        			// The web card shows the first image's small URL through the square loader, at
        			// the share_web_image_width dimension.
        			ImageLoaderUtil.loadImageSquare(holder.iv_image_web, list.get(0).getSmallImageUrl(),0,imageWidthWeb, null);
        		}
        	}
        }
        //更多按钮影藏
        ll_button.setVisibility(View.GONE);
        
        // The title and time are set for every type after the type branch. A web card hides
        // tv_title and shows its title in tv_title_web instead.
        holder.tv_title.setText(StringUtil.getTrimedString(data.getTitle()));
        holder.tv_createTime.setText(StringUtil.getNoBlankString(data.getCreateTime()));
        
        // Tapping the single image opens the pager with only the first image's full URL at index
        // 0, whatever the post's type. Clearing the listener when there are no images stops a
        // recycled view from keeping the handler of an earlier post.
        if (null != list && list.size() > 0) {
        	holder.iv_image.setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		ArrayList<String> urlList = new ArrayList<String>();
            		urlList.add(list.get(0).getImageUrl());
            		Intent intent = new Intent(context, ImagePagerActivity.class);
            		intent.putExtra(EXTRA_IMAGE_URLS, urlList);
            		intent.putExtra(EXTRA_IMAGE_INDEX, 0);
            		context.startActivity(intent);
            	}
            });
		}else {
			holder.iv_image.setOnClickListener(null);
		}
        
        //更多按钮点击
        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Toggles the action bar that every bind hides again. The handler holds the bar
            	// from this bind's holder.
            	if (ll_button.getVisibility() == View.GONE) {
            		ll_button.setVisibility(View.VISIBLE);
				}else {
					ll_button.setVisibility(View.GONE);
				}
            }
        });
        
        // Only the listeners of the row's own type are attached. Listeners left over on a recycled
        // view for another type stay attached, but their button groups are hidden further down.
        if (null != data.getType()) {
        	if (data.getType().equals("A")){
        		// Share for pictures copies the title to the clipboard first. More than one image
        		// goes to WxUtil, and exactly one goes to the fragment's share. An empty or null list
        		// only copies the title.
        		holder.tv_zf.setOnClickListener(new View.OnClickListener() {
                	@Override
                	public void onClick(View v) {
                		ll_button.setVisibility(View.GONE);
                		ClipboardManager cm=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);	
                		cm.setText(data.getTitle());
                		if (null != list && list.size() > 1) {
                			WxUtil.shareMultiplePictureToTimeLine(context, list, data.getTitle());
						}else if (null != list && list.size() == 1) {
							fragment.showShare(0, data.getTitle(), data.getTitle(), list.get(0).getImageUrl(), list.get(0).getSmallImageUrl());
						}
                	}
                });
        		
        		holder.tv_bc.setOnClickListener(new View.OnClickListener() {
                	@Override
                	public void onClick(View v) {
                		ll_button.setVisibility(View.GONE);
                		if (null != list && list.size() > 0) {
                			// Starts one download per image. Each one that finishes separately
                			// triggers a gallery rescan and a toast through
                			// imageDownFinishListener.
                			saveImages(list);
						}
                	}
                });
        	}else if(data.getType().equals("B")){
        		holder.tv_zf_b.setOnClickListener(new View.OnClickListener() {
                	@Override
                	public void onClick(View v) {
                		ll_button.setVisibility(View.GONE);
                		if (null != list && list.size() > 0) {
                			String url = "";
                			if (list.size() > 0) {
                				url=list.get(0).getSmallImageUrl();
                			}
                			// The video share passes the link URL as the target and the first
                			// small image as the thumbnail. Nothing happens without images.
                			fragment.showShare(2, data.getTitle(), data.getTitle(), data.getLinkUrl(), url);
						}
                	}
                });
        		
        		// Tapping the video frame opens VideoSurface with the post's link under the "url"
        		// extra. Unlike the buttons, it leaves the action bar as it is.
        		holder.ll_video.setOnClickListener(new View.OnClickListener() {
                	@Override
                	public void onClick(View v) {
                		Intent intent = new Intent();
                		intent.setClass(context, VideoSurface.class);
                		intent.putExtra("url", data.getLinkUrl());
                		context.startActivity(intent);
                	}
                });
        		
        		holder.tv_bc_b.setOnClickListener(new View.OnClickListener() {
                	@Override
                	public void onClick(View v) {
                		ll_button.setVisibility(View.GONE);
                		ClipboardManager cm=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);	
                		cm.setText(data.getTitle());
						// The title is copied to the clipboard even when the link is blank. Only
						// the download is skipped then.
						if (StringUtils.isBlank(data.getLinkUrl())) {
							return;
						}
						Toast.makeText(context, "内容复制,视频开始下载", Toast.LENGTH_SHORT).show();
						// The file is saved under the "video" kind. When it is done,
						// downFinishListener asks the media scanner to index it and shows a toast.
						DownPicUtil.downPic(context, data.getLinkUrl(), downFinishListener,"video");
                	}
                });
			}else if (data.getType().equals("C")){
				// The web card passes the title, the first small image (empty without images) and the
				// link to WebViewOtherActivity under the INTENT_ keys.
				holder.ll_web.setOnClickListener(new View.OnClickListener() {
                	@Override
                	public void onClick(View v) {
                		ll_button.setVisibility(View.GONE);
                		Intent intent = new Intent();
                		intent.setClass(context, WebViewOtherActivity.class);
                		intent.putExtra(INTENT_TITLE, data.getTitle());
                		intent.putExtra(INTENT_IMAGE, null != list && list.size() > 0 ? list.get(0).getSmallImageUrl() : "");
                		intent.putExtra(INTENT_URL, data.getLinkUrl());
                		context.startActivity(intent);
                		
                	}
                });
				
				holder.tv_zf_c.setOnClickListener(new View.OnClickListener() {
                	@Override
                	public void onClick(View v) {
                		ll_button.setVisibility(View.GONE);
                		if (null != list && list.size() > 0) {
                			String url = "";
                			if (list.size() > 0) {
                				url=list.get(0).getSmallImageUrl();
                			}
                			// The web share uses code 1 with the link and the first small image.
                			// Like the video share, it does nothing when the post has no images.
                			fragment.showShare(1, data.getTitle(), data.getTitle(), data.getLinkUrl(),url);
                		}
                	}
                });
			}
		}
        // Exactly one button group is shown for types A, B and C, and all three are hidden when
        // the type is null.
        if (null != data.getType()) {
        	if (data.getType().equals("A")){
				holder.ll_button_a.setVisibility(View.VISIBLE);
				holder.ll_button_b.setVisibility(View.GONE);
				holder.ll_button_c.setVisibility(View.GONE);
			}else if (data.getType().equals("B")){
				holder.ll_button_a.setVisibility(View.GONE);
				holder.ll_button_b.setVisibility(View.VISIBLE);
				holder.ll_button_c.setVisibility(View.GONE);
			}else if (data.getType().equals("C")){
				holder.ll_button_a.setVisibility(View.GONE);
				holder.ll_button_b.setVisibility(View.GONE);
				holder.ll_button_c.setVisibility(View.VISIBLE);
			}
		}else {
			holder.ll_button_a.setVisibility(View.GONE);
			holder.ll_button_b.setVisibility(View.GONE);
			holder.ll_button_c.setVisibility(View.GONE);
		}
        return super.getView(position, convertView, parent);
    }
    
    
    /**
     * 解析传入的宽和高，目前固定返回100
     */
    private int getImageHeight (String width,String height,int maxWidth){
    	try {
			int w = Integer.parseInt(width);
			int h = Integer.parseInt(height);
		} catch (Exception e) {
			return 100;
		}
    	return 100;
    }
    
    /**
     * An empty list makes no download calls. The outer size check repeats what the loop condition
     * already gives.
     */
    private void saveImages(List<CircleImage> list){
    	if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				DownPicUtil.downPic(context,list.get(i).getImageUrl(),imageDownFinishListener,"image");
			}
		}
    }
	
	
	  /**
	   * True on API level 19 and above. refreshPicture uses it to pick its scanning path.
	   */
	  public static boolean hasKitkat() {
	        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	    }
	    /**
	     * Asks the media scanner to index one file by sending ACTION_MEDIA_SCANNER_SCAN_FILE with
	     * the path's file Uri as data.
	     */
	    public static void scanPhotos(String path, Context context){
	        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        File file = new File(path);
	        Uri contentUri = Uri.fromFile(file);
	        mediaScanIntent.setData(contentUri);
	        context.sendBroadcast(mediaScanIntent);
	    }
	    private void refreshPicture(String savePath) {
	        if (hasKitkat()) {
	            MediaScannerConnection.scanFile(context,
	                    new String[] {savePath}, new String[] {"image/*"},
	                    new MediaScannerConnection.OnScanCompletedListener() {
	                        @Override
	                        public void onScanCompleted(String path, Uri uri) {
	                            scanPhotos(path, context);
	                        }
	                    });
	            scanPhotos(savePath, context);
	        } else {
	            context.sendBroadcast(
	                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
	                            Uri.parse("file://" + savePath)));
	        }
	    }
	    
	    /**
	     * Returns the text between the last '/' and the last '.', so "/sdcard/pic/a.jpg" gives
	     * "a". It returns null if either character is missing. A path whose last dot comes before
	     * its last slash makes substring throw.
	     */
	    public String getFileName(String pathandname){  

	        int start=pathandname.lastIndexOf("/");  
	        int end=pathandname.lastIndexOf(".");  
	        if(start!=-1 && end!=-1){  
	        	return pathandname.substring(start+1, end);
	        }else{  
	            return null;  
	        }  

	    } 
	    
	    /**
	     * Scans one file per instance. The constructor connects, scanFile runs only once
	     * onMediaScannerConnected has been called, and the connection is closed when the scan
	     * completes.
	     */
	    public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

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
	            try {

	            } finally {
	                mMs.disconnect();
	            }
	        }
	    }
	    
    
    /**
     * A short toast on the adapter's context. The download listeners use it to report completion.
     */
    private void toast(String msg){
    	Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * One instance is made for each inflated row and stored as the view's tag, holding every child
     * view getView reads or changes.
     */
    static class ViewHolder {
        
        public ImageView iv_image_web;
        public TextView tv_title_web;
        public LinearLayout ll_web;
        
        public ImageView iv_head;
        public TextView tv_name;
        
        public TextView tv_title;
        public TextView tv_createTime;
        public ImageView iv_image;
        
        public LinearLayout ll_image;
        public GridView gv_images;
        
        public LinearLayout ll_forward_qty;
        public TextView tv_status;
        public TextView tv_forwardQty;
        
        //更多按钮ui
        public ImageView iv_more;
        public TextView tv_zf,tv_bc;
        public LinearLayout ll_button,ll_button_a,ll_button_b,ll_button_c;
        
        //b
        public TextView tv_zf_b;
        public TextView tv_zf_c,tv_bc_b;
        
        //视频
        public FrameLayout ll_video;
        public ImageView iv_image_video;
    }
    
    
    /**
     * Sets the fake-bold paint flag and also sets the view's selected state to the same flag.
     */
    private void setBoldText(TextView textView, boolean isBold) {
		textView.getPaint().setFakeBoldText(isBold);
		textView.setSelected(isBold);
	}
}
