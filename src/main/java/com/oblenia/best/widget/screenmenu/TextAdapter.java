/*
 * Adapts a list of strings to popup rows, each with a text label and an optional icon loaded
 * through ImageLoaderUtil from a parallel list of image paths. Every row is tagged with its
 * position and shares one click listener. That listener reads the tag, moves the highlight and
 * passes the position on to OnItemClickListener. When getView draws a row, selectedPos, bgcolor
 * and mIsSelectedShow together decide its background.
 */
package com.oblenia.best.widget.screenmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenia.best.R;

import java.util.List;

import zuo.biao.library.util.ImageLoaderUtil;

public class TextAdapter extends ArrayAdapter<String> {
    private Context mContext;
    private List<String> mListData;
    private List<String> listImage;
    private OnItemClickListener mOnItemClickListener;
    /**
     * -1 means no row is selected; while it stays -1, clicks do not set a selection (see init).
     */
    private int selectedPos = -1;
    /**
     * 0 is treated as no color set, so a fully transparent color cannot be chosen through this
     * field.
     */
    private int bgcolor = 0;

    public int getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(int bgcolor) {
        this.bgcolor = bgcolor;
    }

    private boolean mIsSelectedShow;//是否显示选中颜色
    private boolean mIsSelectedShow2 = false;

    public boolean ismIsSelectedShow2() {
        return mIsSelectedShow2;
    }

    public void setmIsSelectedShow2(boolean mIsSelectedShow2) {
        this.mIsSelectedShow2 = mIsSelectedShow2;
    }

    public TextAdapter(Context context, List<String> listData
            , boolean isSelectedShow) {
        // Resource id 0 is passed because getView inflates its own row layout instead of using
        // ArrayAdapter's.
        super(context, 0, listData);
        mContext = context;
        mListData = listData;
        mIsSelectedShow = isSelectedShow;
        init();
    }

    public TextAdapter(Context context, List<String> listData
            , boolean isSelectedShow, List<String> listImage) {
        super(context, 0, listData);
        mContext = context;
        mListData = listData;
        mIsSelectedShow = isSelectedShow;
        this.listImage = listImage;
        init();
    }

    private View.OnClickListener onClickListener;

    private void init() {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The highlight only follows clicks once a selection exists. An adapter that
                // starts at -1 stays unselected unless setSelectedPosition is called, as
                // DoubleListFilterView's main click listener does.
                if (selectedPos != -1) {
                    selectedPos = (Integer) view.getTag();
                    setSelectedPosition(selectedPos);
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
                }
            }
        };
    }

    public void setSelectedPosition(int pos) {
        // Indexes at or past the end are ignored and the previous selection stays. With 3 items,
        // pos 5 changes nothing, while a negative pos passes this check.
        if (mListData != null && pos < mListData.size()) {
            selectedPos = pos;
            notifyDataSetChanged();
        }
    }

    /**
     * There is no bounds check and no redraw here, so the change shows only after the caller
     * notifies the adapter.
     */
    public void setSelectedPositionNoNotify(int pos) {
        selectedPos = pos;
    }

    public int getSelectedPosition() {
        // A stored index past the end, possible after setSelectedPositionNoNotify, reads as -1:
        // with 3 items and selectedPos 5 this returns -1.
        if (mListData != null && selectedPos < mListData.size()) {
            return selectedPos;
        } else {
            return -1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pop_content, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.item_textView_popItem);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.item_image);
        if (bgcolor != 0) {
            convertView.setBackgroundColor(bgcolor);
        }
        // Set on every bind, because a recycled view would otherwise report the position it was
        // first drawn for.
        convertView.setTag(position);
        //赋值

        String value = mListData != null && position < mListData.size() ?
                mListData.get(position) : "";
        textView.setText(value);
        // With no image list the icon is GONE. An empty path or a row past the image list makes it
        // INVISIBLE, which keeps its space so labels stay aligned.
        if (listImage != null) {
            if (position < listImage.size()) {
                String imagePath = listImage.get(position);
                if (imagePath != null && !imagePath.equals(""))
                {
                    ImageLoaderUtil.loadImage(imageView,imagePath);
                    imageView.setVisibility(View.VISIBLE);
                }else{
                    imageView.setVisibility(View.INVISIBLE);
                }
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
        //点击事件
        convertView.setOnClickListener(onClickListener);
        // Only adapters built with isSelectedShow true reset and highlight backgrounds. Other
        // adapters keep the recycled view's background, apart from bgcolor applied above.
        if (mIsSelectedShow) {
            if (bgcolor != 0) {
                convertView.setBackgroundColor(bgcolor);
            } else {
                // A reused row may still carry the white of an earlier selection.
                convertView.setBackground(null);
            }
            if (position == selectedPos) {
                // The selected row overrides bgcolor.
                convertView.setBackgroundColor(Color.WHITE);
            }

        }
        return convertView;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
