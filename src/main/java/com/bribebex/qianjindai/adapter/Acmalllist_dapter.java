/*
 * Builds grid cells for exchange items from Ac_integralBean, each sized from the parent's width
 * and showing an image, a name, the points required and an exchange button. The button compares
 * the item's needIntegral with much_money, the available points passed to the constructor as text.
 * If the points are enough, it opens AcIntegralmall with the item and the extra much set to "1";
 * otherwise it shows a message. Each getView call inflates a new view instead of reusing
 * convertView.
 */
package com.bribebex.qianjindai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.ac.AcIntegralmall;
import com.bribebex.qianjindai.bean.Ac_integralBean;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.List;

public class Acmalllist_dapter extends BaseAdapter {

    /**
     * Overwritten on every getView call, so it only refers to the cell built most recently.
     */
    ViewHolder viewHolder;
    private Activity mContext;
    private List<Ac_integralBean> lists;
    private String much_money;

    public Acmalllist_dapter(Activity context, List<Ac_integralBean> lists, String much_money) {
        this.mContext = context;
        this.lists = lists;
        this.much_money = much_money;
    }

    @Override
    public int getCount() {

        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        viewHolder = new ViewHolder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.ac_malllist_item, null);
        // A cell is half the parent's width minus 1 pixel wide and two thirds of that width tall;
        // a parent 720 px wide gives 359 by 480.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(parent.getWidth() / 2 - 1,
                parent.getWidth() * 2 / 3);
        view.setLayoutParams(params);
        viewHolder.itemimage = (ImageView) view.findViewById(R.id.ac_malllist_ItemImage);
        viewHolder.tv_name = (TextView) view.findViewById(R.id.ac_malllist_itemtv1);
        viewHolder.tv_needintegral = (TextView) view.findViewById(R.id.ac_malllist_itemtv2);
        viewHolder.but_exchange = (Button) view.findViewById(R.id.ac_malllist_itemtv3);
        view.setTag(viewHolder);
        // MyTool.setImage is called only when logUrl is non-empty; otherwise the image view is
        // left as inflated.
        if (TextUtils.isEmpty(lists.get(position).getLogUrl()) == false) {
            MyTool.setImage(lists.get(position).getLogUrl(), viewHolder.itemimage, R.drawable.ic_launcher);
        }
        viewHolder.tv_name.setText(lists.get(position).getName() + "");
        viewHolder.tv_needintegral.setText(lists.get(position).getNeedIntegral() + "积分");
        // Parsed once when the cell is built; needIntegral text that is not a whole number throws
        // NumberFormatException here.
        final int need_money = Integer.valueOf(lists.get(position).getNeedIntegral());
        viewHolder.but_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The available points are parsed again on every tap from the string given to the
                // constructor.
                int money_much = Integer.valueOf(much_money);
                // Equal values pass: an item needing 500 points with 500 available opens the
                // exchange screen.
                if (need_money > money_much) {
                    MyTool.makeToast(mContext, "可用积分不足");

                } else {
                    // The item is passed as Serializable, so Ac_integralBean must implement it or
                    // the call does not compile.
                    mContext.startActivity(new Intent(mContext, AcIntegralmall.class).putExtra("much", "1").putExtra("bean",
                            lists.get(position)));
                    UtilToos.forward(mContext);
                }
                // Disables the tapped button.
                view.setClickable(false);
            }
        });

        return view;
    }

    final class ViewHolder {
        ImageView itemimage;
        TextView tv_name;
        TextView tv_needintegral;
        Button but_exchange;
    }

}
