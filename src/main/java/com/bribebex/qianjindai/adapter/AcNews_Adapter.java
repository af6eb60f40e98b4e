/*
 * Binds NewsBean items from a list that the caller owns to acnews_item rows, and reuses inflated
 * rows through a Holder kept in each view's tag. Each row shows a prefixed, trimmed name, then
 * source and time separated by a tab, then context1 rendered from HTML.
 */
package com.bribebex.qianjindai.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.NewsBean;

import java.util.List;

public class AcNews_Adapter extends BaseAdapter {

    private Context context;
    private List<NewsBean> list;

    public AcNews_Adapter(Context c, List<NewsBean> list) {
        this.context = c;
        // The list is kept by reference, so items the caller adds or clears appear after
        // notifyDataSetChanged.
        this.list = list;
        System.gc();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View cv, ViewGroup parent) {
        Holder hd = new Holder();
        // The new Holder is filled only when a row is inflated; a reused row takes its Holder from
        // the tag instead.
        if (cv == null) {
            cv = LayoutInflater.from(context).inflate(R.layout.acnews_item, null);
            hd.title = (TextView) cv.findViewById(R.id.title);
            hd.time = (TextView) cv.findViewById(R.id.time);
            hd.tv_context = (TextView) cv.findViewById(R.id.tv_context);
            cv.setTag(hd);
        } else {
            hd = (Holder) cv.getTag();
        }
        // Both trim calls here and below need non-null name and context1 values.
        hd.title.setText("钱进贷：" + list.get(position).getName().trim());
        hd.time.setText(list.get(position).getSource() + "\t" + list.get(position).getTime());
        hd.tv_context.setText(Html.fromHtml(list.get(position).getContext1().trim()));
        return cv;
    }

    private class Holder {
        private TextView title, time, tv_context;

    }

}
