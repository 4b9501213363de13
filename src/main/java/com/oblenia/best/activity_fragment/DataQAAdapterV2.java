/*
 * Binds question and answer rows like DataQAAdapter, but each text reacts to a long press by
 * highlighting itself and asking the owning fragment to show a copy popup for its text. A plain
 * tap clears the highlight and hides the popup. selectedText links the two actions so that only
 * one text stays highlighted.
 */
package com.oblenia.best.activity_fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblenia.best.R;
import com.oblenia.best.model.QaData;

import zuo.biao.library.base.BaseAdapter;

/**
 * 问答列表adapter，长按文字弹出复制
 */
public class DataQAAdapterV2 extends BaseAdapter<QaData> {
    private DataQAListFragmentV2 fragment;
    /**
     * The TextView last highlighted by a long press; it is unselected before another one is
     * highlighted.
     */
    private TextView selectedText;

    public DataQAAdapterV2(Activity context, DataQAListFragmentV2 fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.data_qa_item, parent, false);
        }
        QaData data = getItem(position);
        bindText((TextView) convertView.findViewById(R.id.tv_q), data.getQText());
        bindText((TextView) convertView.findViewById(R.id.tv_a), data.getAtext());
        return super.getView(position, convertView, parent);
    }

    /**
     * Listeners are replaced on each bind, so a recycled row copies its current text and not an
     * older one.
     */
    private void bindText(final TextView tv, final String text) {
        tv.setText(text);
        tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                unSelectText();
                tv.setSelected(true);
                selectedText = tv;
                fragment.showCopy(text, v);
                // Returning true consumes the long press, so the tap listener does not also fire
                // when the finger lifts.
                return true;
            }
        });
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSelectText();
                fragment.hideCopy();
            }
        });
    }

    // 取消长按选中的文字
    public void unSelectText() {
        if (selectedText != null) {
            selectedText.setSelected(false);
        }
    }
}
