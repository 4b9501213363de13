/*
 * Shows the image URLs passed in the launching intent as a grid, marks the positions passed
 * alongside them as selected, and lets the user toggle each image while a "选中(n/total)" counter
 * updates. Tapping the counter collects the selected indices in ascending order, posts them in an
 * UpdatePicListEvent on the default EventBus, and finishes. The activity and its adapter share one
 * list of SelectImageView flags, so a toggle in the grid is seen by the counter handler.
 */
package com.oblenia.best.activity_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblenia.best.R;
import com.oblenia.best.event.UpdatePicListEvent;
import com.oblenia.best.widget.CustomGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import zuo.biao.library.base.BaseActivity;

public class CustomMapStorageActivity extends BaseActivity {
    CustomGridView gridView;
    /**
     * Intent keys: the selected-positions list travels under this key, and the URL list under
     * EXTRA_IMAGE_URLS.
     */
    public static final String EXTRA_SELECTED_POSITIONS = "use_image_urls";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    List<String> picList = new ArrayList<>();
    List<Integer> selectPosition = new ArrayList<>();
    ImageGridAdapter adapter;
    TextView tvSelect;
    int selectNum;
    /**
     * One entry per URL, in picList order, so an index here is also an index into picList.
     */
    List<SelectImageView> list = new ArrayList<>();

    public static Intent createIntent(Context context, List<String> picList, List<Integer> selectPosition) {
        // The casts require both lists to be ArrayList instances; any other List type throws
        // ClassCastException.
        return new Intent(context, CustomMapStorageActivity.class).putStringArrayListExtra(EXTRA_IMAGE_URLS, (ArrayList<String>) picList).putIntegerArrayListExtra(EXTRA_SELECTED_POSITIONS, (ArrayList<Integer>) selectPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_map_activity);
        picList = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        selectPosition = getIntent().getIntegerArrayListExtra(EXTRA_SELECTED_POSITIONS);
        gridView = (CustomGridView) findViewById(R.id.grid_view);
        tvSelect = (TextView) findViewById(R.id.tv_select);

        for (String url : picList) {
            list.add(new SelectImageView(false, url));
        }
        // Each selected position must be a valid index into picList, and both extras must be
        // present, or the loops throw.
        for (int num : selectPosition) {
            list.get(num).isSelect = true;
            selectNum++;
        }

        tvSelect.setText("选中(" + selectNum + "/" + picList.size() + ")");
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the result again from the current flags instead of reusing the incoming
                // positions.
                selectPosition = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelect) {
                        selectPosition.add(i);
                    }
                }
                EventBus.getDefault().post(new UpdatePicListEvent(selectPosition));
                finish();
            }
        });
        adapter = new ImageGridAdapter(context, list);
        gridView.setAdapter(adapter);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    class ImageGridAdapter extends BaseAdapter {
        private Context context;

        private List<SelectImageView> list;

        public ImageGridAdapter(Context context, List<SelectImageView> list) {
            this.context = context;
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

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces the data without notifying; the caller must call notifyDataSetChanged.
         */
        public void setList(ArrayList<SelectImageView> list) {
            this.list = list;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderContent viewHolderContent;
            // Inflates and caches child views only for new rows; reused rows take them back from
            // the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_select_item, null);
                viewHolderContent = new ViewHolderContent();
                viewHolderContent.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
                viewHolderContent.im = (ImageView) convertView.findViewById(R.id.im);
                viewHolderContent.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
                convertView.setTag(viewHolderContent);
            } else {
                viewHolderContent = (ViewHolderContent) convertView.getTag();
            }


            viewHolderContent.im.setSelected(list.get(position).isSelect);
            String url = list.get(position).picUrl;
            Glide.with(context).load(url).into(viewHolderContent.ivImage);
            // The listener is set again on every bind so it holds the row's current position; a
            // tap flips the flag, recounts every flag, updates the counter, and redraws the grid.
            viewHolderContent.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.get(position).isSelect = !list.get(position).isSelect;
                    selectNum = 0;
                    for (SelectImageView bean : list) {
                        if (bean.isSelect) {
                            selectNum++;
                        }
                    }
                    tvSelect.setText("选中(" + selectNum + "/" + picList.size() + ")");
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        public class ViewHolderContent {

            private ImageView ivImage;

            private ImageView im;
            private RelativeLayout rl;
        }

    }

    /**
     * The per-image selection flag and URL that both the counter and the adapter read.
     */
    class SelectImageView implements Serializable {
        public boolean isSelect;
        public String picUrl;

        public SelectImageView(boolean isSelect, String picUrl) {
            this.isSelect = isSelect;
            this.picUrl = picUrl;
        }
    }
}
