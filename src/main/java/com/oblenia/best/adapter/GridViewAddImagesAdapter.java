/*
 * Adapter for a grid of at most four picture cells. When showChange allows, the cell after the
 * last picture becomes an add cell. getCount decides how many cells exist, and getView decides
 * which kind each cell is from the picture list size alone.
 */
package com.oblenia.best.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblenia.best.R;

import java.util.List;

/**
 * The four-picture grid. It keeps the list it is given, so the caller's changes show after
 * notifyDataSetChanged. While showChange is on, up to four pictures show and, with fewer than four,
 * an "add" cell at position getPicList().size(); with it off, only the pictures (the grid drawn into
 * a poster or a shared picture).
 */
public class GridViewAddImagesAdapter extends BaseAdapter {
    /**
     * Cap on picture cells; pictures beyond it stay in the list but are never shown.
     */
    private static final int MAX = 4;
    private List<String> pics;
    private Context context;
    private boolean showChange = true;

    public GridViewAddImagesAdapter(List<String> pics, Context context) {
        this.pics = pics;
        this.context = context;
    }

    public List<String> getPicList() {
        return pics;
    }

    public boolean isShowChange() {
        return showChange;
    }

    public void setShowChange(boolean showChange) {
        this.showChange = showChange;
    }

    @Override
    public int getCount() {
        // Example: three pictures with showChange on give 3 + 1 = 4 cells, the last an add cell;
        // six pictures give 4 cells and no add cell.
        int count = Math.min(pics.size(), MAX);
        return showChange && count < MAX ? count + 1 : count;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the add cell.
        return position < pics.size() ? pics.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_add_image_item, parent, false);
        }
        ImageView ivImage = convertView.findViewById(R.id.iv_image);
        TextView tvAdd = convertView.findViewById(R.id.tv_add);
        // The add cell is recognised by position alone. Both views are toggled every time because
        // rows are reused.
        boolean add = position >= pics.size();
        tvAdd.setVisibility(add ? View.VISIBLE : View.GONE);
        ivImage.setVisibility(add ? View.GONE : View.VISIBLE);
        if (!add) {
            Glide.with(context).load(pics.get(position)).into(ivImage);
        }
        return convertView;
    }
}
