/*
 * Presents a list of Ac_endBean as an endlessly repeating run of acluckdraw_item rows, each
 * showing the name, much and context texts. Positions are mapped back to data by taking them
 * modulo the list size, so with 3 entries position 7 shows entry 1.
 */
package com.bribebex.qianjindai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.Ac_endBean;

import java.util.List;

public class ListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, so getCount follows whether the caller's list is empty at the moment it
     * is called.
     */
    private List<Ac_endBean> list;

    public ListAdapter(Context c, List<Ac_endBean> list) {
        this.context = c;
        this.list = list;
    }

    public int getCount() {
        // A huge count lets the scroll position keep growing; rows repeat through position % size.
        // An empty list has no rows, so the modulo below never divides by zero.
        return list.isEmpty() ? 0 : Integer.MAX_VALUE; // 返回很大的值使得getView中的position不断增大来实现循环
    }

    public Object getItem(int position) {
        // Uses the same modulo mapping as getView, so the item matches the row shown.
        return list.get(position % list.size());
    }

    public long getItemId(int position) {
        return position % list.size();
    }

    public View getView(int position, View cv, ViewGroup parent) {
        Holder hd = new Holder();
        if (cv == null) {
            cv = LayoutInflater.from(context).inflate(R.layout.acluckdraw_item, null);
            // The name goes into the view with id ac_malllist_itemtv3, much into
            // acintegralmall_lst and the context into tv_name.
            hd.name = (TextView) cv.findViewById(R.id.ac_malllist_itemtv3);
            hd.much = (TextView) cv.findViewById(R.id.acintegralmall_lst);
            hd.hcontext = (TextView) cv.findViewById(R.id.tv_name);
            cv.setTag(hd);
        } else {
            hd = (Holder) cv.getTag();
        }
        int po = position % list.size();// 取模映射到实际数据，实现循环显示
        hd.name.setText(list.get(po).getName() + "");
        hd.much.setText(list.get(po).getMuch() + "");
        hd.hcontext.setText(list.get(po).getContext() + "");
        return cv;
    }

    public class Holder {

        public TextView name, much, hcontext;

    }
}
