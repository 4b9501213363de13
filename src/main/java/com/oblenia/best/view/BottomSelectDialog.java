/*
 * Shows a list of strings in a dialog pinned to the bottom of the screen at full screen width, and
 * reports the tapped row's position to a listener. The constructor only stores the theme, list and
 * listener. onCreate inflates the layout, attaches the nested adapter to the ListView and wires
 * the click handler. It then positions the window. The adapter inflates one text row per string
 * and keeps each row's TextView in a ViewHolder stored as the view's tag, so recycled rows skip
 * the lookup.
 */
package com.oblenia.best.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenia.best.R;

import java.util.List;

public class BottomSelectDialog extends Dialog {
    private Context context;
    private List<String> list;
    ListView listView;
    private OnSelectItemClickListener onSelectItemClickListener;

    public BottomSelectDialog(@NonNull Context context, int themeResId, List<String> list, OnSelectItemClickListener onSelectItemClickListener) {
        super(context, themeResId);
        this.context = context;
        this.list = list;
        this.onSelectItemClickListener = onSelectItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_select_dialog);
        listView = findViewById(R.id.list_view);

        // The adapter reads the list given to the constructor, so a null list produces an empty
        // dialog because getCount returns 0.
        listView.setAdapter(new SelectListAdapter(context, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss, so the position it receives is an index into
                // the same list this dialog displayed.
                onSelectItemClickListener.ItemClick(position);
                dismiss();
            }
        });

        // Bottom gravity together with MATCH_PARENT width and y = 0 make the dialog sit flush
        // against the bottom edge and span the screen width.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;//设置对话框宽度为屏幕宽度
        params.y = 0;//设置对话框距离底部的距离为0
        window.setAttributes(params);
    }




    public interface OnSelectItemClickListener {
        void ItemClick(int position);

    }

    public static class SelectListAdapter extends BaseAdapter {
        private List<String> list;
        private Context context;

        public SelectListAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView never calls getItem or getView with
            // it.
            if (list == null) {
                return 0;
            } else {
                return list.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (list == null) {
                return null;
            } else {
                return list.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position, so the id handed to onItemClick equals the
            // position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            View view;
            // On a new row, text_item is inflated and its holder is saved in the tag. A recycled
            // convertView already carries its holder, so findViewById is not repeated.
            if (convertView == null) {
                vh = new BottomSelectDialog.ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.text_item, null);
                vh.textView = view.findViewById(R.id.tv);
                view.setTag(vh);
            } else {
                vh = (BottomSelectDialog.ViewHolder) convertView.getTag();
                view = convertView;
            }
            vh.textView.setText(list.get(position));
            return view;
        }
    }

    /**
     * Holds the row's TextView so getView can rebind text without searching the view tree.
     */
    public static class ViewHolder {
        public TextView textView;
    }
}
