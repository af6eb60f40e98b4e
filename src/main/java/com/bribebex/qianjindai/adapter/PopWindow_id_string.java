/*
 * Feeds a popup's list with one text row per PopBean, showing its getStr value in the
 * popwindow_item layout, and reuses recycled rows through a Holder kept in the view tag.
 */
package com.bribebex.qianjindai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.PopBean;

import java.util.List;

/**
 * 弹出窗口列表adapter
 */
public class PopWindow_id_string extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; getCount and getView read it live.
     */
    private List<PopBean> list;

    public PopWindow_id_string(Context context, List<PopBean> list) {
        this.context = context;
        this.list = list;
        // Requests a garbage collection each time an adapter is built; the runtime may ignore the
        // request.
        System.gc();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder hd = new Holder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.popwindow_item, null);
            hd.txt = (TextView) convertView.findViewById(R.id.txt);
            convertView.setTag(hd);
        } else {
            hd = (Holder) convertView.getTag();
        }
        hd.txt.setText(list.get(position).getStr());
        return convertView;
    }

    private class Holder {
        private TextView txt;
    }
    
}
