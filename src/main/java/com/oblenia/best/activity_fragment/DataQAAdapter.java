/*
 * Binds each QaData to a data_qa_item row by writing its question and answer text. A row layout is
 * inflated only when no view is offered for reuse.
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
 * 问答列表adapter
 */
public class DataQAAdapter extends BaseAdapter<QaData> {

    public DataQAAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.data_qa_item, parent, false);
        }
        // Both texts are set on every call because a reused row still shows the previous item.
        QaData data = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_q)).setText(data.getQText());
        ((TextView) convertView.findViewById(R.id.tv_a)).setText(data.getAtext());
        return super.getView(position, convertView, parent);
    }
}
